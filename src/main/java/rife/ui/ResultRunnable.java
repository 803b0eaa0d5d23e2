/*
 * Runs one of two UI-thread tasks from seven untyped arguments, chosen by the action code. Action
 * 0 handles the end of an export: it launches the result screen on success, or on failure or
 * cancel deletes the output and tells the user. Other codes release a pair of layers and two
 * render targets, then release a semaphore.
 */
package rife.ui;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.activity.rife.RifeEditActivity;
import com.weltetec.garlator.activity.rife.RifeResultActivity;

import com.prilaren.vavcomposition.export.ExportConfig;
import app.dialog.MessageDialog;
import app.dialog.UnsupportedFeatureDialog;
import files.FileUtil;
import app.gl2.RenderTarget;
import app.clip.holder.ImageResHolder;
import layer.ShadowGroupLayer;
import render.FrameBufferPool;
import app.promo.StoragePathManager;
import app.timeline.callback.HandlerHost;
import app.timing.PlaybackTimer;
import app.thumb.ToastUtils;
import app.clicks.AppUtils;
import app.videoexport.ExportResult;
import app.videoexport.ExportCallback;

import java.io.File;
import java.util.concurrent.Semaphore;

public final class ResultRunnable implements Runnable {
    public final int action;

    public final Object arg1;

    public final Object arg2;

    public final Object arg3;

    public final Object arg4;

    public final Object arg5;

    public final Object arg6;

    public final Object arg7;

    public ResultRunnable(Object arg1, Object arg2, Object arg3, Object arg4, Object arg5, Object arg6, Object arg7, int action) {
        this.action = action;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
        this.arg4 = arg4;
        this.arg5 = arg5;
        this.arg6 = arg6;
        this.arg7 = arg7;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0: {
                RifeEditActivity.RifeExportListener listener = (RifeEditActivity.RifeExportListener) arg1;
                ExportCallback callback = (ExportCallback) arg2;
                ExportResult result = (ExportResult) arg3;
                Uri uri = (Uri) arg4;
                ExportConfig config = (ExportConfig) arg5;
                String displayPath = (String) arg6;
                String outputPath = (String) arg7;
                RifeEditActivity activity = listener.activity;
                // The UI reset and the callback release happen before the destroyed check, so they
                // run even when the activity is going away.
                activity.updateUi(false);
                callback.release();
                if (activity.isDestroyed() || activity.isFinishing()) {
                    return;
                }
                int status = result.code;
                if (status == ExportResult.SUCCESS) {
                    // The content URI is preferred; without one, the config's destination path is
                    // used.
                    String res = uri != null ? uri.toString() : config.destPath;
                    AppUtils.reportEvent("cn_core data", "RIFE_处理成功");
                    String url = StoragePathManager.dcimDir + File.separator + displayPath;
                    String inputVideoPath = activity.inputMedia.filePath;
                    long cutTime = activity.beginTime;
                    // The result screen gets the original and processed paths, the DCIM-relative
                    // display path and the cut start time, under request code 100.
                    activity.startActivityForResult(new Intent(activity, RifeResultActivity.class)
                            .putExtra("INPUT_KEY_ORIGINAL_VIDEO_PATH", inputVideoPath)
                            .putExtra("INPUT_KEY_RIFE_VIDEO_PATH", res)
                            .putExtra("INPUT_KEY_DISPLAY_VIDEO_REL_PATh", url)
                            .putExtra("INPUT_KEY_ORIGINAL_VIDEO_CUTSTART_TIME", cutTime), 100);
                    PlaybackTimer.flushSessionOnStop();
                } else if (status == ExportResult.CANCELLED) {
                    try {
                        FileUtil.delete(outputPath);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A cancel without activity.interrupted is treated as the user's own cancel.
                    // An interrupted one is shown as a failure.
                    if (!activity.interrupted) {
                        ToastUtils.showShortToast(activity.getResources().getString(R.string.editactivity_export_cancel_tip));
                        AppUtils.reportEvent("cn_core data", "RIFE_手动取消");
                    } else {
                        // At resolution 10, the dialog offers a retry through
                        // FailedDialogListener, which restarts at resolution 8. Other resolutions
                        // only get the unsupported-device dialog.
                        if (activity.resolution == 10) {
                            MessageDialog dialog = MessageDialog.newInstance(activity.getString(R.string.process_failed_dialog_title), activity.getString(R.string.exported_failed_dialog_content), activity.getString(R.string.exported_failed_dialog_btn_one), activity.getString(R.string.exported_failed_dialog_btn_two));
                            dialog.listener = new FailedDialogListener(activity);
                            dialog.show(activity.getSupportFragmentManager(), "Rife Failed to export");
                        } else {
                            UnsupportedFeatureDialog dialog1 = UnsupportedFeatureDialog.newInstance(activity.getString(R.string.device_not_support_learning_frame));
                            dialog1.show(activity.getSupportFragmentManager(), "not support learn frame");
                        }
                        AppUtils.reportEvent("cn_core data", "RIFE_补帧失败");
                    }
                    PlaybackTimer.flushSession();
                } else {
                    // Other result codes delete the partial output and show the generic failure
                    // toast.
                    try {
                        FileUtil.delete(outputPath);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ToastUtils.showShortToast(activity.getResources().getString(R.string.editactivity_export_failed_tip));
                    Log.e(activity.TAG, "onEnd: " + result.message);
                    AppUtils.reportEvent("cn_core data", "RIFE_处理失败");
                    PlaybackTimer.flushSessionOnPause();
                }
                activity.updateUi(false);
                break;
            }
            default: {
                ImageResHolder holder = (ImageResHolder) arg1;
                ShadowGroupLayer groupLayer1 = (ShadowGroupLayer) arg2;
                ShadowGroupLayer groupLayer2 = (ShadowGroupLayer) arg3;
                RenderTarget blurResult = (RenderTarget) arg4;
                HandlerHost handlerHost = (HandlerHost) arg5;
                RenderTarget contentResult = (RenderTarget) arg6;
                Semaphore semaphore = (Semaphore) arg7;
                // Each resource is null-checked and released on its own. handlerHost is only used
                // when a render target is present, and its frame source must be a FrameBufferPool.
                if (groupLayer1 != null) {
                    groupLayer1.release();
                }
                if (groupLayer2 != null) {
                    groupLayer2.release();
                }
                if (blurResult != null) {
                    ((FrameBufferPool) handlerHost.getFrameSource()).recycle(blurResult);
                }
                if (contentResult != null) {
                    ((FrameBufferPool) handlerHost.getFrameSource()).recycle(contentResult);
                }
                // The semaphore is released last, so any thread waiting on it resumes only after
                // the layers and targets are freed.
                if (semaphore != null) {
                    semaphore.release();
                }
                break;
            }
        }
    }
}
