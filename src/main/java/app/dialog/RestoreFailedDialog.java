/*
 * Dialog of 300 by 326 dp, inflated from dialog_restore_failed. It shows a message and a sign-in
 * label supplied by the caller, plus an underlined contact link. Callers set messageText and
 * weChatSignInText before the dialog is first created, because onCreate copies them into the views
 * only once.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.thumb.SystemUtils;

import com.accarunit.slowmotion.cn.R;

public final class RestoreFailedDialog extends ConfigurableDialog {

    public RestoreFailedDialog(Context context) {
        super(context, R.layout.dialog_restore_failed, SystemUtils.dpToPx(300.0F), SystemUtils.dpToPx(326.0F),
                false, true, R.style.Dialog);
        // Kept so that RestoreFailedClickListener can cast it to an Activity when launching
        // feedback.
        this.context = context;
    }

    public RelativeLayout weChatSignInBtn;
    public TextView talkNextBtn;
    public TextView messageTV;
    public TextView weChatSignInTV;
    public TextView contactUsTV;
    public Context context;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        weChatSignInBtn = findViewById(R.id.weChatSignInBtn);
        talkNextBtn = findViewById(R.id.talkNextTimeBtn);
        messageTV = findViewById(R.id.messageTV);
        weChatSignInTV = findViewById(R.id.weChatSignInTV);
        contactUsTV = findViewById(R.id.dialogContactUsTV);
        // setFlags replaces all paint flags with underline alone, so anti-aliasing is switched
        // back on in the next line.
        contactUsTV.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        contactUsTV.getPaint().setAntiAlias(true);

        // Changes to messageText or weChatSignInText after this point do not reach the views.
        messageTV.setText(messageText);
        weChatSignInTV.setText(weChatSignInText);
        RestoreFailedClickListener clickListener = new RestoreFailedClickListener(this);
        weChatSignInBtn.setOnClickListener(clickListener);
        talkNextBtn.setOnClickListener(clickListener);
        contactUsTV.setOnClickListener(clickListener);
    }

    public interface RestoreFailedListener {

    }

    /**
     * When set, it must be a WaitDialogCallback for the sign-in button to run its dismissAction.
     */
    public RestoreFailedListener listener;
    public String messageText;

    public String weChatSignInText;
}
