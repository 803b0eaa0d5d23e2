/*
 * Listens for a Glide drawable load, plays the loaded animation once and schedules a toggle task
 * to run after its estimated duration.
 */
package app.speed;

import android.graphics.drawable.Drawable;

import com.weltetec.garlator.activity.edit.speed.UseOfToggleTask;
import com.weltetec.garlator.activity.edit.speed.SpeedAdjustView;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import app.thumb.TaskRunner;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public final class SpeedAdjustDrawableListener implements RequestListener<Drawable> {
    public final  SpeedAdjustView view;

    public SpeedAdjustDrawableListener(SpeedAdjustView speedAdjustView) {
        this.view = speedAdjustView;
    }

    @Override
    public final boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        // The drawable must be a GifDrawable; any other type throws here.
        GifDrawable frameDrawable = (GifDrawable) drawable;
        frameDrawable.setLoopCount(1);
        int delay;
        try {
            // Animation length in milliseconds at 24 frames per second
            delay = (int) ((frameDrawable.getFrameCount() + 1) / 24.0F * 1000.0F);
        } catch (Exception e) {
            e.printStackTrace();
            delay = 0;
        }
        TaskRunner.postDelayed(new UseOfToggleTask(this), delay);
        // Returning false lets Glide deliver the drawable to its target as usual.
        return false;
    }

    @Override
    public final boolean onLoadFailed(GlideException error, Object model, Target<Drawable> target, boolean isFirstResource) {
        return false;
    }
}
