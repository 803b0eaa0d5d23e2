package task;

import android.net.Uri;

import com.prilaren.vavcomposition.export.ExportConfig;
import com.weltetec.garlator.activity.camera.CameraActivity;

import app.callbacks.CallbackRouter;
import app.videoexport.ExportListener;
import app.videoexport.ExportResult;
import app.videoexport.VideoTrackSession;
import media.MediaMetadata;

/**
 * Kind 0 reverses a camera recording into the activity's reverseVideoPath, at the resolution
 * that the test export screen reverses with; the router hears the path and the export's code on
 * the UI thread when it ends.
 */
public final class MediaRunnable implements Runnable {
    public final Object target;
    public final Object media;
    public final Object callback;
    public final int kind;

    public MediaRunnable(Object target, Object media, Object callback, int kind) {
        this.target = target;
        this.media = media;
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public void run() {
        CameraActivity activity = (CameraActivity) target;
        MediaMetadata clip = (MediaMetadata) media;
        CallbackRouter router = (CallbackRouter) callback;
        ExportConfig config = ExportConfig.Factory.createForReverse(12, activity.reverseVideoPath, clip);
        new VideoTrackSession(clip).start(config, new ExportListener() {
            @Override
            public void onProgress(long sofarUs, long totalUs) {
            }

            @Override
            public void onResult(ExportConfig c, ExportResult result, Uri file) {
                activity.runOnUiThread(() -> router.onMergeFinished(c.destPath, result.code));
            }
        });
    }
}
