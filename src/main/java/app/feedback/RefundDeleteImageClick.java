/*
 * Click handler on a deal picture that asks for confirmation before deleting it. Rapid repeat
 * clicks are dropped by the single-click check. A confirm dialog attached to the root view then
 * gets its message and button texts. RefundImageRemoveCallback receives the clicked view, so
 * confirming removes that picture and cancelling only closes the dialog.
 */
package app.feedback;

import android.view.View;

import com.accarunit.slowmotion.cn.R;
import com.prilaren.feedback.RefundFormActivity;

import app.speed.update.AppUtils;
import widget.ConfirmDialog;

public final class RefundDeleteImageClick implements View.OnClickListener{

    public final RefundFormActivity activity;

    public RefundDeleteImageClick(RefundFormActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        if (!AppUtils.checkSingleClick()) {
            return;
        }
        final ConfirmDialog dialog = new ConfirmDialog(activity, activity.rootView);
        String title = activity.getString(R.string.ask_delete_img);
        String confirm = activity.getString(R.string.ask_sure);
        String cancel = activity.getString(R.string.ask_cancel);
        dialog.messageText.setText(title);
        dialog.confirmText.setText(confirm);
        dialog.cancelText.setText(cancel);
        dialog.setCallback(new RefundImageRemoveCallback(activity, view, dialog));
    }



}
