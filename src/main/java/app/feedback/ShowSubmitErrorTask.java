/*
 * Shows the refund form's submit error on the UI thread. The progress is dismissed first, then a
 * message dialog over the root view explains the failure and offers a single confirm button.
 */
package app.feedback;

import com.accarunit.slowmotion.cn.R;
import com.prilaren.feedback.RefundFormActivity;

import httpclient.HttpError;
import widget.MessageDialog;

public final class ShowSubmitErrorTask implements Runnable {
    public final RefundFormActivity activity;
    public final HttpError error;

    @Override
    public final void run() {
        RefundFormActivity.dismissProgress(this.activity);
        MessageDialog dialog = new MessageDialog(this.activity, this.activity.rootView);
        String message;
        // ResponseParseError, which the upload callbacks also use for a null response, gets the
        // big-image text; any other error gets the network text.
        if (this.error == HttpError.ResponseParseError) {
            message = this.activity.getString(R.string.text_upload_image_failed_for_big_image);
        } else {
            message = this.activity.getString(R.string.text_submit_failed_for_network);
        }

        dialog.show(message, this.activity.getString(R.string.ask_2_sure), null);
    }

    public ShowSubmitErrorTask(RefundFormActivity activity, HttpError error) {
        this.activity = activity;
        this.error = error;
    }
}
