/*
 * Applies one progress update on the UI thread: the frame counter, the progress bar, the
 * percentage text, the preview seek and PlaybackTimer.
 */
package rife.ui;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.activity.rife.RifeEditActivity;

import preview2.PreviewController;
import app.timing.PlaybackTimer;
import app.clicks.AppUtils;

public final class ProgressRunnable implements Runnable {
    public final RifeEditActivity.RifeExportListener activity;
    public final long doneFrames;
    public final long totalFrames;
    public final boolean smoothed;

    public ProgressRunnable(RifeEditActivity.RifeExportListener activity, long doneFrames, long totalFrames, boolean smoothed) {
        this.activity = activity;
        this.doneFrames = doneFrames;
        this.totalFrames = totalFrames;
        this.smoothed = smoothed;
    }

    @Override
    public final void run() {
        RifeEditActivity.RifeExportListener listener = this.activity;
        long doneFrames = this.doneFrames;
        long totalFrames = this.totalFrames;
        boolean smoothed = this.smoothed;
        // An update that arrives after the activity is destroyed or finishing is dropped, so views
        // are never touched after teardown.
        if (listener.activity.isDestroyed() || listener.activity.isFinishing())
            return;
        // exportSucceeded is used as a once-only flag, so the start event is reported on the first
        // update only.
        if (!listener.activity.exportSucceeded) {
            AppUtils.reportEvent("cn_core data", "RIFE_开始处理");
            listener.activity.exportSucceeded = true;
        }
        // The ratio of done frames is scaled to the activity's own frame total for the counter.
        // For example, 30 of 60 with activity.totalFrames 120 shows "60/120".
        float progress = doneFrames * 1.0f / totalFrames;
        RifeEditActivity activity = listener.activity;
        int doneFrame = (int) (progress * activity.totalFrames);
        activity.binding.tvGeneratingFrame.setText(doneFrame + "/" + activity.totalFrames);
        if (smoothed) {
            // When smoothed, the bar and text map progress into 10 to 100 percent. For example,
            // 0.5 becomes 0.55, shown as 55%. The counter above uses the unmapped value.
            progress = progress * 0.9f + 0.1f;
        }
        activity.binding.progressBar.setProgress((int) (progress * 100));
        activity.binding.tvProgress.setText(String.format(activity.getString(R.string.generating_new_frames), (int) (progress * 100)) + "%");
        // 更新预览进度
        PreviewController player = activity.player;
        if (player != null) {
            // The preview is moved to beginTime offset by doneFrames.
            player.seekTo(doneFrames + activity.beginTime);
        }
        PlaybackTimer.onProgress(progress);
    }
}
