/*
 * Dialog fragment that shows content text next to a close button. onCreateView inflates the
 * layout, checks that both required views exist, wraps them in a SimpleDialogBinding and fills the
 * text. content must be set before the view is created, because it is copied only here. Close
 * clicks go to ClickDispatcher code 22.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import viewbinding.SimpleDialogBinding;

import com.accarunit.slowmotion.cn.R;
import app.cut.handlers.ClickDispatcher;
import views.ViewLookup;

public class QaDialog extends BaseDialogFragment {
    public static final int DEFAULT_MODE = 0;

    public SimpleDialogBinding binding;
    public String content;


    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = getLayoutInflater().inflate(R.layout.dialog_qa, null, false);
        // missingId follows the view being checked, so the exception names the first one that is
        // absent.
        int missingId = R.id.btn_close;
        ImageView closeButton = (ImageView) ViewLookup.find(view, R.id.btn_close);
        if (closeButton != null) {
            missingId = R.id.contentTV;
            TextView contentText = (TextView) ViewLookup.find(view, R.id.contentTV);
            if (contentText != null) {
                binding = new SimpleDialogBinding((RelativeLayout) view, closeButton, contentText, 6);
                ((ImageView) binding.first).setOnClickListener(new ClickDispatcher(this, 22));
                ((TextView) binding.third).setText(content);

                return binding.getRoot();
            }
        }
        // Reached only when a lookup returned null. The resource name of that id goes into the
        // message.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
