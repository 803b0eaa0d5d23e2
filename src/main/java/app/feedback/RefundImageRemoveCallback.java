/*
 * Confirm dialog callback for deleting one deal picture. Confirming removes the view from the
 * grid, removes its entry from dealPicsTags to get the file path, and updates the count text. It
 * then shows the add button, closes the dialog, refreshes the submit state and deletes the file on
 * a new thread. Cancelling only closes the dialog.
 */
package app.feedback;

import android.view.View;

import com.accarunit.slowmotion.cn.R;
import com.prilaren.feedback.RefundFormActivity;

import widget.ConfirmDialog;

public final class RefundImageRemoveCallback implements ConfirmDialog.Callback {
    public final RefundFormActivity activity;
    public final View itemView;
    public final ConfirmDialog dialog;

    public RefundImageRemoveCallback(RefundFormActivity activity, View view, ConfirmDialog dialog) {
        this.activity = activity;
        this.itemView = view;
        this.dialog = dialog;
    }

    @Override
    public void onConfirm() {
        activity.dealPicsContainer.removeView(itemView);
        // The view's tag keys its path in dealPicsTags, and the map's size after removal is the
        // count shown, so three pictures become two.
        String filePath = activity.dealPicsTags.remove(itemView.getTag());

        activity.dealPicsCountText.setText(activity.getString(R.string.img_dvi_num, activity.dealPicsTags.size()));
        // Any removal makes the add button visible again if it was hidden.
        if (activity.dealPicsAddButton.getVisibility() != View.VISIBLE) {
            activity.dealPicsAddButton.setVisibility(View.VISIBLE);
        }
        activity.rootView.removeView(dialog.dialogView);
        activity.submitButton.setSelected(activity.isFormValid(false));
        // 删除图片文件
        new Thread(new RefundImageFileDeleteTask(filePath)).start();
    }

    @Override
    public void onCancel() {
        activity.rootView.removeView(dialog.dialogView);
    }


}
