/*
 * Full-screen, non-cancelable dialog fragment that shows a given message with an OK button.
 * newInstance stores the message, and onCreateView writes it into the content text after binding
 * both views.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.accarunit.slowmotion.cn.R;

import views.ViewFinder;
import app.cut.handlers.ClickDispatcher;
import viewbinding.SimpleDialogBinding;

public class UnsupportedFeatureDialog extends BaseDialogFragment {
    public SimpleDialogBinding binding;
    public String message;

    /**
     * Intended entry point, since message is read only in onCreateView; a plain constructor leaves
     * the text null.
     */
    public static UnsupportedFeatureDialog newInstance(String message) {
        UnsupportedFeatureDialog dialog = new UnsupportedFeatureDialog();
        dialog.message = message;
        dialog.setCancelable(false);
        // Style 1 is DialogFragment.STYLE_NO_TITLE, combined with the FullScreenDialog theme.
        dialog.setStyle(1, R.style.FullScreenDialog);
        return dialog;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        View view = getLayoutInflater().inflate(R.layout.dialog_oop, null, false);
        int id = R.id.btn_ok;
        View okBtn = (RelativeLayout) ViewFinder.findChildViewById(view, R.id.btn_ok);
        if (okBtn != null) {
            id = R.id.tv_content;
            TextView contentTV = (TextView) ViewFinder.findChildViewById(view, R.id.tv_content);
            if (contentTV != null) {
                binding = new SimpleDialogBinding((RelativeLayout) view, okBtn, contentTV, 6);
                okBtn.setOnClickListener(new ClickDispatcher(this, 19));
                ((TextView) binding.third).setText(message);
                return binding.getRoot();
            }
        }
        // Reached when btn_ok or tv_content is missing; id names whichever of the two was checked
        // last.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
