/*
 * Two-step runnable that exports the reversed camera recording. Kind 0 runs first and re-posts
 * itself as kind 1 through postTask, but only while the activity is alive. Kind 1 clears the wait
 * screen. If the activity is still alive and the media is valid, it builds an export config for
 * the reversed path and runs a VideoTrackSession, showing progress in the saving dialog. Failures
 * reach the listener through onMergeFinished with code 1003.
 */
package app.task3;

import android.util.Log;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.activity.camera.CameraActivity;

import app.callbacks.CallbackRouter;
import com.prilaren.vavcomposition.export.ExportConfig;
import app.dialog.SavingDialog;
import app.dispatch2.EventRouter;
import gl.GlUtil;
import media.MediaMetadata;
import app.thumb.ToastUtils;
import app.videoexport.VideoTrackSession;

public final class ExportCheckTask implements Runnable {

    public final int kind;
    public final CameraActivity activity;
    public final MediaMetadata info;
    public final CallbackRouter listener;

    public ExportCheckTask(CameraActivity activity, MediaMetadata info, CallbackRouter listener, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.info = info;
        this.listener = listener;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: CameraActivity cameraActivity = activity;
                    MediaMetadata videoInfo = info;
                    CallbackRouter callbackA = listener;
                    // The liveness check is repeated in kind 1 because the activity may finish
                    // between the post and its execution.
                    if (!cameraActivity.isDestroyed() && !cameraActivity.isFinishing()) {
                        cameraActivity.postTask(new ExportCheckTask(cameraActivity, videoInfo, callbackA, 1));
                    }
                    return;
            default: CameraActivity cameraActivity2 = activity;
                     MediaMetadata video = info;
                     CallbackRouter callbackB = listener;
                     // The wait screen is cleared before the liveness check, so it is turned off
                     // even when the export is skipped.
                     cameraActivity2.setWaitScreen(false);
                     if (!cameraActivity2.isFinishing() && !cameraActivity2.isDestroyed()) {
                        if (video.isValid() && video.durationUs > 0L) {
                            ExportConfig config = ExportConfig.Factory.createForClip(cameraActivity2.reverseVideoPath, video);
                            int maxTexSize = GlUtil.getMaxTextureSize(false);
                            // A config larger than the GL texture limit in either dimension
                            // reports code 1003 with the destination path, and no export runs.
                            if (config.width > maxTexSize || config.height > maxTexSize) {
                                // A null listener is tolerated; the failure then goes unreported.
                                if (callbackB != null) {
                                    callbackB.onMergeFinished(config.destPath, 1003);
                                }
                            } else {
                                VideoTrackSession session = new VideoTrackSession(video);
                                SavingDialog savingDialog = cameraActivity2.getSavingDialog();
                                // The dialog is shown at progress 0 and linked to the session
                                // through EventRouter kind 6 before the export starts.
                                savingDialog.show();
                                savingDialog.updateProgress(0);
                                savingDialog.listener = new EventRouter(session, 6);
                                ExportProgressListener progressListener = new ExportProgressListener(cameraActivity2, savingDialog, session, callbackB, config);
                                session.export(config, progressListener);
                            }
                        } else {
                            // Invalid or empty media shows a toast and reports 1003 with an empty
                            // path, unlike the oversize case, which passes the destination path.
                            Log.e("====zzz", "mmd:" + video.toString());
                            ToastUtils.showShortToast(cameraActivity2.getString(R.string.camera_export_fail));
                            if (callbackB != null) {
                                callbackB.onMergeFinished("", 1003);
                            }
                        }
                     }
                     return;
        }
    }
}
