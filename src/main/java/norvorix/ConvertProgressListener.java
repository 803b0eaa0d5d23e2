/*
 * Receives export callbacks and forwards them to the UI thread through runOnUiThread. Progress is
 * rate-limited through lastProgressTime and posted as ExportProgressTask. Completion is posted as
 * ConvertEndRunnable, which carries the output path, the two ints and the follow-up runnable given
 * here.
 */
package norvorix;

import android.net.Uri;

import com.weltetec.garlator.compatibility.activity.norvorix.CMFrameRateActivity;

import app.norvorix.export.ExportProgressTask;
import app.media.transcode.ExportCallback;
import com.prilaren.vavcomposition.export.ExportConfig;
import app.videoexport.ExportResult;

public final class ConvertProgressListener implements ExportCallback {
    public final String outputPath;
    public final long durationMs;
    public final CMFrameRateActivity activity;
    public final Runnable onFinish;
    public final int width;
    public final int height;
    /**
     * Starts at 0, so the first progress call always posts.
     */
    public long lastProgressTime;

    public ConvertProgressListener(final CMFrameRateActivity activity,
                                    final long durationMs,
                                    final String outputPath,
                                    final int width,
                                    final int height,
                                    final Runnable onFinish) {
        this.activity = activity;
        this.durationMs = durationMs;
        this.outputPath = outputPath;
        this.width = width;
        this.height = height;
        this.onFinish = onFinish;
    }

    @Override
    public final void onProgress(final long time, final long totalDurationMs) {
        long cur = System.currentTimeMillis();
        // throttle UI updates to one per 40 ms
        if (cur - this.lastProgressTime > 40L) {
            this.activity.runOnUiThread(new ExportProgressTask(this, time, totalDurationMs, durationMs, 3));
            this.lastProgressTime = cur;
        }
    }

    @Override
    public final void onFinished(final ExportConfig exportConfig, final ExportResult exportResult, final Uri outputUri) {
        this.activity.runOnUiThread(new ConvertEndRunnable(this, exportResult, outputPath, width, height, onFinish));
    }
}
