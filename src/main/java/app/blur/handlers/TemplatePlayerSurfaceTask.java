/*
 * Runs one of two jobs set by the constructor used. Mode 0 wraps a resource path in video metadata
 * and posts a PlayerSurfaceTask that exports it. Mode 1 handles a surface change for
 * TemplatePlayer: it stores the view size and swaps the EGL window surface if the holder's surface
 * differs. It then makes that surface current, redraws the current frame when paused, and fires a
 * pending load-complete notice once. On failure it zeroes the size and clears the surfaces.
 */
package app.blur.handlers;

import android.util.Log;
import android.view.SurfaceHolder;

import com.weltetec.garlator.activity.blur.adavnced.AdvancedBlurEnhanceActivity;

import app.thumb.TaskRunner;
import media.MediaMetadata;
import media.MediaType;
import template.player.TemplatePlayer;

public final class TemplatePlayerSurfaceTask implements Runnable {

    public final int mode;
    public final Object target;
    /**
     * Holds a String path in mode 0 and a SurfaceHolder in mode 1.
     */
    public final Object holder;
    public final int width;
    public final int height;

    public TemplatePlayerSurfaceTask(
            AdvancedBlurEnhanceActivity.EnhanceCallback callback,
            String resId,
            int w, int h
    ) {
        mode = 0;
        target = callback;
        holder = resId;
        width = w;
        height = h;
    }

    public TemplatePlayerSurfaceTask(
            TemplatePlayer.TemplateSurfaceCallback cb,
            int w, int h,
            SurfaceHolder h2
    ) {
        mode = 1;
        target = cb;
        width = w;
        height = h;
        holder = h2;
    }

    @Override
    public final void run() {
        if (mode == 0) {
            AdvancedBlurEnhanceActivity.EnhanceCallback callback = (AdvancedBlurEnhanceActivity.EnhanceCallback) target;
            String resourcePath = (String) holder;
            int w = width;
            int h = height;
            // The same path fills both path arguments of the metadata.
            MediaMetadata mediaInfo = new MediaMetadata(MediaType.VIDEO, resourcePath, resourcePath,
                    0);
            // The export itself happens in PlayerSurfaceTask mode 0, which calls exportVideo on
            // the callback's outer activity.
            TaskRunner.post(new PlayerSurfaceTask(callback, w, h, mediaInfo));
        } else {
            TemplatePlayer.TemplateSurfaceCallback callback = (TemplatePlayer.TemplateSurfaceCallback) target;
            int w = width;
            int h = height;
            SurfaceHolder h2 = (SurfaceHolder) holder;
            // The view size is stored before the try, and the catch resets it to 0 if the surface
            // setup fails.
            callback.player.viewWidth = w;
            callback.player.viewHeight = h;
            try {
                // The EGL surface is rebuilt only when the holder reports a different Surface
                // object.
                if (callback.player.surface != h2.getSurface()) {
                    callback.player.mainEglContext.makeNothingCurrent();
                    callback.player.mainEglContext.releaseSurface(callback.player.displaySurface);
                    callback.player.surface = h2.getSurface();
                    callback.player.displaySurface = callback.player.mainEglContext.createWindowSurface(callback.player.surface);
                }
                callback.player.mainEglContext.makeCurrent(callback.player.displaySurface);
                // Only a paused player gets an explicit draw of the frame at currentTime on the
                // new surface.
                if (!callback.player.isPlaying()) {
                    callback.player.drawFrame(callback.player.currentTime, true);
                }
                // renderState is cleared after onLoadComplete, so the notice fires on the first
                // successful surface change only.
                if (callback.player.renderState != null) {
                    callback.player.renderState.onLoadComplete();
                    callback.player.renderState = null;
                }
            } catch (Exception e) {
                Log.e("TemplatePlayer", "surfaceChanged: ", e);
                callback.player.viewWidth = 0;
                callback.player.viewHeight = 0;
                callback.player.surface = null;
                callback.player.displaySurface = null;
            }
        }
    }

}
