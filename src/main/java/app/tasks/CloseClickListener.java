/*
 * Click handler that finishes the given privacy detail activity, closing that screen when the
 * attached view is tapped.
 */
package app.tasks;

import android.view.View;

import com.weltetec.garlator.activity.PrivacyDetailActivity;

public final class CloseClickListener implements View.OnClickListener {
    public final PrivacyDetailActivity activity;

    public CloseClickListener(PrivacyDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
