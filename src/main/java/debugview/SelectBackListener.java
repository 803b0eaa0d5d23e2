/*
 * Keeps the settings activity it was built with and finishes that activity whenever the view
 * carrying this listener is clicked.
 */
package debugview;

import android.view.View;

import com.prilaren.googleanalysis.debug.activity.EventSelectActivity;

/**
 * Closes the event settings.
 */
public final class SelectBackListener implements View.OnClickListener {
    public final EventSelectActivity activity;

    public SelectBackListener(EventSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
