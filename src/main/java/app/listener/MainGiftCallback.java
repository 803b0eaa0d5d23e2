package app.listener;

import android.graphics.drawable.Drawable;

import com.weltetec.garlator.activity.main.MainActivity;

import anim.FrameAnimationDrawable;
import app.thumb.TaskRunner;
import imageload.ClipLoaderHolder;
import loaderror.LoadException;

/**
 * Unlike the other popup loaders, this one never touches popupPending or popupLoading. A failed
 * load is ignored, so the popup keeps its current image.
 */
public final class MainGiftCallback implements ClipLoaderHolder<Drawable> {

    public final MainActivity activity;

    public MainGiftCallback(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReady(final Object o) {
        final Drawable drawable = (Drawable)o;
        MainActivity.startPopupAnimation(this.activity, (FrameAnimationDrawable)drawable);
        final int duration = MainActivity.getPopupDuration(this.activity, drawable);
        // Integer division: 2500000 gives 2500, and durations under 1000 swap the image at once.
        TaskRunner.postDelayed(new GiftImageTask(this), duration / 1000);
    }

    @Override
    public final void onFailed(final LoadException exception) {
    }
}
