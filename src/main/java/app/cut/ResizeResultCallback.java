/*
 * Handles the result of a video resize for two screens; type picks the screen and what arg and
 * extra hold. Type 0 is the cut screen, where arg is a Runnable to run on success and extra is the
 * MediaMetadata. The default branch is the media loader, where arg and extra are two path strings.
 * In both, the dialog is always dismissed: SUCCESS moves on, CANCELLED shows a toast, and a null
 * result or any other code counts as a failure.
 */
package app.cut;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.activity.cut.CutActivity;
import com.weltetec.garlator.activity.mediaselector.MediaLoaderActivity;

import app.dialog.BaseDialogFragment;
import app.dialog.TranscodeDialog;
import app.fade.TaskRunnable;
import app.tasks.BaseActivity;
import app.task2.SwitchTask;
import app.thumb.ThreadUtils;
import app.thumb.ToastUtils;
import app.videoexport.ExportResult;
import callback.ResultCallback;
import media.MediaMetadata;
import gammamath.Logger2;

import java.util.Objects;

public final class ResizeResultCallback implements ResultCallback {
    public final int type;
    public final BaseActivity activity;
    public final TranscodeDialog dialog;
    public final Object arg;
    public final Object extra;

    public ResizeResultCallback(final BaseActivity activity, final TranscodeDialog dialog, final Object arg, final Object extra, final int type) {
        this.type = type;
        this.activity = activity;
        this.dialog = dialog;
        this.arg = arg;
        this.extra = extra;
    }

    @Override
    public final void accept(final Object o) {
        switch (this.type) {
            default: {
                final MediaLoaderActivity mediaLoaderActivity = (MediaLoaderActivity)this.activity;
                final BaseDialogFragment baseDialogFragment = this.dialog;
                final String s = (String)this.arg;
                final String s2 = (String)this.extra;
                final ExportResult exportResult = (ExportResult)o;
                Objects.requireNonNull(mediaLoaderActivity);
                // A null result takes the same path as an unrecognised code: dismiss, show the
                // failure dialog and log the event.
                if (exportResult == null) {
                    baseDialogFragment.dismiss();
                    mediaLoaderActivity.getCompressDialog().show(mediaLoaderActivity.getSupportFragmentManager(), "OptimizeMediaFailedDialog");
                    Logger2.logEvent("Vidimport", "cn_import_video", "\u8f6c\u7801\u5931\u8d25");
                }
                else {
                    final int code = exportResult.code;
                    if (code == ExportResult.SUCCESS) {
                        baseDialogFragment.dismiss();
                        // When notNeedCut is set, the cut screen is skipped and the target opens
                        // directly with the second path.
                        if (!mediaLoaderActivity.selectionConfig.notNeedCut) {
                            mediaLoaderActivity.startCutActivity(s, s2, false, true);
                        }
                        else {
                            mediaLoaderActivity.openTargetWithPath(s2);
                        }
                    }
                    else if (code == ExportResult.CANCELLED) {
                        // A cancel neither shows the failure dialog nor logs the event.
                        ToastUtils.showShortToast(mediaLoaderActivity.getString(R.string.media_selector_s_resize_cancelled));
                        baseDialogFragment.dismiss();
                    }
                    else {
                        baseDialogFragment.dismiss();
                        mediaLoaderActivity.getCompressDialog().show(mediaLoaderActivity.getSupportFragmentManager(), "OptimizeMediaFailedDialog");
                        Logger2.logEvent("Vidimport", "cn_import_video", "\u8f6c\u7801\u5931\u8d25");
                    }
                }
                return;
            }
            case 0: {
                final CutActivity cutActivity = (CutActivity)this.activity;
                final BaseDialogFragment baseDialogFragment2 = this.dialog;
                final Runnable runnable = (Runnable)this.arg;
                final MediaMetadata mediaMetadata = (MediaMetadata)this.extra;
                final ExportResult exportResult2 = (ExportResult)o;
                // Cleared before any branch, so every outcome, null included, ends the wait.
                cutActivity.waitingForTranscode = false;
                if (exportResult2 == null) {
                    ToastUtils.showShortToast(cutActivity.getString(R.string.media_selector_s_resize_failed));
                    baseDialogFragment2.dismiss();
                    cutActivity.onResizeFailed();
                }
                else {
                    final int code2 = exportResult2.code;
                    if (code2 == ExportResult.SUCCESS) {
                        baseDialogFragment2.dismiss();
                        // The success runnable runs after the dialog is dismissed; SwitchTask type
                        // 4 is then queued with the metadata.
                        runnable.run();
                        ThreadUtils.execute(new SwitchTask(mediaMetadata, 4));
                    }
                    else {
                        // Cancel and failure both call onResizeFailed. Only a non-null failure
                        // code also queues TaskRunnable type 9; a null result queues nothing.
                        if (code2 == ExportResult.CANCELLED) {
                            ToastUtils.showShortToast(cutActivity.getString(R.string.media_selector_s_resize_cancelled));
                            baseDialogFragment2.dismiss();
                            cutActivity.onResizeFailed();
                            return;
                        }
                        ToastUtils.showShortToast(cutActivity.getString(R.string.media_selector_s_resize_failed));
                        baseDialogFragment2.dismiss();
                        cutActivity.onResizeFailed();
                        ThreadUtils.execute(new TaskRunnable(mediaMetadata, 9));
                    }
                }
            }
        }
    }
}
