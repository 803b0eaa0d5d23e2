/*
 * Binds the dialog fragment's views from the inflated layout and undoes that binding. The fragment
 * gets an instance from ButterKnife.bind in onCreateView and calls unbind from onDestroyView.
 */
package com.weltetec.garlator.view.dialog;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import com.accarunit.slowmotion.cn.R;

import butterknife.internal.Utils;

public class GoogleDriveLoadDialogFragment_ViewBinding implements Unbinder {
    public GoogleDriveLoadDialogFragment target;

    public View cancelView;

    public GoogleDriveLoadDialogFragment_ViewBinding(GoogleDriveLoadDialogFragment target, View source) {
        this.target = target;

        // findRequiredView fails when an id is missing from the layout, so every bound field is
        // non-null after construction.
        target.tvLoading = Utils.castView(Utils.findRequiredView(source, R.id.tv_loading, "field 'tvLoading'"), R.id.tv_loading, "field 'tvLoading'", TextView.class);
        target.tvProgress = Utils.castView(Utils.findRequiredView(source, R.id.tv_progress, "field 'tvProgress'"), R.id.tv_progress, "field 'tvProgress'", TextView.class);
        target.pbLoading = Utils.castView(Utils.findRequiredView(source, R.id.pb_loading, "field 'pbLoading'"), R.id.pb_loading, "field 'pbLoading'", ProgressBar.class);
        View view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onClick'");
        target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
        cancelView = view;
        // Cancel taps go through CancelClickListener to the fragment's onClick, and cancelView is
        // kept so that unbind can remove the listener.
        view.setOnClickListener(new CancelClickListener(target));

        target.tvFileSize = Utils.castView(Utils.findRequiredView(source, R.id.tv_file_size, "field 'tvFileSize'"), R.id.tv_file_size, "field 'tvFileSize'", TextView.class);
    }

    @Override
    public final void unbind() {
        GoogleDriveLoadDialogFragment target = this.target;
        // A second unbind fails fast, which is why the fragment nulls its unbinder after one call.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.tvLoading = null;
        target.tvProgress = null;
        target.pbLoading = null;
        target.tvCancel = null;
        target.tvFileSize = null;

        // Removing the listener drops the view's reference to the fragment.
        cancelView.setOnClickListener(null);
        cancelView = null;
    }
}
