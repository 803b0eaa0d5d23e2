/*
 * Consent prompt that says continued use needs agreement, with the user agreement and privacy
 * policy titles as clickable links, plus a tip line built around the app's label. Its dismiss
 * handler is DismissListener mode 0, which reads agreed and listener to either accept privacy or
 * finish the host activity. Cancel and ok clicks go to ClickDispatcher codes 12 and 10.
 */
package app.dialog;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.App;
import com.weltetec.garlator.activity.PrivacyDetailActivity;
import app.dispatch.ClickDispatcher;
import app.helper.AppHelper;
import basedialog.BaseCustomDialog;
import gammamath.Strings;

public final class PrivacyTipDialog extends BaseCustomDialog<PrivacyTipDialog> {
    public TextView cancelButton;
    public ConstraintLayout okButton;
    public PrivacyListener listener;
    public TextView contentText;
    public TextView tipText;

    @Override
    public final View createView() {
        PrivacyTipDialog dialog = this;
        View view = LayoutInflater.from(dialog.context)
                .inflate(R.layout.dialog_cn_privacy_tip, dialog.container, false);
        dialog.contentText = view.findViewById(R.id.tv_content);
        dialog.tipText = view.findViewById(R.id.tv_tip);
        dialog.cancelButton = view.findViewById(R.id.cancel_btn);
        dialog.okButton = view.findViewById(R.id.ok_btn);
        return view;
    }

    /**
     * Read by DismissListener when the dialog closes. True takes the accept path; false finishes
     * the host activity when a listener is set.
     */
    public boolean agreed;

    /**
     * The titles come in the opposite order to PrivacyDialog's text. Each is found by indexOf, so
     * order does not matter, but both must be present verbatim.
     */
    public String tipMessage =
            "需同意个人信息保护指引才能继续使用\n" +
                    "《用户协议》和《隐私政策》\n";
    public PrivacyTipDialog(Context context, PrivacyListener editListener) {
        super(context);
        listener = editListener;
        setCanceledOnTouchOutside(false);
        // Passing DismissListener mode 0 is what makes that listener's cast of its owner to
        // PrivacyTipDialog hold.
        setOnDismissListener(new DismissListener(this, 0));
    }

    @Override
    public final void bindViews() {
        String privacyTip = tipMessage;
        SpannableString spannableString = new SpannableString(privacyTip);
        // The spans go on contentText, so contentText gets the movement method, not tipText.
        contentText.setMovementMethod(LinkMovementMethod.getInstance());
        // 6 is the length of each bracketed link title
        int key1_indexOf = privacyTip.indexOf("《隐私政策》");
        // Worked example: the first line has 17 characters and its newline sits at index 17. So
        // 《用户协议》 spans 18 to 24, 和 sits at 24, and 《隐私政策》 spans 25 to 31.
        spannableString.setSpan(new PrivacyPolicySpan(),
                key1_indexOf, key1_indexOf + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        int key2_indexOf = privacyTip.indexOf("《用户协议》");
        spannableString.setSpan(new UserAgreementSpan(),
                key2_indexOf, key2_indexOf + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentText.setText(spannableString);


        // The label is read through the application context, not the dialog's, and is placed
        // between the two fixed sentence parts.
        String name = AppHelper.getAppLabel(App.context);
        tipText.setText(Strings.newBuilder("如不同意该指引，很遗憾，您将无法使用")
                .append(name)
                .append("，点击上述链接了解个人信息保护指引。")
                .toString());

        cancelButton.setOnClickListener(new app.cut.handlers.ClickDispatcher(this, 12));
        okButton.setOnClickListener(new ClickDispatcher(this, 10));
    }






    public interface PrivacyListener {


    }

    /**
     * Draws in opaque blue without an underline and opens PrivacyDetailActivity with isPrivacy
     * true. UserAgreementSpan passes false.
     */
    public final class PrivacyPolicySpan extends ClickableSpan {
        @Override
        public final void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(0xff0099ff);
            ds.setUnderlineText(false);
        }

        @Override
        public final void onClick(View widget) {
            Intent intent = new Intent(getContext(), PrivacyDetailActivity.class);
            intent.putExtra("isPrivacy", true);
            getContext().startActivity(intent);
        }
    }

    public final class UserAgreementSpan extends ClickableSpan {
        @Override
        public final void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(0xff0099ff);
            ds.setUnderlineText(false);
        }

        @Override
        public final void onClick(View widget) {
            Intent intent = new Intent(getContext(), PrivacyDetailActivity.class);
            intent.putExtra("isPrivacy", false);
            getContext().startActivity(intent);
        }
    }


}
