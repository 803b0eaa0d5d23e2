/*
 * Inflates a progress layout holding a cancel button, a progress bar, a title and a warning, and
 * checks that each view exists. It binds the views into an ItemViewHolder and routes the cancel
 * button to a ClickDispatcher. titleText and warningText must be assigned before the view is
 * created, because they are copied into the labels only here.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.binding.ItemViewHolder;
import app.dispatch.ClickDispatcher;
import views.ViewFinder;

import com.accarunit.slowmotion.cn.R;

public class FormatConversionProgressDialog extends BaseDialogFragment {
    public static final int DEFAULT_VALUE = 0;
    public String titleText;
    public String warningText;
    public ItemViewHolder binding;

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = getLayoutInflater().inflate(R.layout.dialog_tc_common, null, false);
        // id follows the current lookup, so the exception at the end names the first view found
        // missing.
        int id = R.id.btnCancel;
        View cancelButton = (TextView) ViewFinder.findChildView(view, R.id.btnCancel);
        if (cancelButton != null) {
            id = R.id.pbProgress;
            ProgressBar progressBar = (ProgressBar) ViewFinder.findChildView(view, R.id.pbProgress);
            if (progressBar != null) {
                id = R.id.tvTitle;
                TextView titleView = (TextView) ViewFinder.findChildView(view, R.id.tvTitle);
                if (titleView != null) {
                    id = R.id.tvWarning;
                    TextView warningView = (TextView) ViewFinder.findChildView(view, R.id.tvWarning);
                    if (warningView != null) {
                        this.binding = new ItemViewHolder((RelativeLayout) view, cancelButton, progressBar, titleView, warningView, 1);
                        // The texts are applied after the click wiring. A null titleText or
                        // warningText leaves the matching label empty, and later changes to these
                        // fields do not reach the labels.
                        cancelButton.setOnClickListener(new ClickDispatcher(this, 28));
                        ((TextView) this.binding.thirdView).setText(this.titleText);
                        ((TextView) this.binding.fourthView).setText(this.warningText);
                        return this.binding.getRoot();
                    }
                }
            }
        }
        // Reached only when one of the lookups above returned null.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
