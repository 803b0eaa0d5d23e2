/*
 * Full-screen, non-cancelable message dialog fragment with two buttons and four text views.
 * newInstance stores four strings on the instance. onCreateView inflates the layout, requires six
 * views, keeps them in a LayoutHolder2, attaches a click dispatcher to each button and copies the
 * strings into the binding's text views.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.accarunit.slowmotion.cn.R;

import app.binding.LayoutHolder2;
import app.common.CommonUtils;
import app.cut.handlers.ClickDispatcher;

public class MessageDialog extends BaseDialogFragment {

    public interface MessageDialogListener {
        void onPrimaryClick();

        void onSecondaryClick();
    }

    public static final int CONSTANT_KIND = 0;
    public MessageDialogListener listener;

    public LayoutHolder2 binding;
    /**
     * These four strings are set only by newInstance and read once in onCreateView. A null string
     * leaves its text view empty, because TextView shows null text as empty.
     */
    public String firstText;
    public String secondText;
    public String thirdText;
    public String fourthText;

    /**
     * Arguments map in order onto the binding's firstTextView, secondTextView, thirdTextView and
     * fourthTextView. Disabling cancel means back presses and outside touches do not close the
     * fragment.
     */
    public static MessageDialog newInstance(String firstText, String secondText, String thirdText, String fourthText) {
        MessageDialog fragment = new MessageDialog();
        fragment.firstText = firstText;
        fragment.secondText = secondText;
        fragment.thirdText = thirdText;
        fragment.fourthText = fourthText;
        fragment.setCancelable(false);
        fragment.setStyle(1, R.style.FullScreenDialog);
        return fragment;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = this.getLayoutInflater().inflate(R.layout.dialog_style1, (ViewGroup)null, false);
        // The content view's ID comes from the R class of com.weltetec.basetemplateinfo, not from
        // the app's own R.
        int missingViewId = com.weltetec.basetemplateinfo.R.id.content;
        TextView contentView = (TextView)CommonUtils.findChildViewById(root, com.weltetec.basetemplateinfo.R.id.content);
        if (contentView != null) {
            // Each lookup first records its ID in missingViewId, so a null result falls through to
            // the exception naming that view. For example, with content and oneBtn present but
            // titleTV absent, the message names titleTV.
            missingViewId = R.id.oneBtn;
            RelativeLayout oneButton = (RelativeLayout)CommonUtils.findChildViewById(root, R.id.oneBtn);
            if (oneButton != null) {
                missingViewId = R.id.titleTV;
                TextView titleView = (TextView)CommonUtils.findChildViewById(root, R.id.titleTV);
                if (titleView != null) {
                    missingViewId = R.id.tv_one;
                    TextView oneText = (TextView)CommonUtils.findChildViewById(root, R.id.tv_one);
                    if (oneText != null) {
                        missingViewId = R.id.tv_two;
                        TextView twoText = (TextView)CommonUtils.findChildViewById(root, R.id.tv_two);
                        if (twoText != null) {
                            missingViewId = R.id.twoBtn;
                            RelativeLayout twoButton = (RelativeLayout)CommonUtils.findChildViewById(root, R.id.twoBtn);
                            if (twoButton != null) {
                                // The binding is built only once all six lookups have returned
                                // non-null views, so its fields can be cast and used below without
                                // null checks.
                                this.binding = new LayoutHolder2((RelativeLayout)root, contentView, oneButton, titleView, oneText, twoText, twoButton);
                                // The two buttons use different ClickDispatcher classes, one from
                                // app.cut.handlers with code 25 and one from app.dispatch with
                                // code 26.
                                oneButton.setOnClickListener(new ClickDispatcher(this, 25));
                                ((RelativeLayout)this.binding.secondButton).setOnClickListener(new app.dispatch.ClickDispatcher(this, 26));
                                ((TextView)this.binding.firstTextView).setText(this.firstText);
                                ((TextView)this.binding.secondTextView).setText(this.secondText);
                                ((TextView)this.binding.thirdTextView).setText(this.thirdText);
                                ((TextView)this.binding.fourthTextView).setText(this.fourthText);
                                return this.binding.getRoot();
                            }
                        }
                    }
                }
            }
        }

        // getResourceName gives the full package:type/name form of the missing ID for the
        // exception text.
        String missingId = root.getResources().getResourceName(missingViewId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
