/*
 * Completes two kinds of deferred work, chosen by constructor. Kind 0 ends an audio load for the
 * add-music view: it hides whichever wait indicator the hosting activity uses, runs the completion
 * callback, and, when flag is set, hands over the audio and its sample array. Kind 1 uploads a
 * bitmap as a texture, records or removes its id in the manager's shared map, recycles the bitmap,
 * and releases a semaphore if asked.
 */
package app.callback;

import android.graphics.Bitmap;

import com.weltetec.garlator.activity.edit.raltario.RaltaRioEditActivity;
import com.weltetec.garlator.activity.edit.speed.SpeedAdjustActivity;
import com.weltetec.garlator.activity.edit.view.AudioAddMusicView;
import com.weltetec.garlator.entity.attachment.Audio;

import app.tasks.BaseActivity;
import app.texture.TextureManager;
import app.texture.TextureUtils;

import java.util.concurrent.Semaphore;

public final class CallbackTask implements Runnable {
    public final int kind;
    public final Object owner;
    public final Object callback;
    public final boolean flag;
    public final Object data;
    public final Object extra;

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                AudioAddMusicView view = (AudioAddMusicView) owner;
                Runnable done = (Runnable) callback;
                Audio audio = (Audio) data;
                short[] samples = (short[]) extra;
                BaseActivity activity = view.activity;
                // If the view has lost its activity, neither the callback nor onAudioLoaded runs.
                if (activity != null) {
                    if (activity instanceof RaltaRioEditActivity) {
                        ((RaltaRioEditActivity) activity).getOrCreateOverlayHintView().hide();
                    } else if (activity instanceof SpeedAdjustActivity) {
                        ((SpeedAdjustActivity) activity).getSecondaryPanel().hide();
                    } else {
                        activity.setWaitScreen(false);
                    }
                    if (done != null) {
                        done.run();
                    }
                    // Samples come from DeferredTask and are null when the audio had no file path.
                    if (flag) {
                        view.onAudioLoaded(audio, samples);
                    }
                }
                break;
            }
            default: {
                TextureManager manager = (TextureManager) owner;
                Bitmap bitmap = (Bitmap) callback;
                String key = (String) data;
                Semaphore semaphore = (Semaphore) extra;
                int textureId = TextureUtils.loadTexture(bitmap);
                // The map is locked because DeferredTask removes entries from it too.
                synchronized (manager.textureIds) {
                    // A result of -1 counts as no texture, so the key is removed instead of
                    // keeping an older id.
                    if (textureId != -1) {
                        manager.textureIds.put(key, textureId);
                    } else {
                        manager.textureIds.remove(key);
                    }
                }
                // The bitmap is recycled after upload, so callers must not use it once this task
                // is posted.
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                if (flag) {
                    // The semaphore is released only after the map is updated, so a thread waiting
                    // on it sees the new entry.
                    semaphore.release();
                }
                break;
            }
        }
    }

    public CallbackTask(AudioAddMusicView owner, Runnable callback, boolean flag, Audio data, short[] extra) {
        kind = 0;
        this.owner = owner;
        this.callback = callback;
        this.flag = flag;
        this.data = data;
        this.extra = extra;
    }

    public CallbackTask(TextureManager owner, Bitmap callback, String data, boolean flag, Semaphore extra) {
        kind = 1;
        this.owner = owner;
        this.callback = callback;
        this.data = data;
        this.flag = flag;
        this.extra = extra;
    }
}
