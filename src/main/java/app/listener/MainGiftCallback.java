/*
 * Glide listener for the gift popup image. When the animated image loads, it plays it and then
 * schedules GiftImageTask, which restores the static gift image after a delay derived from the
 * animation length.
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

/**
 * Unlike the other popup loaders, this one never touches animPending or animLocked. A failed
 * load is ignored, so the popup keeps its current image.
 */
public final class MainGiftCallback implements RequestListener<Drawable> {

    public final MainActivity activity;

    public MainGiftCallback(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onResourceReady(final Drawable o, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        final Drawable drawable = o;
        // The cast assumes Glide decoded a GIF; any other Drawable type throws ClassCastException
        // here.
        MainActivity.playAnimatedDrawable(this.activity, (GifDrawable) drawable);
        final int duration = MainActivity.getAnimationDuration(this.activity, drawable);
        // The delay is the duration divided by 1000 with integer division, so 2500 gives 2 and
        // anything under 1000 gives 0.
        TaskRunner.postDelayed(new GiftImageTask(this), duration / 1000);
        // Returning false lets Glide go on and put the drawable into its target as usual.
        return false;
    }

    @Override
    public final boolean onLoadFailed(final GlideException exception, Object model, Target<Drawable> target, boolean isFirstResource) {
        return false;
    }
}
