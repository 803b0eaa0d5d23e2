/*
 * Shows a compatibility-mode confirmation dialog when the compatibility option of the resolution
 * picker is clicked. The dialog is built lazily and cached in a field of the activity, so later
 * clicks show that same instance again.
 */
package app.speed;

import com.weltetec.garlator.activity.edit.speed.SpeedAdjustActivity;
import com.weltetec.garlator.view.CompatibleResolutionSelectView;

import app.dialog.CompatibilityModeConfirmDialog;

public final class CompatibilityModeHandler implements CompatibleResolutionSelectView.CompatibilityModeListener {
   public final SpeedAdjustActivity activity;
   public CompatibilityModeHandler(SpeedAdjustActivity activity) {
      super();
      this.activity = activity;
   }
   @Override
   public final void onCompatibilityClick() {
      SpeedAdjustActivity speedActivity = this.activity;
      // Setup runs only while nothing is cached. The dialog is made non-cancelable and gets the
      // activity's compatibility listener.
      if (speedActivity.exportFailedListener == null) {
         speedActivity.exportFailedListener = CompatibilityModeConfirmDialog.newInstance();
         speedActivity.exportFailedListener.setCancelable(false);
         speedActivity.exportFailedListener.listener = speedActivity.compatibilityModeListener;
      }
      speedActivity.exportFailedListener.show(this.activity.getSupportFragmentManager(), "CompatibilityModeConfirm");
   }
}
