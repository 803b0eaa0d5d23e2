/*
 * Runs one step of uploading the shared file to Google Drive as a Runnable, chosen by mode. Mode 0
 * checks the network and the file, then opens a non-cancelable upload dialog whose finish callback
 * is UploadRunnable mode 0 and whose error callback is this class in mode 1. Mode 1 shows the
 * failure toast, and any other mode turns the detail pager to page 1.
 */
package videoshare;

import androidx.viewpager2.widget.ViewPager2;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.activity.videoshare.VideoShareActivity;
import com.weltetec.garlator.view.dialog.GoogleDriveLoadDialogFragment;

import app.binding.BlurPanelBinding;
import app.googledrive.GoogleDriveManager;
import app.thumb.NetworkUtils;
import app.thumb.ToastUtils;

import gammamath.Strings;

public final class DriveUploadRunnable implements Runnable {
    public final int mode;
    public final VideoShareActivity activity;

    public DriveUploadRunnable(final VideoShareActivity activity, final int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // In mode 0, n is still 0 and becomes the finish callback's mode; mode 1 sets it so the
        // failure toast shows after the switch.
        int n = 0;
        switch (this.mode) {
            case 0:
                final VideoShareActivity activity = this.activity;
                final int request_GOOGLE_SIGN_IN = VideoShareActivity.REQUEST_GOOGLE_SIGN_IN;
                // The wait screen is hidden before any check, so every outcome of mode 0 clears
                // it.
                activity.setWaitScreen(false);
                if (NetworkUtils.isNetworkAvailable()) {
                    final String sharePath = activity.sharePath;
                    // A missing file shows the deleted-package toast instead of opening the
                    // dialog.
                    if (Strings.fileExists(sharePath)) {
                        final String string = activity.getString(R.string.google_drive_uploading);
                        final GoogleDriveManager cacheManager = activity.getCacheManager();
                        final GoogleDriveLoadDialogFragment googleDriveLoadDialogFragment = new GoogleDriveLoadDialogFragment();
                        googleDriveLoadDialogFragment.loadingText = string;
                        googleDriveLoadDialogFragment.filePath = sharePath;
                        googleDriveLoadDialogFragment.downloadTask = cacheManager;
                        googleDriveLoadDialogFragment.setCancelable(false);
                        googleDriveLoadDialogFragment.finishCallback = new UploadRunnable(activity, n);
                        googleDriveLoadDialogFragment.errorCallback = new DriveUploadRunnable(activity, 1);
                        googleDriveLoadDialogFragment.show(activity.getSupportFragmentManager(), "google_drive_upload");
                        break;
                    }
                    ToastUtils.showShortToast(activity.getString(R.string.compressed_package_deleted));
                    break;
                }
                else {
                    ToastUtils.showShortToast(activity.getString(R.string.network_error));
                    break;
                }
            case 1:
                n = 1;
                break;
            default:
                final BlurPanelBinding binding = this.activity.binding;
                // With no binding, this step does nothing.
                if (binding != null) {
                    ((ViewPager2)binding.detailView).setCurrentItem(1, true);
                    break;
                }
                break;
        }
        // Only mode 1 reaches this point with n set.
        if (n != 0) {
            final VideoShareActivity activity2 = this.activity;
            final int request_GOOGLE_SIGN_IN2 = VideoShareActivity.REQUEST_GOOGLE_SIGN_IN;
            ToastUtils.showShortToast(activity2.getString(R.string.video_upload_fail));
        }
    }
}
