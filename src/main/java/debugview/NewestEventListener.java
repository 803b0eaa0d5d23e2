package debugview;

import android.view.View;

import com.prilaren.googleanalysis.debug.activity.EventSelectActivity;

import app.version.VersionNotifier;

/**
 * Turns the newest-event switch on or off: while it is on, the float view shows every event that
 * is logged, not only the selected ones.
 */
public final class NewestEventListener implements View.OnClickListener {
    public final EventSelectActivity activity;

    public NewestEventListener(EventSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        view.setSelected(!view.isSelected());
        VersionNotifier.SingletonHolder.instance.newestEventOn = view.isSelected();
        activity.refreshStateColors();
    }
}
