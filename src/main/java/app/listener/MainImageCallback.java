package app.listener;

import android.graphics.drawable.Drawable;

import com.weltetec.garlator.activity.main.MainActivity;

import anim.FrameAnimationDrawable;
import app.thumb.TaskRunner;
import imageload.ClipLoaderHolder;
import loaderror.LoadException;

/**
 * Popup loader for MainActivity. On success it plays the frame animation and shows action 8 when
 * it ends. On failure it shows action 8 at once.
 */
public final class MainImageCallback implements ClipLoaderHolder<Drawable> {

    public final MainActivity activity;

    public MainImageCallback(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReady(final Object o) {
        // The drawable must be a FrameAnimationDrawable, or the cast below throws
        // ClassCastException.
        final Drawable drawable = (Drawable)o;
        MainActivity.startPopupAnimation(this.activity, (FrameAnimationDrawable)drawable);
        final int duration = MainActivity.getPopupDuration(this.activity, drawable);
        this.activity.popupLoading = false;
        // Integer division: a duration of 2500000 gives a delay of 2500, and any value under 1000
        // gives 0.
        TaskRunner.postDelayed(new MainRetryTask(this), duration / 1000);
    }

    @Override
    public final void onFailed(final LoadException exception) {
        // Same guard as MainRetryTask, so only one of the two paths can show the popup.
        if (!this.activity.isDestroyed() && !this.activity.isFinishing() && this.activity.popupPending) {
            this.activity.popupPending = false;
            this.activity.popupLoading = false;
            this.activity.showPopup(new MainActionTask(this.activity, 8));
        }
    }
}
