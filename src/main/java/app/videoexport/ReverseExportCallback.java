/*
 * Forwards reverse-export progress and the final result to the test activity on its UI thread.
 */
package app.videoexport;

import android.net.Uri;
import android.util.Log;

import com.prilaren.vavcomposition.export.ExportConfig;
import com.prilaren.vavcomposition.export.TestExportActivity;
import app.background.tasks.ProgressRunnable;
import app.task3.ActionRunnable;

public final class ReverseExportCallback implements ExportListener {
    public long lastReportMs;
    public final TestExportActivity activity;

    public ReverseExportCallback(TestExportActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgress(long currentUs, long totalUs) {
        long currentTimeMillis = System.currentTimeMillis();
        // Posts only when more than 40 ms have passed since the last post. A call 30 ms after it
        // is dropped, and a call 41 ms after it is posted.
        if (currentTimeMillis - lastReportMs > 40L) {
            activity.runOnUiThread(new ProgressRunnable(this, currentUs, totalUs, 2));
            lastReportMs = currentTimeMillis;
        }
    }

    @Override
    public final void onResult(ExportConfig config, ExportResult result, Uri uri) {
        Log.e("TestExportActivity", "onEnd: " + result);
        // The result is logged at error level and handed, with its config, to the activity.
        activity.runOnUiThread(new ActionRunnable(this, result, config, 27));
    }
}
