/*
 * Handles broadcasts for a floating debug view: a "display" string extra is posted to
 * DisplayManager's root layout; otherwise, a true "stop" extra stops the owning service.
 */
package floatview.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.prilaren.googleanalysis.debug.service.FloatViewService;

import debugview.DisplayManager;
import floatview.DisplayRunnable;

public final class FloatViewReceiver extends BroadcastReceiver {

    public final FloatViewService service;

    public FloatViewReceiver(final FloatViewService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The "display" extra takes precedence, so an intent carrying both extras does not stop
        // the service.
        if (intent.getStringExtra("display") != null) {
            final String str = intent.getStringExtra("display");
            final DisplayManager display = DisplayManager.getInstance();
            final View view = display.rootLayout;
            // With no root layout the text is dropped; post runs DisplayRunnable on that view's UI
            // thread.
            if (view != null) {
                view.post(new DisplayRunnable(display, str));
            }
        } else if (intent.getBooleanExtra("stop", false)) {
            service.stopSelf();
        }
    }
}
