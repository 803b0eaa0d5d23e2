/*
 * Receives export progress and the final result and forwards both to the editor's UI thread.
 * Progress is throttled and posted as an EnhanceProgressTask. The result is posted as an
 * ExportEndRunnable that carries the start time and this listener's own config.
 */
package app.garlator.callbacks;

import android.net.Uri;

import com.weltetec.garlator.activity.template.EditTemplateActivity;
import com.prilaren.vavcomposition.export.ExportConfig;

import app.enhance.EnhanceProgressTask;
import app.videoexport.ExportCallback;
import app.videoexport.ExportListener;
import app.videoexport.ExportResult;

public final class ExportProgressListener implements ExportListener {
    public final EditTemplateActivity activity;
    public final ExportCallback exporter;
    public final long startTime;
    /**
     * Wall-clock milliseconds of the last posted progress update. It starts at 0, so the first
     * progress call always posts.
     */
    public long lastUpdateTime;
    public final ExportConfig result;

    @Override
    public void onResult(ExportConfig instance, ExportResult info, Uri uri) {
        // instance goes on as the export result, and this.result as the config whose file is
        // deleted on cancel or failure.
        this.activity.runOnUiThread(new ExportEndRunnable(this, this.exporter, info, this.startTime, instance, this.result));
    }

    @Override
    public void onProgress(long length, long time) {
        long currentTimeMillis = System.currentTimeMillis();
        // Throttle progress updates to the UI
        if (currentTimeMillis - this.lastUpdateTime > 40) {
            this.activity.runOnUiThread(new EnhanceProgressTask(this, length, time, 2));
            this.lastUpdateTime = currentTimeMillis;
        }
    }

    public ExportProgressListener(EditTemplateActivity activity, ExportCallback exporter, long startTime, ExportConfig result) {
        this.activity = activity;
        this.exporter = exporter;
        this.startTime = startTime;
        this.result = result;
    }
}
