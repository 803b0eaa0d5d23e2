/*
 * Reacts to resolution picks on the speed adjust screen and estimates the export size for each
 * resolution. A listed resolution picked without VIP opens billing instead of switching.
 * Otherwise, if the timeline has content, the wait screen is shown, initialized is cleared and the
 * preview is stopped with an ActivityTaskRunnable that carries the new resolution.
 */
package app.speed.ui;

import com.weltetec.garlator.compatibility.activity.edit.speed.CMSpeedAdjustActivity;
import com.weltetec.garlator.view.CompatibleResolutionSelectView;

import app.promo.BillingManager;
import app.promo.VideoResolution;
import app.blur.handlers.ActivityTaskRunnable;
import app.vip.VipStore;
import com.prilaren.vavcomposition.export.ExportConfig;

public final class SpeedAdjustCallback implements CompatibleResolutionSelectView.ResolutionChangeListener {
    public final CMSpeedAdjustActivity activity;

    public SpeedAdjustCallback(CMSpeedAdjustActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResolutionChanged(int res) {
        if (!VideoResolution.isUnlistedCode(res) && !VipStore.vip) {
            if (VideoResolution.isMaxResolution(res)) {
                BillingManager.getInstance().openBilling(activity, "resolution_4k");
            } else {
                BillingManager.getInstance().openBilling(activity, "resolution_2k");
            }
        } else if (activity.speedController.speedTimeline.getDuration() > 0L) {
            activity.setWaitScreen(true);
            activity.initialized = false;
            activity.stopPreview(new ActivityTaskRunnable(this, res, 7));
        }
    }

    @Override
    public double estimateSize(int res) {
        int[] sizePx = ExportConfig.ExportConfigHelper.calcExportSize(res, activity.speedController.speedTimeline.getProjectWidth() / activity.speedController.speedTimeline.getProjectHeight());
        float w = sizePx[0], h = sizePx[1];
        // durationUs is in microseconds. The result is seconds × (192000 bps audio + video bit
        // rate at 30 fps), both divided by 1048576, then / 8; e.g. 10 s with an 8388608 bps video
        // rate gives 10 × (0.183 + 8) / 8 ≈ 10.2.
        long durationUs = activity.speedController.speedTimeline.getDuration();
        // Seconds times audio plus video bit rate, converted to megabytes
        return durationUs / 1E06 * (192000.0F / 1.048576E06 + ExportConfig.ExportConfigHelper.calcBitRate(res, 30, (int) w, (int) h) / 1.048576E06F) / 8.0;
    }
}
