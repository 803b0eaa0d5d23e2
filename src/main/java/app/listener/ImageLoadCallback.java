package app.listener;

import android.graphics.drawable.Drawable;

import app.thumb.TaskRunner;

import com.weltetec.garlator.activity.main.MainActivity;

import e4.d_2;
import k3.i_2;
import o3.r_2;

public final class ImageLoadCallback implements d_2<Drawable> {
    public final MainActivity activity;

    public ImageLoadCallback(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Same as MainImageLoadCallback.b but ends with onImageAnimationEnd.
     */
    @Override
    public void b(r_2 t) {
        if (!(activity.isDestroyed() || activity.isFinishing())) {
            if (activity.animationPending) {
                activity.animationPending = false;
                activity.imageLoading = false;
                activity.onImageAnimationEnd();
            }
        }
    }

    @Override
    public void a(Object resource) {
        Drawable drawable = (Drawable) resource;
        // The loaded drawable must be an i_2, or this cast throws.
        MainActivity.playAnimatedDrawable(activity, (i_2) drawable);
        int time = MainActivity.getAnimationDuration(activity, drawable);
        activity.imageLoading = false;
        // Delay is time / 1000 with integer division, e.g. 2500 gives 2. animationPending is left
        // for the task to clear.
        TaskRunner.postDelayed(new ImageLoadDelayTask(this), time / 1000);
    }
}
