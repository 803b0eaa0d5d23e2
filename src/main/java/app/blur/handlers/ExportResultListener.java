/*
 * Receives the UI callbacks of the live advanced-blur export started in ActivityTaskRunnable case
 * 0, with `requestId` holding the chosen resolution. The cancel and finished paths clear
 * `resumePending`, re-create the player and resume playback, or finish the activity if the player
 * cannot be initialized; they also show the surface that was hidden when the export began. Success
 * shows it as well, opens an interstitial carrying a DownloadEvent and reports the intensity used.
 * The boolean argument of each callback decides whether an outcome report is sent.
 */
package app.blur.handlers;

import android.view.SurfaceView;
import android.view.View;

import com.weltetec.garlator.activity.blur.adavnced.AdavncedBlurLiveActivity;

import app.clicks.AppUtils;
import app.dialog.ProcessingDialog;
import app.download.DownloadEvent;
import app.promo.ExportManager;
import app.promo.InterstitialAdManager;

public final class ExportResultListener implements ExportManager.ExportUi {

    public final AdavncedBlurLiveActivity activity;
    public final int requestId;

    public ExportResultListener(AdavncedBlurLiveActivity activity, int requestId) {
        this.activity = activity;
        this.requestId = requestId;
    }

    /**
     * Progress is not shown by this listener.
     */
    @Override public void updateProgress(long progress, long duration) {}

    @Override
    public void showExportFailed(boolean b) {
        AppUtils.reportEvent("cn_core data", "高级动态模糊_export_cancel");
        AdavncedBlurLiveActivity activity1 = this.activity;
        activity1.resumePending = false;
        if (activity1.initPlayer()) {
            activity1.resumePlayback();
        } else {
            activity1.finish();
        }
        ((SurfaceView) activity.binding.surfaceView).setVisibility(View.VISIBLE);
        if (b) {
            AdavncedBlurLiveActivity activity = this.activity;
            AdavncedBlurLiveActivity.reportExportFailure(activity, "导出中止", this.requestId, activity.counter);
        }
    }

    @Override
    public ProcessingDialog getLoadingDialog() {
        // Created lazily and cached on the activity, so every call returns the same dialog.
        if (this.activity.holder == null) {
            AdavncedBlurLiveActivity owner = this.activity;
            owner.holder = new ProcessingDialog(owner);
        }
        return this.activity.holder;
    }

    @Override
    public void showExportSuccess(String fileName, String filePath, boolean b) {
        ((SurfaceView) this.activity.binding.surfaceView).setVisibility(View.VISIBLE);
        InterstitialAdManager.showInterstitialAdOnEnter(this.activity.binding.getRoot(), new DownloadEvent(this, fileName, filePath, this.requestId, 2));
        int intensity1 = this.activity.intensity;
        // Only intensities 10, 20, 30, 40 and 50 report an event; any other value reports nothing.
        if (intensity1 == 10) AppUtils.reportEvent("cn_core data", "高级动态模糊_强度_10_导出");
        else if (intensity1 == 20) AppUtils.reportEvent("cn_core data", "高级动态模糊_强度_20_导出");
        else if (intensity1 == 30) AppUtils.reportEvent("cn_core data", "高级动态模糊_强度_30_导出");
        else if (intensity1 == 40) AppUtils.reportEvent("cn_core data", "高级动态模糊_强度_40_导出");
        else if (intensity1 == 50) AppUtils.reportEvent("cn_core data", "高级动态模糊_强度_50_导出");
        this.activity.resumePending = false;
        if (b) {
            AdavncedBlurLiveActivity activity2 = this.activity;
            AdavncedBlurLiveActivity.reportExportFailure(activity2, "导出成功", this.requestId, activity2.counter);
        }
    }

    @Override
    public void onExportFinished(boolean b, int type) {
        AdavncedBlurLiveActivity activity1 = this.activity;
        activity1.resumePending = false;
        if (activity1.initPlayer()) {
            activity1.resumePlayback();
        } else {
            activity1.finish();
        }
        ((SurfaceView) this.activity.binding.surfaceView).setVisibility(View.VISIBLE);
        if (b) {
            AdavncedBlurLiveActivity activity = this.activity;
            // This report uses the `type` argument, while the other two paths use `requestId`.
            AdavncedBlurLiveActivity.reportExportFailure(activity, "导出失败", type, activity.counter);
        }
    }
}
