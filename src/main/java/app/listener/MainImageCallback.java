/*
 * Glide listener for one animated home popup. On load it plays the GIF, releases animLocked and
 * schedules MainRetryTask; on failure it goes straight to the same follow-up. Both paths end in
 * checkThenRun with MainActionTask type 8, and only while animPending is set. Whichever path acts
 * first clears animPending, so the follow-up is not started twice.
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

public final class MainImageCallback implements RequestListener<Drawable> {

    public final MainActivity activity;

    public MainImageCallback(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onResourceReady(final Drawable o, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        // The drawable must be a GifDrawable, or the cast below throws
        // ClassCastException.
        final Drawable drawable = o;
        MainActivity.playAnimatedDrawable(this.activity, (GifDrawable) drawable);
        final int duration = MainActivity.getAnimationDuration(this.activity, drawable);
        // animLocked is released as soon as the image shows, while animPending stays set until the
        // delayed MainRetryTask consumes it.
        this.activity.animLocked = false;
        TaskRunner.postDelayed(new MainRetryTask(this), duration / 1000);
        return false;
    }

    @Override
    public final boolean onLoadFailed(final GlideException exception, Object model, Target<Drawable> target, boolean isFirstResource) {
        // The follow-up is skipped when the activity is closing or when the pending request has
        // already been handled.
        if (!this.activity.isDestroyed() && !this.activity.isFinishing() && this.activity.animPending) {
            this.activity.animPending = false;
            this.activity.animLocked = false;
            this.activity.checkThenRun(new MainActionTask(this.activity, 8));
        }
        return false;
    }
}
