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

public class VideoNotSupportDialog extends BaseDialogFragment {
    public SimpleDialogBinding binding;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        View view = getLayoutInflater().inflate(R.layout.dialog_video_not_support, null, false);
        // id always names the view being looked up next, so the exception reports the first
        // missing one.
        int id = R.id.btnOk;
        // The button here is a TextView. The root is still cast to RelativeLayout, so the layout
        // root must be one.
        View okBtn = (TextView) ViewFinder.findChildViewById(view, R.id.btnOk);
        if (okBtn != null) {
            id = R.id.tvTitle;
            TextView titleTV = (TextView) ViewFinder.findChildViewById(view, R.id.tvTitle);
            if (titleTV != null) {
                binding = new SimpleDialogBinding((RelativeLayout) view, okBtn, titleTV, 7);
                okBtn.setOnClickListener(new ClickDispatcher(this, 29));
                return binding.getRoot();
            }
        }
        // Reached only when a required child view is missing.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
