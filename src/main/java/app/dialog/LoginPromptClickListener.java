/*
 * Shared click handler for RefillSuccessDialog's two buttons, which it tells apart by view ID.
 * Each button notifies the dialog's RefillListener when one is set and then dismisses the dialog;
 * clicks from other views do nothing.
 */
package app.dialog;

import android.view.View;

public final class LoginPromptClickListener
    implements View.OnClickListener {
    public final RefillSuccessDialog owner;
  
    @Override public final void onClick(View button) {
        final int id = button.getId();
        if (id == owner.weChatLoginButton.getId()) {
            if (owner.listener != null) {
                owner.listener.onTalkNextTime();
            }
            owner.dismiss();
        } else if (id == owner.talkNextTimeButton.getId()) {
            if (owner.listener != null) {
                owner.listener.onWeChatLogin();
            }
            owner.dismiss();
        }
    }
  
    public LoginPromptClickListener(RefillSuccessDialog owner) {
        this.owner = owner;
    }
}
