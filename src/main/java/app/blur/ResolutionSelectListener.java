package app.blur;

import com.weltetec.garlator.compatibility.activity.blur.adavnced.CMAdavncedBlurActivity;
import com.weltetec.garlator.view.ResolutionSelectView;

import app.promo.BillingManager;
import app.promo.VideoResolution;

import app.vip.VipStore;

import com.prilaren.vavcomposition.export.ExportConfig;

import preview2.PreviewController;

import app.blur.handlers.ActivityTaskRunnable;

/**
 * Resolution-picker callbacks for the blur screen: starts the export at the chosen
 * resolution or opens the paywall, and estimates the output size.
 */
public final class ResolutionSelectListener implements ResolutionSelectView.ResolutionChangeListener {

    public final CMAdavncedBlurActivity activity;

    public ResolutionSelectListener(CMAdavncedBlurActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResolutionChanged(int newResolution) {
        // Codes that isUnlistedCode accepts export for everyone, and any code exports for VIP
        // users; other codes open a paywall instead.
        if (VideoResolution.isUnlistedCode(newResolution) || VipStore.vip) {
            // Free or VIP: start the export at the new resolution.
            PreviewController previewController = activity.player;
            if (previewController != null) {
                previewController.pause();
            }
            // The wait screen and exporting flag are set before the task is queued; ExportEndTask
            // clears exporting when the export ends.
            activity.setWaitScreen(true);
            activity.exporting = true;
            activity.runOnUiThread(new ActivityTaskRunnable(activity, newResolution, 6));
        } else if (VideoResolution.isMaxResolution(newResolution)) {
            // 4K — show the 4K-resolution paywall.
            BillingManager.getInstance().openBilling(activity, "resolution_4k");
        } else {
            // 2K — show the 2K-resolution paywall.
            BillingManager.getInstance().openBilling(activity, "resolution_2k");
        }
    }

    @Override
    public double estimateSize(int resolution) {
        // Output size for the requested resolution
        int[] outputSize = ExportConfig.ExportConfigHelper.calcExportSize(
                resolution,
                (1.0f * activity.paramState.baseParam.getWidth()) / activity.paramState.baseParam.getHeight());

        int sourceBitRate = (int) activity.paramState.baseParam.bitrate;

        int width  = outputSize[0];
        int height = outputSize[1];

        // Video bitrate the export pipeline would target at this resolution.
        float bitRateBits = ExportConfig.ExportConfigHelper.calcBitRate(
                resolution,
                sourceBitRate,
                width,
                height);
        // This converts bits per second into mebibits per second by dividing by 2^20.
        float videoSizeMb = bitRateBits / 1048576.0f;

        // 192 kbit/s audio track when the clip has sound.
        double audioSizeMb = ((activity.paramState.baseParam.hasAudio) ? 192000.0f : 0.0f) / 1048576.0;

        // Durations are in microseconds — divide by 1e6 to get seconds.
        long durUs = activity.endTime - activity.beginTime;
        // The result is Mbit/s × seconds ÷ 8 = MB. For example, 8,388,608 bit/s video plus audio
        // over 10 s gives (8 + 0.183) × 10 ÷ 8 ≈ 10.23 MB.
        double estimatedMb = ((videoSizeMb + audioSizeMb) * (durUs / 1000000.0)) / 8.0;
        return estimatedMb;
    }
}
