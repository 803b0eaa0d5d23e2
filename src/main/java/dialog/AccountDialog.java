package dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.accarunit.slowmotion.cn.R;

import app.dialog.ConfigurableDialog;
import app.dialog.PromptDialog;
import app.thumb.SystemUtils;

/**
 * Tells a signed-in user that a gift code was redeemed onto the account; its button closes it.
 */
public final class AccountDialog extends ConfigurableDialog {
    public PromptDialog.Listener callback;

    public AccountDialog(Context context) {
        super(context, R.layout.dialog_single_button, SystemUtils.dpToPx(300.0F), SystemUtils.dpToPx(160.0F), true, true, R.style.Dialog);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ((TextView) findViewById(R.id.singleButtonMessageTV)).setText(R.string.account_exchange_success);
        findViewById(R.id.singleButtonCloseBtn).setOnClickListener(v -> dismiss());
    }
}
