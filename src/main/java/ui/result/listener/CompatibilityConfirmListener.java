package ui.result.listener;

import android.app.Activity;
import android.content.Intent;

import app.clicks.AppUtils;
import app.dialog.CompatibilityModeConfirmDialog;
import compat.CompatibilityStats;
import com.weltetec.garlator.activity.result.ResultActivity;

public final class CompatibilityConfirmListener implements CompatibilityModeConfirmDialog.ConfirmListener {
    public final ResultActivity activity;

    public CompatibilityConfirmListener(ResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        // The mode is stored before finishing. The code is RESULT_CANCELED, so the extra, not
        // the code, carries the choice to the caller.
        CompatibilityStats.getInstance().setCompatibilityMode(true);
        Intent intent = new Intent();
        intent.putExtra("open_compatibility_mode", true);
        activity.setResult(Activity.RESULT_CANCELED, intent);
        activity.finish();
        AppUtils.sendEvent("cn_core data", "\u517c\u5bb9\u6a21\u5f0f_\u6253\u5f00_\u5b8c\u6210\u9875");
    }
}
