/*
 * Fixed-size 300×353 dp dialog with a login button and a text button, both handled by one
 * LoginPromptClickListener that notifies the RefillListener and dismisses. Outside touches do not
 * cancel it. Because cancelOnBack is true, ConfigurableDialog's key listener consumes back-key
 * releases, so the back key does not close it either.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.accarunit.slowmotion.cn.R;

import app.thumb.SystemUtils;

public final class RefillSuccessDialog extends ConfigurableDialog {

    public RelativeLayout weChatLoginButton;
    public TextView talkNextTimeButton;
    public RefillListener listener;

    public RefillSuccessDialog(Context context) {
        super(context,
                R.layout.dialog_refill_success_not_logged_in,
                SystemUtils.dpToPx(300f),
                SystemUtils.dpToPx(353f),
                false,
                true,
                R.style.Dialog);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // super.onCreate sets the content view, so it must run before the views are looked up.
        super.onCreate(savedInstanceState);
        weChatLoginButton = findViewById(R.id.weChatLoginBtn);
        talkNextTimeButton = findViewById(R.id.talkNextTimeBtn);
        // One listener instance serves both buttons, since it tells them apart by view ID.
        LoginPromptClickListener loginPromptClickListener = new LoginPromptClickListener(this);
        weChatLoginButton.setOnClickListener(loginPromptClickListener);
        talkNextTimeButton.setOnClickListener(loginPromptClickListener);
    }

    public interface RefillListener {
        void onWeChatLogin();
        void onTalkNextTime();
    }
}
