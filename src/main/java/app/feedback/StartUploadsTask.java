/*
 * Starts the refund form's first upload batch. It clears earlier URLs and queues one upload per
 * pending image, each with an ImageUploadAllCallback that shares a fresh counter. The permit
 * semaphore limits how many uploads run at once, because acquire blocks until a callback releases
 * a permit.
 */
package app.feedback;

import com.prilaren.feedback.RefundFormActivity;

import upload.UploadClient;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

public final class StartUploadsTask implements Runnable {
    public final RefundFormActivity activity;

    @Override
    public final void run() {
        RefundFormActivity activity = this.activity;
        int[] counter = new int[1];
        activity.uploadedImageUrls.clear();
        Iterator<Map.Entry<Object, String>> iterator = activity.pendingImages.entrySet().iterator();
        while (true) {
            if (!iterator.hasNext()) {
                break;
            }
            Map.Entry<Object, String> entry = iterator.next();

            try {
                // An interrupt is only logged, so the upload still goes ahead without a permit.
                activity.uploadPermits.acquire();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Once any upload has failed, the permit just taken is given back and no more uploads
            // are queued.
            if (activity.failed) {
                activity.uploadPermits.release();
                break;
            }

            String path = UploadClient.prepareUploadFile(activity, entry.getValue());
            UploadClient.getInstance().uploadImage(new File(path), new ImageUploadAllCallback(activity, counter, path));
        }

    }

    public StartUploadsTask(RefundFormActivity activity) {
        this.activity = activity;
    }
}
