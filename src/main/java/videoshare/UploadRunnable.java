/*
 * Finishes a Drive upload in two steps as a Runnable. Mode 0, the upload dialog's finish callback,
 * shows the success toast and starts mode 1 through ThreadUtils.execute. Mode 1 waits 100
 * milliseconds, then posts DriveUploadRunnable mode 2, which turns the detail pager to page 1.
 */
package videoshare;

import android.util.Log;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.activity.videoshare.VideoShareActivity;

import app.thumb.ThreadUtils;
import app.thumb.ToastUtils;

import java.util.Objects;

public final class UploadRunnable implements Runnable {
    public final int mode;
    public final VideoShareActivity activity;

    public UploadRunnable(final VideoShareActivity activity, final int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                VideoShareActivity activity = this.activity;
                int REQUEST_GOOGLE_SIGN_IN = VideoShareActivity.REQUEST_GOOGLE_SIGN_IN;
                Objects.requireNonNull(activity);
                // The toast is shown right after the next step is handed off, without waiting for
                // it.
                ThreadUtils.execute(new UploadRunnable(activity, 1));
                ToastUtils.showShortToast(activity.getString(R.string.video_upload_success));
                break;
            default:
                final VideoShareActivity activity2 = this.activity;
                REQUEST_GOOGLE_SIGN_IN = VideoShareActivity.REQUEST_GOOGLE_SIGN_IN;
                Objects.requireNonNull(activity2);
                try {
                    // If the sleep is interrupted, the error is logged and the page change is
                    // still posted.
                    Thread.sleep(100L);
                } catch (InterruptedException ex) {
                    Log.e(activity2.TAG, "uploadZip: ", (Throwable)ex);
                }
                ThreadUtils.post(new DriveUploadRunnable(activity2, 2));
                break;
        }
    }
}
