/*
 * Dialog fragment offering a WeChat login button and a jump-over button, above a pre-pay tip with
 * a linked phrase. onCreateView checks three views, binds them, turns the highlighted phrase into
 * a PrivacyLinkSpan link and attaches the clicks. Login goes to DialogClickListener mode 0, which
 * dismisses the dialog and, when listener is set, clears the activity's skippedLogin flag and
 * starts WeChat login. Jump-over goes to JumpOverClickListener.
 */
package app.dialog;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.accarunit.slowmotion.cn.R;
import viewbinding.FileImportBinding;
import app.privacy.PrivacyLinkSpan;
import views.ViewLookup;

public class WxLoginTrialDialog extends BaseDialogFragment {
    public static final int DEFAULT_MODE = 0;

    public FileImportBinding binding;

    /**
     * DialogClickListener checks this for null before casting it to SplashBillingCallback. When it
     * is null, a login click only dismisses the dialog.
     */
    public TrialListener listener;


    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = getLayoutInflater().inflate(R.layout.dialog_wx_login_before_trial, null, false);
        // missingId moves ahead before each lookup, so the exception names the first view that is
        // absent.
        int missingId = R.id.btn_jump_over;
        TextView jumpOverButton = (TextView) ViewLookup.find(view, R.id.btn_jump_over);
        if (jumpOverButton != null) {
            missingId = R.id.btn_wx_login;
            RelativeLayout wxLoginButton = (RelativeLayout) ViewLookup.find(view, R.id.btn_wx_login);
            if (wxLoginButton != null) {
                missingId = R.id.tv_pre_pay;
                TextView prePayText = (TextView) ViewLookup.find(view, R.id.tv_pre_pay);
                if (prePayText != null) {
                    binding = new FileImportBinding((RelativeLayout) view, jumpOverButton, wxLoginButton, prePayText, 6);

                    String tip = getString(R.string.pay_pre_tip);
                    SpannableString spannableString = new SpannableString(tip);
                    ((TextView) binding.third).setMovementMethod(LinkMovementMethod.getInstance());
                    String highlight = getString(R.string.pay_pre_tip_highlight);
                    // The highlight must occur in the tip for the current locale, or indexOf gives
                    // -1 and an invalid range. Example: a 4-character highlight at index 10 spans
                    // 10 to 14, with the end exclusive.
                    int indexOf = tip.indexOf(highlight);
                    int len = highlight.length();
                    spannableString.setSpan(new PrivacyLinkSpan(),
                            indexOf, indexOf + len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ((TextView) binding.third).setText(spannableString);

                    ((RelativeLayout) binding.second).setOnClickListener(new DialogClickListener(this, 0));
                    ((TextView) binding.first).setOnClickListener(new JumpOverClickListener(this, 0));

                    return binding.rootView();
                }
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }


    public interface TrialListener {

    }

}
