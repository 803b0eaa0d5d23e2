package app.listener;

import android.graphics.drawable.Drawable;

import com.weltetec.garlator.activity.main.MainActivity;

import anim.FrameAnimationDrawable;
import app.thumb.TaskRunner;
import imageload.ClipLoaderHolder;
import loaderror.LoadException;

/**
 * Popup loader for MainActivity that shows MainTaskRunnable type 5. On success that happens after
 * the animation, on failure at once.
 */
public final class MainLoadCallback implements ClipLoaderHolder<Drawable> {

    public final MainActivity activity;

    public MainLoadCallback(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReady(final Object o) {
        // The drawable must be a FrameAnimationDrawable, or the cast below throws.
        final Drawable drawable = (Drawable)o;
        MainActivity.startPopupAnimation(this.activity, (FrameAnimationDrawable)drawable);
        final int duration = MainActivity.getPopupDuration(this.activity, drawable);
        this.activity.popupLoading = false;
        // Integer division: 2500000 gives 2500, and durations under 1000 post with no delay.
        TaskRunner.postDelayed(new MainShowDialogTask(this), duration / 1000);
    }

    @Override
    public final void onFailed(final LoadException exception) {
        // Shares the guard with MainShowDialogTask, so the popup is shown at most once per pending
        // request.
        if (!this.activity.isDestroyed() && !this.activity.isFinishing() && this.activity.popupPending) {
            this.activity.popupPending = false;
            this.activity.popupLoading = false;
            this.activity.showPopup(new MainTaskRunnable(this.activity, 5));
        }
    }
}
