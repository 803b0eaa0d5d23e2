package app.startup;

import android.view.View;

/**
 * clickEnabled is static, so one click on any listener blocks every listener until the posted task
 * resets it.
 */
public abstract class DebouncedClickListener implements View.OnClickListener {
    public static boolean clickEnabled = true;

    // Blocks further clicks until the task posted to the view re-enables them.
    @Override
    public final void onClick(
        final View v
    )
    {
        if (!clickEnabled) {
            return;
        }
        clickEnabled = false;
        v.post(
            StartupTask.DEBOUNCE_ENABLE
        );
        onThrottledClick(
            v
        );
    }

    public abstract void onThrottledClick(
        View v
    );
}
