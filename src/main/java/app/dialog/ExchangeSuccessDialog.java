/*
 * Fixed-size dialog, 300 by 320 dp, built from the not-logged-in exchange-success layout. Its two
 * buttons are looked up in onCreate and both report to one ExchangeSuccessClickListener that
 * receives this dialog.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.accarunit.slowmotion.cn.R;
import app.thumb.SystemUtils;

public final class ExchangeSuccessDialog extends ConfigurableDialog {
    public RelativeLayout weChatLoginButton;
    public TextView talkNextTimeButton;

    public WeChatLoginListener callback;

    /**
     * Marker interface with no methods; nothing in this class reads callback.
     */
    public interface WeChatLoginListener {

    }

    public ExchangeSuccessDialog(Context context) {
        super(context,
                R.layout.dialog_exchange_success_not_logged_in,
                SystemUtils.dpToPx(300.0F),
                SystemUtils.dpToPx(320.0F),
                false,
                true,
                R.style.Dialog
        );
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        weChatLoginButton = findViewById(R.id.weChatLoginBtn);
        talkNextTimeButton = findViewById(R.id.talkNextTimeBtn);

        // One listener instance serves both buttons, so any difference in what they do depends on
        // the view passed to onClick.
        ExchangeSuccessClickListener onClick = new ExchangeSuccessClickListener(this);
        weChatLoginButton.setOnClickListener(onClick);
        talkNextTimeButton.setOnClickListener(onClick);
    }

}
