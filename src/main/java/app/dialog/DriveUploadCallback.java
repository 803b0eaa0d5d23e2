/*
 * Upload-state listener for a GoogleDriveLoadDialogFragment. On completion it clears the
 * fragment's download task and posts a DriveLoadRunnable of kind 0, so the failure path (error
 * callback or network-error toast) runs and the fragment closes.
 */
package app.dialog;

import com.weltetec.garlator.view.dialog.GoogleDriveLoadDialogFragment;

import app.googledrive.GoogleDriveManager;
import app.thumb.ThreadUtils;

public final class DriveUploadCallback
    implements GoogleDriveManager.UploadStateListener {
    public final GoogleDriveLoadDialogFragment fragment;
  
    @Override public final void onDriveLoadComplete() {
        final int idleState = GoogleDriveLoadDialogFragment.STATE_IDLE;
        this.fragment.clearDownloadTask();
        ThreadUtils.post(new DriveLoadRunnable(this, 0));
    }
  
    public DriveUploadCallback(GoogleDriveLoadDialogFragment fragment) {
        this.fragment = fragment;
    }
}
