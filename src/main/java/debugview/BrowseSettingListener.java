package debugview;

import android.content.Intent;
import android.view.View;

import com.prilaren.googleanalysis.debug.activity.EventBrowseActivity;
import com.prilaren.googleanalysis.debug.activity.EventSelectActivity;

/**
 * Opens the event settings, where the float view and the events it shows are chosen.
 */
public final class BrowseSettingListener implements View.OnClickListener {
    public final EventBrowseActivity activity;

    public BrowseSettingListener(EventBrowseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.startActivity(new Intent(activity, EventSelectActivity.class));
    }
}
