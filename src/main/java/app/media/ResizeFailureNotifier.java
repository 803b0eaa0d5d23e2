/*
 * Ends a resize that did not succeed: it shows a short toast and dismisses the progress dialog.
 * kind chooses the message, and both paths dismiss the dialog.
 */
package app.media;

import android.content.Context;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.compatibility.activity.mediaselector.CMMediaLoaderActivity;

import app.dialog.BaseDialogFragment;
import app.dialog.TranscodeDialog;
import app.thumb.ToastUtils;

public final class ResizeFailureNotifier implements Runnable {
    public final int kind;
    public final CMMediaLoaderActivity activity;
    public final TranscodeDialog progressDialog;

    public ResizeFailureNotifier(CMMediaLoaderActivity activity, TranscodeDialog progressDialog, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.progressDialog = progressDialog;
    }

    @Override
    public final void run() {
        // Kind 0 shows the cancelled message; every other value, not just one failure code, falls
        // into the failed branch.
        switch (kind) {
            case 0 : {
                Context context = this.activity;
                BaseDialogFragment dialog = this.progressDialog;
                ToastUtils.showShortToast(context.getString(R.string.media_selector_s_resize_cancelled));
                dialog.dismiss();
                return;
            }

            default : {
                Context context = this.activity;
                BaseDialogFragment dialog = this.progressDialog;
                ToastUtils.showShortToast(context.getString(R.string.media_selector_s_resize_failed));
                dialog.dismiss();
                return;
            }
        }
    }
}
