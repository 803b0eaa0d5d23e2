/*
 * Tracks a VideoTrackSession export from the camera activity: progress is throttled to one UI post
 * per 100 ms and mapped onto 0-25, the quarter that ExportListener's 25-100 range leaves free, and
 * the end is posted as ExportCallbackTask kind 0, which releases the session and passes the code
 * to the router.
 */
package app.task3;

import android.net.Uri;
import android.util.Log;

import com.weltetec.garlator.activity.camera.CameraActivity;
import com.prilaren.vavcomposition.export.ExportConfig;

import app.blur.handlers.ExportTask;
import app.callbacks.CallbackRouter;
import app.dialog.SavingDialog;
import app.videoexport.ExportListener;
import app.videoexport.ExportResult;
import app.videoexport.VideoTrackSession;

public final class ExportProgressListener implements ExportListener {
    public final CameraActivity activity;
    public final SavingDialog progressView;
    public final VideoTrackSession session;
    public final CallbackRouter callback;
    public final ExportConfig exportConfig;
    public long lastUpdateTime;

    public ExportProgressListener(CameraActivity activity,
                                  SavingDialog progressView,
                                  VideoTrackSession session,
                                  CallbackRouter callback,
                                  ExportConfig exportConfig) {
        this.activity = activity;
        this.progressView = progressView;
        this.session = session;
        this.callback = callback;
        this.exportConfig = exportConfig;
    }

    @Override
    public void onProgress(long currentNs, long totalNs) {
        long now = System.currentTimeMillis();
        if (now - lastUpdateTime > 100L) {
            // Example: 2 s of 4 s gives 0.5, then 50, then 12.5, cast down to 12; with totalNs 0
            // the float maths yields Infinity or NaN, which the cast turns into Integer.MAX_VALUE
            // or 0.
            float fraction = currentNs * 1.0f / totalNs;
            fraction = fraction * 100.0f;
            fraction = fraction / 4.0f;

            int progress = (int) fraction;
            Log.e(activity.TAG, new StringBuilder().append("onProgressed: ").append(progress).toString());

            activity.runOnUiThread(new ExportTask(progressView, progress, 2));
            lastUpdateTime = now;
        }
    }

    @Override
    public void onResult(ExportConfig cfg, ExportResult result, Uri output) {
        Log.d(activity.TAG, "onEnd() called with: config = [" + cfg + "], endCause = [" + result + "]");

        // The cfg argument is only logged; the stored config is what reaches the router.
        activity.runOnUiThread(new ExportCallbackTask(session, result, callback, exportConfig, 0));
    }
}
