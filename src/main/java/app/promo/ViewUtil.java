package app.promo;

import android.view.View;

/**
 * View helpers.
 */
public final class ViewUtil {
    /**
     * Runs r on the view's UI thread after the current frame; nothing runs for a null view.
     */
    public static void post(View view, Runnable r) {
        if (view != null) {
            view.post(r);
        }
    }
}
