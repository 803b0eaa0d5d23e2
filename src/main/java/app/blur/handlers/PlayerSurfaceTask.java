/*
 * Runs one of two jobs set by the constructor used. Mode 0 asks the enhance callback's outer
 * activity to export the clip at the stored size, with the width raised by one. Mode 1 handles a
 * surface change for NormalPlayer. It swaps the EGL window surface when the holder's surface
 * differs, makes it current, sizes the filter and rebuilds the pipeline. On failure it clears the
 * surface references, and in both cases it then posts a TrimCropRunnable.
 */
package app.blur.handlers;

import android.util.Log;
import android.view.SurfaceHolder;

import com.weltetec.garlator.activity.blur.adavnced.AdvancedBlurEnhanceActivity;

import app.thumb.TaskRunner;
import media.MediaMetadata;
import playback.engine.NormalPlayer;
import playback.engine.NormalPlayer.PlayerSurfaceCallback;
import playback.engine.TrimCropRunnable;

public final class PlayerSurfaceTask implements Runnable {

    public final int mode;
    /**
     * target and payload are typed only by which constructor ran, and run casts them back by mode.
     */
    public final Object target;
    public final Object payload;
    public final int width;
    public final int height;

    @Override
    public final void run() {
        if (mode == 0) {
            AdvancedBlurEnhanceActivity.EnhanceCallback callback
                    = (AdvancedBlurEnhanceActivity.EnhanceCallback) target;
            int w = width;
            int h = height;
            callback.outer.exportVideo(w + 1, h, (MediaMetadata) payload);
        } else {
            PlayerSurfaceCallback callback =
                    (PlayerSurfaceCallback) target;
            SurfaceHolder holder = (SurfaceHolder) payload;
            int w = width;
            int h = height;
            try {
                // Comparing references keeps the existing EGL surface when the same surface is
                // reported again, for example with only a new size.
                if (callback.this$0.surface != holder.getSurface()) {
                    // Nothing is bound before the old EGL surface is released and a new one is
                    // created.
                    callback.this$0.eglEnv.makeNothingCurrent();
                    callback.this$0.eglEnv.releaseSurface(callback.this$0.eglSurface);
                    callback.this$0.surface = holder.getSurface();
                    callback.this$0.eglSurface =
                            callback.this$0.eglEnv.createWindowSurface(callback.this$0.surface);
                }
                callback.this$0.eglEnv.makeCurrent(callback.this$0.eglSurface);
                callback.this$0.glFilter.width = w;
                callback.this$0.glFilter.height = h;
                NormalPlayer.setupPipeline(callback.this$0);
            } catch (Exception e) {
                Log.e("NormalPlayer", "surfaceChanged: ", e);
                // After a failure the player holds no surface, so a later change with any surface
                // recreates one.
                callback.this$0.surface = null;
                callback.this$0.eglSurface = null;
            }
            // This is posted whether setup succeeded or failed.
            TaskRunner.post(new TrimCropRunnable(callback, 1));
        }
    }

    public PlayerSurfaceTask(
            AdvancedBlurEnhanceActivity.EnhanceCallback callback,
            int w, int h,
            MediaMetadata clip
    ) {
        mode = 0;
        target = callback;
        width = w;
        height = h;
        payload = clip;
    }

    public PlayerSurfaceTask(
            PlayerSurfaceCallback cb,
            SurfaceHolder holder,
            int w, int h
    ) {
        mode = 1;
        target = cb;
        payload = holder;
        width = w;
        height = h;
    }
}
