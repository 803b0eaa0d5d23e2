/*
 * Glide listener for MainActivity's animated image load that ends in enterSpeed. On failure, while
 * the activity is alive and an animation is pending, it clears animPending and animLocked and
 * calls enterSpeed at once. On success it plays the GIF, reads its duration, clears animLocked and
 * posts a TaskRunnable after a delay taken from that duration.
 */
package app.listener;

import android.graphics.drawable.Drawable;

import app.thumb.TaskRunner;
import app.fade.TaskRunnable;

import com.weltetec.garlator.activity.main.MainActivity;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public final class MainImageLoadCallback implements RequestListener<Drawable> {
    public final MainActivity activity;

    public MainImageLoadCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLoadFailed(GlideException t, Object model, Target<Drawable> target, boolean isFirstResource) {
        // Checking and then clearing animPending means a repeated failure call does not reach
        // enterSpeed a second time.
        if (!(activity.isDestroyed() || activity.isFinishing())) {
            if (activity.animPending) {
                activity.animPending = false;
                activity.animLocked = false;
                activity.enterSpeed();
            }
        }
        // Returning false lets Glide go on with its normal failure handling for the target.
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        Drawable drawable = resource;
        // The loaded drawable must be a GifDrawable, or this cast throws.
        MainActivity.playAnimatedDrawable(activity, (GifDrawable) drawable);
        // The duration is read from the same drawable just started, so the delay matches this
        // animation.
        int time = MainActivity.getAnimationDuration(activity, drawable);
        // Loading is cleared right away, but animPending stays set until the delayed task
        // runs.
        activity.animLocked = false;
        // The delay is time / 1000 in integer math, e.g. 1800 gives 1 and anything under 1000
        // gives 0.
        TaskRunner.postDelayed(new TaskRunnable(this, 18), time / 1000);
        return false;
    }
}
