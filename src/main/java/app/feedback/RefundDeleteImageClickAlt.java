/*
 * Runs the same confirmation flow as the deal picture handler, but for the other pictures list.
 * After the single-click check, it fills a confirm dialog on the root view and passes the clicked
 * view to RefundImageRemoveDialogCallback, which removes the view from the other pictures
 * container on confirm.
 */
package app.feedback;

import android.view.View;

import com.accarunit.slowmotion.cn.R;
import com.prilaren.feedback.RefundFormActivity;

import app.speed.update.AppUtils;
import widget.ConfirmDialog;

public final class RefundDeleteImageClickAlt implements View.OnClickListener {
    public final RefundFormActivity activity;

    public RefundDeleteImageClickAlt(RefundFormActivity activity_) {
        this.activity = activity_;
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
        dialog.setCallback(new RefundImageRemoveDialogCallback(activity, view, dialog));
    }
}
