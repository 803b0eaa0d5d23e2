/*
 * Performs one of four short UI steps on the blur activity, picked by the action code; any code
 * above 2 only hides the wait screen, which is how action 3 from the demo-clip job ends.
 */
package app.blur;

import android.view.SurfaceView;
import android.view.View;

import com.weltetec.garlator.compatibility.activity.blur.adavnced.CMAdavncedBlurActivity;


/** Small UI-thread steps of the blur screen, selected by {@code action}. */
public final class BlurStepTask implements Runnable {
    public final int action;
    public final CMAdavncedBlurActivity activity;

    public BlurStepTask(CMAdavncedBlurActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void run() {
        CMAdavncedBlurActivity act = this.activity;
        switch (this.action) {
            case 0:
                act.applySurfaceRatio(act.paramState.currentValue);
                act.reloadOnStart = true;
                return;
            case 1:
                // Skips the mask update once the activity is closing.
                if (act.isFinishing() || act.isDestroyed()) {
                    return;
                }
                act.updateDragMasks();
                return;
            case 2:
                act.setMaskVisible(false);
                act.initPlayer();
                // The surface ratio is set from the target value after initPlayer and before the
                // pager is shown and the preview starts.
                act.applySurfaceRatio(act.paramState.targetValue);
                ((SurfaceView) act.binding.pager).setVisibility(View.VISIBLE);
                act.playPreview();
                return;
            default:
                act.setWaitScreen(false);
        }
    }
}
