package app.listener;

import android.graphics.drawable.Drawable;

import app.thumb.TaskRunner;
import app.fade.TaskRunnable;

import com.weltetec.garlator.activity.main.MainActivity;

import e4.d_2;
import k3.i_2;
import o3.r_2;

public final class MainImageLoadCallback implements d_2<Drawable> {
    public final MainActivity activity;

    public MainImageLoadCallback(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Runs only while the activity is alive. The pending flag makes the end handler fire at most
     * once.
     */
    @Override
    public void b(r_2 t) {
        if (!(activity.isDestroyed() || activity.isFinishing())) {
            if (activity.animationPending) {
                activity.animationPending = false;
                activity.imageLoading = false;
                activity.onMainImageAnimationEnd();
            }
        }
    }

    @Override
    public void a(Object resource) {
        Drawable drawable = (Drawable) resource;
        // The loaded drawable must be an i_2, or this cast throws.
        MainActivity.playAnimatedDrawable(activity, (i_2) drawable);
        int time = MainActivity.getAnimationDuration(activity, drawable);
        // Loading is cleared right away, but animationPending stays set until the delayed task
        // runs.
        activity.imageLoading = false;
        // Delay is time / 1000 with integer division, e.g. 2500 gives 2.
        TaskRunner.postDelayed(new TaskRunnable(this, 18), time / 1000);
    }
}
