/*
 * Full-screen, non-cancelable message dialog fragment with one button. newInstance stores a
 * message and a title. onCreateView requires the OK button and two text views, keeps them in a
 * FileImportBinding, attaches a ClickDispatcher to the OK button and shows the title and message.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.accarunit.slowmotion.cn.R;

import app.common.CommonUtils;
import app.cut.handlers.ClickDispatcher;
import viewbinding.FileImportBinding;

public class SimpleMessageDialog extends BaseDialogFragment {
    public static final int CONSTANT_KIND = 0;
    public FileImportBinding binding;
    public String message;
    public String title;

    
    /**
     * The message comes before the title in the parameter list. Disabling cancel means back
     * presses and outside touches do not close the fragment.
     */
    public static SimpleMessageDialog newInstance(String message, String title) {
        SimpleMessageDialog fragment = new SimpleMessageDialog();
        fragment.message = message;
        fragment.title = title;
        fragment.setCancelable(false);
        fragment.setStyle(1, R.style.FullScreenDialog);
        return fragment;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = this.getLayoutInflater().inflate(R.layout.dialog_style2, (ViewGroup)null, false);
        // Each lookup first records its ID in missingViewId, so a null result leads to an
        // exception naming that view. For example, a layout without tv_content fails with that
        // name.
        int missingViewId = R.id.btnOk;
        FrameLayout okButton = (FrameLayout)CommonUtils.findChildViewById(root, R.id.btnOk);
        if (okButton != null) {
            missingViewId = R.id.tv;
            TextView textView = (TextView)CommonUtils.findChildViewById(root, R.id.tv);
            if (textView != null) {
                missingViewId = R.id.tv_content;
                TextView contentView = (TextView)CommonUtils.findChildViewById(root, R.id.tv_content);
                if (contentView != null) {
                    // The tv view and the tv_content view are passed in that order, and the title
                    // and message are then set through the binding's titleView and messageView.
                    this.binding = new FileImportBinding((RelativeLayout)root, okButton, textView, contentView, 5);
                    okButton.setOnClickListener(new ClickDispatcher(this, 26));
                    ((TextView)this.binding.titleView).setText(this.title);
                    ((TextView)this.binding.messageView).setText(this.message);
                    return this.binding.getRoot();
                }
            }
        }

        // getResourceName gives the full package:type/name form of the missing ID for the
        // exception text.
        String missingId = root.getResources().getResourceName(missingViewId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
