package debugview;

import android.Manifest;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.prilaren.googleanalysis.debug.activity.EventSelectActivity;
import com.prilaren.googleanalysis.debug.service.FloatViewService;

import app.version.VersionNotifier;

/**
 * Turns the float view on or off. Turning it on needs the permission to draw over other apps: without
 * it the permission is asked for, the screen's answer handling sends the user to its settings, and
 * the switch stays off.
 */
public final class DebugSwitchListener implements View.OnClickListener {
    public final EventSelectActivity activity;

    public DebugSwitchListener(EventSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        VersionNotifier notifier = VersionNotifier.SingletonHolder.instance;
        if (!view.isSelected()) {
            if (!Settings.canDrawOverlays(activity)) {
                activity.requestPermissions(new String[]{Manifest.permission.SYSTEM_ALERT_WINDOW}, 1);
                return;
            }
            activity.startService(new Intent(activity, FloatViewService.class));
        } else {
            // The service's receiver stops it.
            Intent intent = new Intent("action_float_service_op");
            intent.putExtra("stop", true);
            activity.sendBroadcast(intent);
        }
        view.setSelected(!view.isSelected());
        notifier.floatServiceOn = view.isSelected();
        activity.refreshStateColors();
    }
}
