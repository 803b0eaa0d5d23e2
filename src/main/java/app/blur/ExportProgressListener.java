/*
 * Bridges export-pipeline callbacks to the UI thread for the blur screen. Progress is turned into
 * a whole percent and posted only when it changes. The final result is wrapped with the config,
 * source and output paths into an end task run on the activity's UI thread.
 */
package app.blur;

import android.net.Uri;
import android.util.Log;

import com.weltetec.garlator.compatibility.activity.blur.adavnced.CMAdavncedBlurActivity;

import app.norvorix.export.ExportProgressTask;

import app.speed.update.ThreadUtils;

import app.media.transcode.ExportCallback;
import com.prilaren.vavcomposition.export.ExportConfig;

import app.videoexport.ExportResult;

/**
 * Receives progress and final-result callbacks from the export pipeline and relays
 * them to the UI thread: progress through {@link ExportProgressTask}, the result
 * through {@link ExportEndTask}.
 */
public final class ExportProgressListener implements ExportCallback {

    /** Last whole percent posted to the UI thread; used to throttle. */
    public int progress;

    public final CMAdavncedBlurActivity activity;
    public final long startTime;
    public final ExportConfig media;
    public final String sourcePath;
    public final String outputPath;

    public ExportProgressListener(CMAdavncedBlurActivity activity,
                                  long startTime,
                                  ExportConfig media,
                                  String sourcePath,
                                  String outputPath) {
        this.activity = activity;
        this.startTime = startTime;
        this.media = media;
        this.sourcePath = sourcePath;
        this.outputPath = outputPath;
    }

    @Override
    public void onProgress(long current, long total) {
        // Percent truncates toward zero: 250 of 1000 gives 25, and 259 of 1000 still gives 25. A
        // zero total makes the float division infinite or NaN, which casts to Integer.MAX_VALUE or
        // 0.
        int newProgress = (int) ((1.0f * (float) current / (float) total) * 100.0f);
        if (this.progress != newProgress) {
            ThreadUtils.post(new ExportProgressTask(this, total, current, this.startTime, 2));
        }
        // Stored after the check so the next callback compares against this percent.
        this.progress = newProgress;
    }

    @Override
    public void onFinished(ExportConfig config, ExportResult result, Uri outputUri) {
        Log.e("AdavncedBlurActivity", "onEnd: ");
        activity.runOnUiThread(new ExportEndTask(this, result, outputUri, media, sourcePath, outputPath));
    }
}
