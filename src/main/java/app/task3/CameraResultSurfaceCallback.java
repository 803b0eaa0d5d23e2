package app.task3;

import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import app.player2.SimpleVideoPlayer;
import com.weltetec.garlator.activity.camera.CameraResultActivity;

/**
 * Ties the result player to the preview surface. Create builds the player and loads the video,
 * change resizes it and plays from 0, destroy detaches it and drops it.
 */
public final class CameraResultSurfaceCallback implements SurfaceHolder.Callback {
    public final CameraResultActivity activity;

    public CameraResultSurfaceCallback(CameraResultActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public final void surfaceCreated(SurfaceHolder surfaceHolder) {
        this.activity.player = new SimpleVideoPlayer(this.activity.context);
        this.activity.player.setSurface(surfaceHolder.getSurface(), ((SurfaceView) this.activity.binding.surfaceView).getWidth(), ((SurfaceView) this.activity.binding.surfaceView).getHeight());
        this.activity.player.setSource(this.activity.videoPath);
    }

    @Override
    public final void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i2, int i3) {
        this.activity.player.setSurface(surfaceHolder.getSurface(), i2, i3);
        if (this.activity.player != null) {
            // Every surface size change restarts playback from the beginning.
            this.activity.player.play(0L);
        }
        Log.e(this.activity.TAG, "surfaceChanged: ");
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Teardown clears the source, detaches the surface and drops listeners before the field is
        // nulled.
        this.activity.player.clearSource(this.activity.videoPath);
        this.activity.player.setSurface(null, 0, 0);
        this.activity.player.setListeners(null, null);
        this.activity.player = null;
    }
}
