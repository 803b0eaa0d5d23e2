/*
 * Handles the outcome of a resize export for the cut activity. It clears pendingCut and dismisses
 * the transcode dialog on every path. Success runs onDone. A null result, a cancel or any other
 * code shows a toast and calls handleResizeAbort.
 */
package app.cut.handlers;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.compatibility.activity.cut.CMCutActivity;

import app.dialog.BaseDialogFragment;
import app.dialog.TranscodeDialog;
import app.videoexport.ExportResult;
import callback.ResultCallback;
import app.thumb.ToastUtils;

public final class ResizeResultCallback implements ResultCallback {
    public final Runnable onDone;
    public final TranscodeDialog dialog;
    public final CMCutActivity activity;

    public ResizeResultCallback(CMCutActivity cMCutActivity, TranscodeDialog transcodeDialog, Runnable runnable) {
        this.activity = cMCutActivity;
        this.dialog = transcodeDialog;
        this.onDone = runnable;
    }

    @Override
    public final void onResult(Object obj) {
        CMCutActivity cMCutActivity = this.activity;
        BaseDialogFragment baseDialogFragment = this.dialog;
        Runnable runnable = this.onDone;
        ExportResult exportResult = (ExportResult) obj;
        // pendingCut is cleared before any branch, so it is reset even when the result is null.
        cMCutActivity.pendingCut = false;
        // A missing result is treated as a failure.
        if (exportResult == null) {
            ToastUtils.showShortToast(cMCutActivity.getString(R.string.media_selector_s_resize_failed));
            baseDialogFragment.dismiss();
            cMCutActivity.handleResizeAbort();
            return;
        }
        // 1000: finished, 1001: cancelled, anything else: failed
        int i = exportResult.code;
        if (i == ExportResult.SUCCESS) {
            baseDialogFragment.dismiss();
            // The dialog is dismissed before onDone runs.
            runnable.run();
        } else if (i == ExportResult.CANCELLED) {
            // Cancel gets its own message but the same abort path as failure.
            ToastUtils.showShortToast(cMCutActivity.getString(R.string.media_selector_s_resize_cancelled));
            baseDialogFragment.dismiss();
            cMCutActivity.handleResizeAbort();
        } else {
            ToastUtils.showShortToast(cMCutActivity.getString(R.string.media_selector_s_resize_failed));
            baseDialogFragment.dismiss();
            cMCutActivity.handleResizeAbort();
        }
    }
}
