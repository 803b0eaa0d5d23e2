package app.blur;

import com.weltetec.garlator.compatibility.activity.blur.adavnced.CMAdavncedBlurActivity;
import com.weltetec.garlator.view.ChooseIntensitySeekBarView;

import app.promo.BlurLevelTable;

import app.dialog.ProcessingDialog;

/**
 * Intensity slider and export-cancel listener for the blur screen.
 */
public final class BlurIntensityListener
        implements ChooseIntensitySeekBarView.IntensityListener,
                   ProcessingDialog.CancelListener {

    public final CMAdavncedBlurActivity activity;

    public BlurIntensityListener(CMAdavncedBlurActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onIntensityChanged(int level) {
        // Cache the new level.
        activity.intensityLevel = level;

        // Apply the level's value as both the current and the target value.
        float speed = BlurLevelTable.getSpeedForLevel(level);
        // Both values are set to the same level value, so isAtDefault and the preview see the
        // change at once.
        activity.paramState.currentValue = speed;
        activity.paramState.targetValue  = speed;

        activity.showPlayerView();
        // The resolution view is updated after the preview refresh.
        activity.getResolutionSelectView().refresh();
        activity.updateIntensityUi(level);
    }

    @Override
    public void onCancel() {
        // exportHandler is null outside an export because ExportEndTask nulls it after release, so
        // a cancel then does nothing.
        if (activity.exportHandler != null) {
            activity.exportHandler.cancel();
        }
    }
}
