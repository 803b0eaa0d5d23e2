package app.view;

import android.view.View;

/**
 * Told when a view is attached and detached.
 */
public interface ViewCallback {
    void onViewAttached(View v);

    void onViewDetached();
}
