/*
 * Deferred task that finishes a GoogleDriveLoadDialogFragment: kind 0 takes the failure path and
 * any other kind takes the success path. Each path runs the fragment's own callback when one is
 * set, otherwise shows a short toast. In both cases the fragment is then dismissed.
 */
package app.dialog;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.view.dialog.GoogleDriveLoadDialogFragment;

import app.thumb.ToastUtils;

public final class DriveLoadRunnable
    implements Runnable {
    public final int kind;
    public final DriveUploadCallback owner;
  
    @Override public final void run() {
        switch (kind) {
        case 0:
              GoogleDriveLoadDialogFragment fragment;
              fragment = owner.fragment;
              if (fragment.errorCallback == null) {
                ToastUtils.showShortToast(owner.fragment.getString(R.string.network_error));
              } else {
                fragment.errorCallback.run();
              }
              // dismissAllowingStateLoss does not throw the IllegalStateException that a plain
              // dismiss raises once the host has saved its state, which matters for a task that
              // runs later from a queue.
              owner.fragment.dismissAllowingStateLoss();
            break;
        default:
              fragment = owner.fragment;
              if (fragment.finishCallback == null) {
                ToastUtils.showShortToast(owner.fragment.getString(R.string.google_drive_upload_success));
              } else {
                fragment.finishCallback.run();
              }
              owner.fragment.dismissAllowingStateLoss();
            break;
        }
    }
  
    public DriveLoadRunnable(DriveUploadCallback owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }
}
