/*
 * Handles confirmation of the compatibility-mode dialog on the cut screen. It turns the global
 * compatibility flag on and closes the activity with a canceled result that carries the
 * open_compatibility_mode extra. It then reports an analytics event.
 */
package app.cut;

import android.app.Activity;
import android.content.Intent;

import com.weltetec.garlator.activity.cut.CutActivity;

import app.clicks.AppUtils;
import app.dialog.CompatibilityModeConfirmDialog;
import compat.CompatibilityStats;

import java.util.Objects;

public final class CompatibilityModeListener implements CompatibilityModeConfirmDialog.ConfirmListener {
    public final CutActivity activity;

    public CompatibilityModeListener(final CutActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onConfirm() {
        CompatibilityStats.getInstance().setCompatibilityMode(true);
        final CutActivity activity = this.activity;
        Objects.requireNonNull(activity);
        final Intent intent = new Intent();
        intent.putExtra("open_compatibility_mode", true);
        // The result is canceled rather than OK, so the boolean extra is what tells the caller why
        // the screen closed.
        activity.setResult(Activity.RESULT_CANCELED, intent);
        activity.finish();
        AppUtils.reportEvent("cn_core data", "\u517c\u5bb9\u6a21\u5f0f_\u6253\u5f00_\u88c1\u526a\u9875");
    }
}
