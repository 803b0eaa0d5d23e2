/*
 * Handles the result of one upload in the refund form's second image set, using the same scheme as
 * the first batch. A shared int[] counts results, each result releases one permit, and the
 * activity's failed flag allows only one error dialog. When the count equals the number of
 * imagePaths entries and nothing has failed, the refund is submitted.
 */
package app.feedback;

import com.prilaren.feedback.RefundFormActivity;
import com.prilaren.feedback.http.response.UploadResponse;

import httpclient.HttpError;
import upload.UploadClient;
import files.FileUtil;

public final class ImageUploadCallback implements UploadClient.UploadCallback {
    public final RefundFormActivity activity;
    public final int[] counter;
    public final String path;

    @Override
    public final void onSuccess(UploadResponse response) {
        ++this.counter[0];
        if (response != null) {
            this.activity.uploadedUrls.add(response.imgUrl);
            FileUtil.copyFile(this.path, RefundFormActivity.resolvePicPath(this.activity, response.imgUrl));
        } else if (!this.activity.failed) {
            this.activity.failed = true;
            RefundFormActivity.showUploadError(this.activity, HttpError.ResponseParseError);
        }

        this.activity.uploadPermits.release();
        // onError also counts, but only onSuccess checks for completion, so a set with a failure
        // never submits.
        if (this.counter[0] == this.activity.imagePaths.size() && !this.activity.failed) {
            this.activity.submitRefund();
        }

    }

    @Override
    public final void onError(HttpError error) {
        ++this.counter[0];
        if (!this.activity.failed) {
            this.activity.failed = true;
            RefundFormActivity.showUploadError(this.activity, error);
        }

        this.activity.uploadPermits.release();
    }

    public ImageUploadCallback(RefundFormActivity activity, int[] counter, String path) {
        this.activity = activity;
        this.counter = counter;
        this.path = path;
    }

}
