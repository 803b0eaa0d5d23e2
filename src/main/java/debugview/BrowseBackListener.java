/*
 * Click listener that finishes the stored activity on any click, whichever view was clicked.
 */
package debugview;

import android.view.View;

import com.prilaren.googleanalysis.debug.activity.EventBrowseActivity;

/**
 * Closes the event list.
 */
public final class BrowseBackListener implements View.OnClickListener {
    public final EventBrowseActivity activity;

    public BrowseBackListener(EventBrowseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
