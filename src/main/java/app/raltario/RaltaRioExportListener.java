/*
 * Relays export callbacks from a ProjectExporter to the RaltaRioEditActivity UI thread while a
 * VideoCacheDialog is in use. Progress posts an UpdateTask at most once every 40 ms. The result
 * posts a CacheClipTask with the output path, effect and audio flag given at construction.
 */
package app.raltario;

import android.net.Uri;

import app.dialog.VideoCacheDialog;
import app.task3.UpdateTask;
import app.tasks2.ProjectExporter;
import app.videoexport.ExportListener;
import app.videoexport.ExportResult;

import com.weltetec.garlator.activity.edit.raltario.RaltaRioEditActivity;
import com.weltetec.garlator.entity.raltaRio.RaltaRio;
import com.prilaren.vavcomposition.export.ExportConfig;

public final class RaltaRioExportListener implements ExportListener {

    public final RaltaRioEditActivity activity;
    public final VideoCacheDialog task;
    public final ProjectExporter projectWrapper;
    public final String outputPath;
    public final RaltaRio effect;
    public final boolean audioEnabled;

    /**
     * Starts at zero, so the first progress update is always posted.
     */
    public long lastProgressTime;

    public RaltaRioExportListener(RaltaRioEditActivity activity, VideoCacheDialog task, ProjectExporter projectWrapper, String outputPath, RaltaRio effect, boolean audioEnabled) {
        this.activity = activity;
        this.task = task;
        this.projectWrapper = projectWrapper;
        this.outputPath = outputPath;
        this.effect = effect;
        this.audioEnabled = audioEnabled;
    }

    @Override
    public final void onProgress(long l, long l1) {
        long curTime = System.currentTimeMillis();
        // A call 40 ms or less after the previous post is dropped; at 41 ms it goes through.
        if (curTime - lastProgressTime > 40) {
            activity.runOnUiThread(new UpdateTask(this, task, l, l1, 1));
            lastProgressTime = curTime;
        }
    }

    @Override
    public final void onResult(ExportConfig config, ExportResult exportResult, Uri uri) {
        activity.runOnUiThread(new CacheClipTask(this, projectWrapper, task, exportResult, outputPath, effect, audioEnabled));
    }

}
