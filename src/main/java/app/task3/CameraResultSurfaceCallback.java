/*
 * Ties a SimpleVideoPlayer's lifetime to a SurfaceHolder. A player built from the activity's
 * mediaMetadata is created when the surface appears, retargeted and restarted from time zero on
 * each size change, and detached and released when the surface goes away. The player lives in the
 * activity's player field, so other activity code sees it only between creation and destruction.
 */
package app.task3;

import android.util.Log;
import android.view.SurfaceHolder;

import app.player2.SimpleVideoPlayer;
import com.weltetec.garlator.activity.camera.CameraResultActivity;

public final class CameraResultSurfaceCallback implements SurfaceHolder.Callback {
    public final CameraResultActivity activity;

    public CameraResultSurfaceCallback(CameraResultActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public final void surfaceCreated(SurfaceHolder surfaceHolder) {
        this.activity.player = new SimpleVideoPlayer(this.activity.mediaMetadata);
        this.activity.player.setPreviewSurface(surfaceHolder.getSurface(), this.activity.binding.surfaceView.getWidth(), this.activity.binding.surfaceView.getHeight());
    }

    @Override
    public final void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i2, int i3) {
        // Width and height come from the change callback rather than the view, and playback
        // restarts from time 0 on every change.
        this.activity.player.setPreviewSurface(surfaceHolder.getSurface(), i2, i3);
        if (this.activity.player != null) {
            this.activity.player.play(0L);
        }
        Log.e(this.activity.TAG, "surfaceChanged: ");
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Teardown detaches the surface and releases the player before the field is nulled.
        this.activity.player.setPreviewSurface(null, 0, 0);
        this.activity.player.release2(null, null);
        this.activity.player = null;
    }
}
