/*
 * Surface callbacks for NormalPlayer in the trim-and-crop screen, chosen by action. Action 0
 * releases the player's surface. Any other value clears the wait screen, then builds a matrix that
 * scales and shifts the crop overlay from initRect to targetRect. It hands the crop vertices to
 * the player and can restore the thumbnail scroll position.
 */
package playback.engine;

import android.graphics.Matrix;
import android.util.Log;

import app.garlator.callbacks.TrimCropCallback;
import com.weltetec.garlator.activity.template.TrimCropActivity;
import com.weltetec.garlator.activity.template.views.CustomHScrollView;
import com.weltetec.garlator.activity.template.views.TouchView;

public final class TrimCropRunnable implements Runnable {
    public final NormalPlayer.PlayerSurfaceCallback callback;
    public final int action;

    public TrimCropRunnable(NormalPlayer.PlayerSurfaceCallback callback, int action) {
        this.action = action;
        this.callback = callback;
    }

    @Override
    public void run() {
        switch (action) {
            case 0: {
                NormalPlayer.PlayerSurfaceCallback callback = this.callback;
                try {
                    // If release throws, for example because surface is already null, the error is
                    // logged and finally still clears the field.
                    callback.this$0.surface.release();
                } catch (Exception e) {
                    Log.e("NormalPlayer", "surfaceDestroyed: ", e);
                } finally {
                    callback.this$0.surface = null;
                }
                break;
            }
            default: {
                NormalPlayer.ScreenListener surfaceListener = callback.this$0.listener;
                if (surfaceListener != null) {
                    // The listener must be a TrimCropCallback, or this cast throws.
                    TrimCropCallback trimCropCallback = (TrimCropCallback) surfaceListener;
                    trimCropCallback.activity.setWaitScreen(false);
                    TrimCropActivity activity = trimCropCallback.activity;
                    if (activity.targetRect != null && activity.binding != null) {
                        float[] offset = new float[4];
                        Matrix matrix = new Matrix();
                        float[] targetRect = activity.targetRect;
                        // Index 2 is used as the width (the centre is left + [2] / 2). An initRect
                        // width of 400 and a target width of 800 give a scale of 2, applied about
                        // the target's centre.
                        float scale = targetRect[2] / activity.initRect[2];
                        float left = targetRect[0];
                        float centerX = targetRect[2] / 2.0F + left;
                        float top = targetRect[1];
                        matrix.postScale(scale, scale, centerX, targetRect[3] / 2.0F + top);
                        // mappedPoints is filled from the scale-only matrix before calcOffset
                        // runs, and refilled after the translation.
                        matrix.mapPoints(activity.mappedPoints, activity.srcPoints);
                        activity.calcOffset(offset, scale);
                        float offsetX = offset[0];
                        float[] initRect = activity.initRect;
                        // The shift is the offset from the original origin, scaled: offset[0] 120,
                        // initRect[0] 100 and scale 2 move the overlay 40 px.
                        matrix.postTranslate((offsetX - initRect[0]) * scale, (offset[1] - initRect[1]) * scale);
                        matrix.mapPoints(activity.mappedPoints, activity.srcPoints);
                        activity.updateCropVertices(activity.cropVertices, scale);
                        ((TouchView) activity.binding.touchView).setMapMatrix(matrix);
                        NormalPlayer player = activity.player;
                        if (player != null) {
                            player.updateCropArea(activity.cropVertices);
                        }
                        if (activity.restoreScroll) {
                            long duration = activity.videoDuration;
                            // The scroll position is derived as time per pixel, with 10000 used
                            // when duration is 0 so the division below stays finite. For example,
                            // duration 10000000 over a 1000 px bar gives 10000, and scrollTime
                            // 2500000 scrolls to 250.
                            double timePerPixel = duration == 0L ? 10000.0 : duration * 1.0 / TrimCropActivity.THUMB_BAR_WIDTH;
                            int scrollX = (int) (activity.scrollTime / timePerPixel);
                            ((CustomHScrollView) activity.binding.contentPanel).scrollTo(scrollX, 0);
                        }
                    }
                }
                break;
            }
        }
    }
}
