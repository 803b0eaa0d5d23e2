/*
 * Runs one home-screen action on the main activity, picked by the kind given at construction: open
 * the camera, open a transcoding video picker, refresh the gift box, finish an entry animation, or
 * open blur mode selection. The animation kinds share animPending and animLocked with the click
 * handler. A click sets both flags, and the delayed task clears them and proceeds only while
 * animPending is still set, so a repeated firing does nothing. Kinds 5 to 7 hand work to
 * MainTaskRunnable.
 */
package app.listener;

import android.content.Intent;

import app.clicks.AppUtils;
import app.teltador.ActivityRef;
import app.thumb.TaskRunner;
import app.videoexport.AppFeatureManager;
import compat.CompatibilityStats;
import com.weltetec.garlator.activity.blur.SelectBlurModeActivity;
import com.weltetec.garlator.activity.camera.CameraActivity;
import com.weltetec.garlator.activity.main.MainActivity;
import com.weltetec.garlator.compatibility.activity.mediaselector.CMMediaSelectionConfig;
import selector.SMediaSelectionPreparer;

public final class MainActionTask implements Runnable {
    public final int kind;
    public final MainActivity activity;

    public MainActionTask(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 0: {
                // Kind 0 opens the camera with no transition animation and reports an analytics
                // event.
                MainActivity a = this.activity;
                a.startActivity(new Intent(a, CameraActivity.class));
                a.overridePendingTransition(0, 0);
                AppUtils.reportEvent("cn_core data", "相机进入_首页");
                break;
            }
            case 1: {
                MainActivity a = this.activity;
                // Compat mode uses another picker and request code. Both branches cap video at
                // 3840 if 4K is supported, else 1920, and request transcoding; the normal picker
                // answers one clip as a path array, which the speed editor reads.
                if (CompatibilityStats.getInstance().isCompatMode()) {
                    boolean ok4k = AppFeatureManager.getInstance().supports4K();
                    SMediaSelectionPreparer wrapper = ActivityRef.ofFragment(a).toWrapper();
                    wrapper.videoOnly();
                    ((CMMediaSelectionConfig) wrapper.config).needTranscodeIF = true;
                    wrapper.maxResolution(ok4k? 3840: 1920);
                    wrapper.multiSelect(true);
                    wrapper.forResult(MainActivity.REQUEST_CM_SELECT_TRANSCODE);
                } else {
                    boolean ok4k = AppFeatureManager.getInstance().supports4K();
                    SMediaSelectionPreparer wrapper = new SMediaSelectionPreparer(ActivityRef.of(a));
                    wrapper.selectionMode(1);
                    wrapper.needTranscode(true);
                    wrapper.maxVideoSize(ok4k? 3840: 1920);
                    wrapper.allowMultiple(false);
                    wrapper.singleMode();
                    wrapper.forResult(MainActivity.REQUEST_SELECT_TRANSCODE);
                }
                break;
            }
            // Kinds 2 and 3 do the same thing: they only refresh the gift box.
            case 2: {
                this.activity.updateGiftBox();
                break;
            }
            case 3: {
                this.activity.updateGiftBox();
                break;
            }
            case 4: {
                MainActivity a = this.activity;
                // Kind 4 follows the frame-rate button's entry animation. Clearing animLocked lets
                // the next button click start a new animation.
                if (a.animPending) {
                    a.animLocked = false;
                    a.animPending = false;
                    a.enterFps();
                }
                break;
            }
            case 5: {
                // Kind 5 posts MainTaskRunnable kind 6, which builds the template category
                // columns.
                TaskRunner.post(new MainTaskRunnable(this.activity, 6));
                break;
            }
            case 6: {
                MainActivity a = this.activity;
                // Kind 6 follows the format converter animation and goes through checkThenRun to
                // MainTaskRunnable kind 5, which opens format conversion.
                if (a.animPending) {
                    a.animLocked = false;
                    a.animPending = false;
                    a.checkThenRun(new MainTaskRunnable(a, 5));
                }
                break;
            }
            case 7: {
                MainActivity a = this.activity;
                // Kind 7 follows the quality enhancer animation. It passes MainTaskRunnable kind 7
                // to checkThenRun, and that kind falls to its default branch and opens the
                // enhancer.
                if (a.animPending) {
                    a.animLocked = false;
                    a.animPending = false;
                    a.checkThenRun(new MainTaskRunnable(a, 7));
                }
                break;
            }
            // Any kind above 7, such as 8 from MainTaskRunnable kind 2, opens blur mode selection
            // for a result under REQUEST_BLUR.
            default: {
                MainActivity a = this.activity;
                a.startActivityForResult(new Intent(a, SelectBlurModeActivity.class), MainActivity.REQUEST_BLUR);
                break;
            }
        }
    }
}
