/*
 * Dialog fragment that inflates a failure notice with a title and an OK button and routes the
 * button through ClickDispatcher.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.accarunit.slowmotion.cn.R;

import app.dispatch.ClickDispatcher;
import views.ViewFinder;
import viewbinding.SimpleDialogBinding;

public class OptimizeMediaFailedDialog extends BaseDialogFragment {
    public SimpleDialogBinding binding;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        View view = getLayoutInflater().inflate(R.layout.dialog_optimize_media_failed, null, false);
        int id = R.id.btnOk;
        // Required views are looked up in turn, and id tracks the one being checked. The thrown
        // error therefore names the first missing view, for example tvTitle when btnOk exists but
        // the title does not.
        TextView okBtn = (TextView) ViewFinder.findChildViewById(view, R.id.btnOk);
        if (okBtn != null) {
            id = R.id.tvTitle;
            TextView titleTV = (TextView) ViewFinder.findChildViewById(view, R.id.tvTitle);
            if (titleTV != null) {
                ((TextView) (binding = new SimpleDialogBinding((RelativeLayout) view, okBtn, titleTV, 4)).first)
                        .setOnClickListener(new ClickDispatcher(this, 17));
                return binding.getRoot();
            }
        }
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
