/*
 * Glide listener for an animated popup whose follow-up is MainTaskRunnable type 7. On success it
 * plays the GIF, frees animLocked and hands the follow-up to MainLoadTask after the animation
 * delay. On failure it runs the follow-up immediately. Either path proceeds only while animPending
 * is set and clears it first.
 */
package app.listener;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import com.weltetec.garlator.activity.main.MainActivity;

import app.thumb.TaskRunner;

public final class MainPreloadCallback implements RequestListener<Drawable> {

    public final MainActivity activity;

    public MainPreloadCallback(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onResourceReady(final Drawable o, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        // The drawable must be a GifDrawable, or the cast below throws.
        final Drawable drawable = o;
        MainActivity.playAnimatedDrawable(this.activity, (GifDrawable) drawable);
        final int duration = MainActivity.getAnimationDuration(this.activity, drawable);
        // animLocked is freed right away; animPending remains for MainLoadTask, which checks it
        // again after the delay.
        this.activity.animLocked = false;
        // The delay is the integer quotient of the duration by 1000, so 1999 gives 1.
        TaskRunner.postDelayed(new MainLoadTask(this), duration / 1000);
        return false;
    }

    @Override
    public final boolean onLoadFailed(final GlideException exception, Object model, Target<Drawable> target, boolean isFirstResource) {
        if (!this.activity.isDestroyed() && !this.activity.isFinishing() && this.activity.animPending) {
            this.activity.animPending = false;
            this.activity.animLocked = false;
            this.activity.checkThenRun(new MainTaskRunnable(this.activity, 7));
        }
        return false;
    }
}
