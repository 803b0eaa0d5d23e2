package app.dialog;

import android.view.View;

/**
 * Both buttons of the exchange notice close it; its listener has nothing to be told.
 */
public final class ExchangeSuccessClickListener implements View.OnClickListener {
    public final ExchangeSuccessDialog dialog;

    public ExchangeSuccessClickListener(ExchangeSuccessDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        if (id == dialog.weChatLoginButton.getId() || id == dialog.talkNextTimeButton.getId()) {
            dialog.dismiss();
        }
    }
}
