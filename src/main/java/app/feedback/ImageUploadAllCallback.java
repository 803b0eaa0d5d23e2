/*
 * Handles the result of one upload in the refund form's first image batch. Every callback in the
 * batch shares one int[] counter and the activity's permit semaphore. Each result counts one and
 * releases one permit, and the first failure sets the activity's failed flag and shows a single
 * error. Once the count matches the number of pending images and nothing has failed, the second
 * image set is uploaded through ImageUploadCallback, or the refund is submitted at once if that
 * set is empty.
 */
package app.feedback;

import com.prilaren.feedback.RefundFormActivity;
import com.prilaren.feedback.http.response.UploadResponse;

import httpclient.HttpError;
import upload.UploadClient;
import files.FileUtil;

import java.io.File;
import java.util.Map;

public final class ImageUploadAllCallback implements UploadClient.UploadCallback {
    public final RefundFormActivity activity;
    /**
     * One-element array shared by all callbacks of a batch, so each one raises the same count.
     */
    public final int[] counter;
    public final String path;

    @Override
    public final void onSuccess(UploadResponse response) {
        int[] counter = this.counter;
        counter[0] = counter[0] + 1;
        if (response != null) {
            this.activity.uploadedImageUrls.add(response.imgUrl);
            FileUtil.copyFile(this.path, RefundFormActivity.resolvePicPath(this.activity, response.imgUrl));
        } else if (!this.activity.failed) {
            this.activity.failed = true;
            RefundFormActivity.showUploadError(this.activity, HttpError.ResponseParseError);
        }
        this.activity.uploadPermits.release();
        // For example, with three pending images the third result makes the count 3, and only then
        // does the next stage start.
        if (this.counter[0] == this.activity.pendingImages.size() && !this.activity.failed) {
            RefundFormActivity activity = this.activity;
            // All pending images are done; upload the second image set before submitting
            if (activity.imagePaths.size() != 0) {
                activity.uploadedUrls.clear();
                // Fresh counter for the second set; ImageUploadCallback compares it with
                // imagePaths.size().
                int[] uploadCounter = new int[1];
                for (Map.Entry<Object, String> entry : activity.imagePaths.entrySet()) {
                    try {
                        activity.uploadPermits.acquire();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Stops queueing once any upload has failed and gives back the permit just
                    // taken.
                    if (activity.failed) {
                        activity.uploadPermits.release();
                        return;
                    }
                    String uploadPath = UploadClient.prepareUploadFile(activity, entry.getValue());
                    UploadClient.getInstance().uploadImage(new File(uploadPath), new ImageUploadCallback(activity, uploadCounter, uploadPath));
                }
                return;
            }
            activity.submitRefund();
        }
    }

    @Override
    public final void onError(HttpError httpError) {
        int[] counter = this.counter;
        counter[0] = counter[0] + 1;
        if (!this.activity.failed) {
            this.activity.failed = true;
            RefundFormActivity.showUploadError(this.activity, httpError);
        }
        this.activity.uploadPermits.release();
    }

    public ImageUploadAllCallback(RefundFormActivity activity, int[] counter, String path) {
        this.activity = activity;
        this.counter = counter;
        this.path = path;
    }
}
