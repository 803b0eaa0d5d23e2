package app.window;

import android.app.Activity;
import android.view.View;

/**
 * Adds its activity to the manager while the activity's window is attached.
 */
public final class WindowAttachListener implements View.OnAttachStateChangeListener {
    public final WindowAttachManager manager;
    public final Activity activity;

    public WindowAttachListener(WindowAttachManager manager, Activity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        if (!manager.attached.contains(activity)) {
            manager.attached.add(activity);
        }
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        manager.attached.remove(activity);
        v.removeOnAttachStateChangeListener(this);
    }
}
