/*
 * Confirm dialog callback for deleting one of the other pictures, working on otherPicsContainer,
 * otherPicsTags and otherPicsAddButton. Confirming removes the view, takes its path from the tag
 * map, updates the count, shows the add button, closes the dialog and deletes the file on a new
 * thread. Unlike the deal picture callback, it does not recompute the submit button state.
 */
package app.feedback;

import android.view.View;

import com.accarunit.slowmotion.cn.R;
import com.prilaren.feedback.RefundFormActivity;

import widget.ConfirmDialog;

public final class RefundImageRemoveDialogCallback implements ConfirmDialog.Callback {
    public final RefundFormActivity activity;
    public final View itemView;
    public final ConfirmDialog dialog;

    public RefundImageRemoveDialogCallback(RefundFormActivity activity, View view, ConfirmDialog dialog) {
        this.activity = activity;
        this.itemView = view;
        this.dialog = dialog;
    }

    @Override
    public void onConfirm() {
        activity.otherPicsContainer.removeView(itemView);
        String filePath = activity.otherPicsTags.remove(itemView.getTag());
        activity.otherPicsCountText.setText(activity.getString(R.string.img_dvi_num, activity.otherPicsTags.size()));
        if (activity.otherPicsAddButton.getVisibility() != View.VISIBLE) {
            activity.otherPicsAddButton.setVisibility(View.VISIBLE);
        }
        activity.rootView.removeView(dialog.dialogView);
        new Thread(new RefundImageFileDeleteJob(filePath)).start();
    }

    @Override
    public void onCancel() {
        activity.rootView.removeView(dialog.dialogView);
    }


}
