/*
 * Relays export progress and completion from an export listener onto the activity's UI thread by
 * wrapping each event in a runnable. Progress goes out with the supplied progress callback; the
 * result goes out with a fixed dispatcher callback plus the string tag given at construction.
 */
package app.dispatch;

import android.net.Uri;

import com.weltetec.garlator.test.OfFrameTestActivity;
import com.prilaren.vavcomposition.export.ExportConfig;

import app.background.tasks.BackgroundTask;
import app.task3.UpdateTask;
import app.timeline2.EventDispatcher;
import callback.ResultCallback;
import app.videoexport.ExportListener;
import app.videoexport.ExportResult;

public final class ExportCallbacks implements ExportListener {

    public final OfFrameTestActivity activity;
    public final ResultCallback progressCallback;
    public final ResultCallback finishCallback;

    /**
     * The third argument becomes the tag, not a callback; the finish callback is always the fixed
     * dispatcher constant.
     */
    public ExportCallbacks(OfFrameTestActivity activity, ResultCallback progress, String finish) {
        this.finishCallback = EventDispatcher.OF_FRAME_TEST;
        this.activity = activity;
        this.progressCallback = progress;
        this.tag = finish;
    }

    public final String tag;

    @Override
    public final void onProgress(long p1, long p2) {
        this.activity.runOnUiThread(new UpdateTask(this,p1,p2, progressCallback, 7));
    }

    @Override
    public final void onResult(ExportConfig config, ExportResult result, Uri uri) {
        this.activity.runOnUiThread(new BackgroundTask(this, result, tag, finishCallback, 17));
    }
}
