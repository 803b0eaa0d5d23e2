/*
 * Immutable callbacks shared as thirteen static instances that differ only in extra0, which
 * selects what accept does. Kind 0 releases and removes every HighlightProgram in a list, and
 * kinds 7 and 8 run a Runnable. Kind 10 prepares each highlight layer's effect renderer at time
 * zero. The remaining kinds treat the argument as a dismiss listener. Completion restarts playback
 * from the start, and onComplete reports an analytics event.
 */
package app.callbacks;

import android.util.Log;
import androidx.core.util.Consumer;

import com.weltetec.garlator.view.SimpleVideoView;

import app.clicks.AppUtils;
import app.dialog.BaseDialogFragment;
import app.dialog.RestoreSuccessDialog;
import app.dialog.RifeModeDownloadingDialog;
import app.events.EventCallback;
import app.guide.Callback;
import app.player2.SimpleVideoPlayer;
import app.render2.Renderable;

import java.util.Iterator;
import java.util.List;

public final class TaskDispatcher implements Consumer, EventCallback, RestoreSuccessDialog.Callback, SimpleVideoView.OnCompletionListener, SimpleVideoView.OnSurfaceChangeListener, RifeModeDownloadingDialog.ActionListener, Callback {
    public static final TaskDispatcher KIND_0 = new TaskDispatcher(0);
    public static final TaskDispatcher KIND_1 = new TaskDispatcher(1);
    public static final TaskDispatcher KIND_2 = new TaskDispatcher(2);
    public static final TaskDispatcher KIND_3 = new TaskDispatcher(3);
    public static final TaskDispatcher KIND_4 = new TaskDispatcher(4);
    public static final TaskDispatcher KIND_5 = new TaskDispatcher(5);
    public static final TaskDispatcher KIND_6 = new TaskDispatcher(6);
    public static final TaskDispatcher KIND_7 = new TaskDispatcher(7);
    public static final TaskDispatcher KIND_8 = new TaskDispatcher(8);
    public static final TaskDispatcher KIND_9 = new TaskDispatcher(9);
    public static final TaskDispatcher KIND_10 = new TaskDispatcher(10);
    public static final TaskDispatcher KIND_11 = new TaskDispatcher(11);
    public static final TaskDispatcher KIND_12 = new TaskDispatcher(12);

    public final int extra0;

    @Override
    public final void onCompletion(SimpleVideoPlayer mediaPlayer) {
        // Every kind restarts playback at position 0, and a null player is ignored.
        switch (extra0) {
            case 3: {
                if (mediaPlayer != null) {
                    mediaPlayer.play(0L);
                }
                return;
            }
            default: {
                if (mediaPlayer != null) {
                    mediaPlayer.play(0L);
                }
                return;
            }
        }
    }

    @Override
    public final void accept(Object obj) {
        switch (extra0) {
            case 0: {
                // destroys the programs and empties the list
                Iterator it = ((List) obj).iterator();
                while (it.hasNext()) {
                    ((HighlightProgram) it.next()).release();
                    // Removing through the iterator empties the list without a
                    // ConcurrentModificationException.
                    it.remove();
                }
                return;
            }
            case 7: {
                ((Runnable) obj).run();
                return;
            }
            case 8: {
                ((Runnable) obj).run();
                return;
            }
            case 10: {
                for (HighlightLayer hl : (List<HighlightLayer>) obj) {
                    Log.e(hl.tag, "ddd: preSeekVideoMaterial: 0");
                    // Layers with effect id "-1", or without an owner, are skipped.
                    if ("-1".equals(hl.effectId)) {
                        continue;
                    }
                    Renderable r = hl.owner;
                    if (r == null) {
                        continue;
                    }
                    // The renderer is built the same way apply builds it, so the later apply
                    // reuses it instead of building again.
                    if (hl.material == null) {
                        hl.material = (ClipRenderer) LayerFactory.getInstance().buildLayer(hl.resources, hl.effectId, hl.assets);
                    }
                    // The owner's renderer is handed to the materials at time 0.
                    hl.material.dispatch(r.getRenderer(), 0L, true);
                }
                return;
            }
            default: {
                ((BaseDialogFragment.DismissListener) obj).onDismiss();
                return;
            }
        }
    }

    public TaskDispatcher(int extra) {
        this.extra0 = extra;
    }

    @Override
    public final void onComplete() {
        // Sends a fixed event name under a fixed category; nothing else happens on completion.
        AppUtils.reportEvent("cn_core data", "重映射_手势引导完成");
    }
}
