/*
 * Handles resolution picks on the advanced blur live screen. An unlisted resolution code, or a VIP
 * user, starts export and logs analytics events. Other picks open billing. It also estimates the
 * exported file size in megabytes from the cut length, audio and the computed video bitrate.
 */
package app.blur.handlers;

import com.weltetec.garlator.activity.blur.adavnced.AdavncedBlurLiveActivity;
import com.weltetec.garlator.view.ResolutionSelectView;
import com.prilaren.vavcomposition.export.ExportConfig;

import app.clicks.AppUtils;
import app.promo.BillingManager;
import app.promo.VideoResolution;
import app.vip.VipStore;

public final class BlurExportListener implements ResolutionSelectView.ResolutionChangeListener {

    public final AdavncedBlurLiveActivity activity;

    public BlurExportListener(AdavncedBlurLiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResolutionChanged(final int resolution) {
        // Export proceeds only for unlisted codes or VIP users; otherwise billing opens with a 4k
        // or 2k product key chosen by isMaxResolution.
        if (VideoResolution.isUnlistedCode(resolution)
                || (VipStore.vip)) {
            activity.pausePlayback();
            activity.setWaitScreen(true);
            // Playback is paused and the wait screen shown before the player is released; the
            // export task (mode 0, carrying the chosen resolution) is handed to releasePlayerThen.
            activity.releasePlayerThen(new ActivityTaskRunnable(activity, resolution, 0));
            if (activity.intensityMode == 0) {
                    AppUtils.reportEvent("cn_core data", "高级动态模糊_export_模式1");
            }else {
                AppUtils.reportEvent("cn_core data", "高级动态模糊_export_模式2");
            }
            AppUtils.reportEvent("cn_core data", "高级动态模糊_export");
            // Only intensities 10, 20, 30, 40 and 50 send an intensity event; any other value
            // sends none.
            if (activity.intensity == 10) {
                AppUtils.reportEvent("cn_core data", "高级动态模糊_强度_10_转换");
            } else if (activity.intensity == 20) {
                AppUtils.reportEvent("cn_core data", "高级动态模糊_强度_20_转换");
            } else if (activity.intensity == 30) {
                AppUtils.reportEvent("cn_core data", "高级动态模糊_强度_30_转换");
            } else if (activity.intensity == 40) {
                AppUtils.reportEvent("cn_core data", "高级动态模糊_强度_40_转换");
            } else if (activity.intensity == 50) {
                AppUtils.reportEvent("cn_core data", "高级动态模糊_强度_50_转换");
            }
        } else {
            if (VideoResolution.isMaxResolution(resolution)) {
                BillingManager.getInstance().openBilling(activity, "resolution_4k");
            } else {
                BillingManager.getInstance().openBilling(activity, "resolution_2k");
            }
        }
    }

    @Override
    public double estimateSize(int resolution) {
        // Output dimensions come from the resolution and the display width-to-height ratio.
        int[] size = ExportConfig.Calculator.calcSize(resolution,
                1f * activity.mediaInfo.getDisplayWidth() / activity.mediaInfo.getDisplayHeight());
        // Seconds (cut range / 1,000,000) times bits per second over 1,048,576, divided by 8,
        // gives MB; e.g. 10 s with audio and a video bitrate of 8,388,608: (0.183 + 8) × 10 / 8 ≈
        // 10.23.
        return (activity.cutEndTime - activity.cutBeginTime) / 1000000.0
                * ((activity.mediaInfo.hasAudio ? 192000.0f : 0) / 1048576.0
                + ExportConfig.Calculator.calcBitrate(resolution, (int) activity.mediaInfo.frameRate, size[0], size[1]) / 1048576.0f)
                / 8.0;
    }

}
