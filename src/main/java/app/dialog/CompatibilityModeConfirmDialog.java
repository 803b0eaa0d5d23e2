/*
 * Full-screen, non-cancelable confirmation dialog fragment. onCreateView inflates the layout,
 * checks that each required view exists, keeps them in a LayoutHolder and wires the clicks. The
 * yes button uses ButtonClickListener action 0, which dismisses and then calls the ConfirmListener
 * held in listener. The binding's background layout uses action 1, which only dismisses. Because
 * onConfirm is called only when listener is non-null, the listener has to be assigned before the
 * user presses yes.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.accarunit.slowmotion.cn.R;

import app.binding.LayoutHolder;
import app.cut.handlers.ClickDispatcher;
import app.common.CommonUtils;

public class CompatibilityModeConfirmDialog extends BaseDialogFragment {
    public static final int defaultKind = 0;

    public CompatibilityModeConfirmDialog.ConfirmListener listener;
    public LayoutHolder binding;

    public static CompatibilityModeConfirmDialog newInstance() {
        CompatibilityModeConfirmDialog fragment = new CompatibilityModeConfirmDialog();
        // Disabling cancel stops back presses and outside touches from closing the fragment, so
        // closing is left to the click handlers wired in onCreateView.
        fragment.setCancelable(false);
        fragment.setStyle(1, R.style.FullScreenDialog);
        return fragment;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = this.getLayoutInflater().inflate(R.layout.dialog_compatibility_mode_confirm, (ViewGroup)null, false);
        // missingViewId is set to each ID just before that view is looked up, so a null lookup
        // leaves it naming the first missing view. For example, a layout with cancelBtn and
        // clTitle but no tvTitle fails with the resource name of tvTitle.
        int missingViewId = R.id.cancelBtn;
        TextView cancelButton = (TextView)CommonUtils.findChildViewById(root, R.id.cancelBtn);
        if (cancelButton != null) {
            missingViewId = R.id.clTitle;
            ConstraintLayout titleLayout = (ConstraintLayout)CommonUtils.findChildViewById(root, R.id.clTitle);
            if (titleLayout != null) {
                // The root is cast to RelativeLayout and passed to LayoutHolder twice, both as its
                // root and as a second layout argument.
                RelativeLayout rootLayout = (RelativeLayout)root;
                missingViewId = R.id.tvTitle;
                TextView titleView = (TextView)CommonUtils.findChildViewById(root, R.id.tvTitle);
                if (titleView != null) {
                    missingViewId = R.id.yesBtn;
                    FrameLayout yesButton = (FrameLayout)CommonUtils.findChildViewById(root, R.id.yesBtn);
                    if (yesButton != null) {
                        this.binding = new LayoutHolder(rootLayout, cancelButton, titleLayout, rootLayout, titleView, yesButton);
                        yesButton.setOnClickListener(new ButtonClickListener(this, 0));
                        this.binding.cancelButton.setOnClickListener(new ClickDispatcher(this, 13));
                        this.binding.backgroundLayout.setOnClickListener(new ButtonClickListener(this, 1));
                        return this.binding.getRoot();
                    }
                }
            }
        }

        // Reached only when a required view is missing; getResourceName turns the numeric ID into
        // its full resource name for the message.
        String missingId = root.getResources().getResourceName(missingViewId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Called by ButtonClickListener only after the yes button has already dismissed the dialog.
     */
    public interface ConfirmListener {
        void onConfirm();
    }

}
