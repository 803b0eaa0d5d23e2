/*
 * Runnable for camera-screen follow-up work, chosen by kind. Kind 2 is the main path. It reads
 * metadata for the original and reversed recordings and, when both are valid and non-empty, builds
 * a speed project. The project's timeline repeats a reverse clip, a slowed clip and a normal clip
 * according to the camera settings, and a TaskDispatcher is then posted to continue with it. Kind
 * 1 deletes both recording files, and every other kind resets the record state.
 */
package app.task3;

import android.util.Log;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.activity.camera.CameraActivity;
import com.weltetec.garlator.entity.CameraSettingInfo;
import com.weltetec.garlator.entity.clip.VideoClip;
import com.weltetec.garlator.entity.project.SpeedProject;

import java.io.File;

import app.tasks3.TaskDispatcher;
import app.helper.AppHelper;
import media.MediaMetadata;
import media.MediaType;
import app.speed3.SpeedContext;
import app.fade.TaskRunnable;
import app.thumb.TaskRunner;
import app.thumb.ToastUtils;

public final class CameraTaskRunnable implements Runnable {

    public final int kind;
    public final CameraActivity activity;

    public CameraTaskRunnable(CameraActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: CameraActivity camB = activity;
                    camB.resetRecordState();
                    return;
            case 1:
                CameraActivity camera = activity;
                try {
                    // File.delete returns false rather than throwing when a file is missing; the
                    // catch covers a null path, which makes the File constructor throw.
                    File f1 = new File(camera.originVideoPath);
                    f1.delete();
                    File f2 = new File(camera.reverseVideoPath);
                    f2.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            case 2:
                CameraActivity cameraA = activity;
                final CameraSettingInfo info = cameraA.settingInfo;
                MediaType top = MediaType.VIDEO;
                MediaMetadata mmd = new MediaMetadata(top, cameraA.originVideoPath, cameraA.originVideoPath, 0);
                String reverse = cameraA.reverseVideoPath;
                MediaMetadata mmdReverse = new MediaMetadata(top, reverse, reverse, 0);
                // Both recordings must report a positive duration. The original is checked first,
                // and each failure shows the same toast but posts a different follow-up task.
                if (mmd.isValid() && mmd.durationUs > 0L) {
                    if (mmdReverse.isValid() && mmdReverse.durationUs > 0L) {
                        SpeedProject project = new SpeedProject();
                        SpeedContext speedContext = new SpeedContext(project);
                        // The canvas starts at a portrait size of 1080 by 1920.
                        speedContext.speedEditor.setCanvasSize(1080.0F, 1920.0F);
                        // Each repetition appends up to three clips at the end of the timeline, in
                        // the order reverse, slowed, normal; a repeatTimes of zero or less leaves
                        // the timeline empty.
                        for (int i = 0; i < info.repeatTimes; ++i) {
                            VideoClip clip;
                            long startUs;
                            if (info.isReverseClip) {
                                clip = (VideoClip) speedContext.timelineEditor.createClip(mmdReverse);
                                clip.srcStartTime = 0L;
                                clip.srcEndTime = mmdReverse.durationUs;
                                startUs = clip.srcStartTime;
                                // A clip is inserted only when its source range is non-empty, a
                                // rule the slowed and normal clips below follow as well.
                                if (startUs < clip.srcEndTime) {
                                    speedContext.timelineEditor.insertClip(clip, project.clips.size());
                                }
                            }

                            // The slowed clip is added only when the recording duration differs
                            // from the normal-speed duration.
                            if (info.recordingDurationS != info.normalSpeedDurationS) {
                                clip = (VideoClip) speedContext.timelineEditor.createClip(mmd);
                                float n = info.normalSpeedDurationS;
                                // A non-negative n slows everything after the converted n, and a
                                // negative n slows only the converted |n| before the end. For a
                                // 5,000,000 us recording where |n| converts to 2,000,000, n = 2
                                // gives 2,000,000 to 5,000,000, and n = -2 gives 3,000,000 to
                                // 5,000,000.
                                if (n >= 0.0F) {
                                    clip.srcStartTime = AppHelper.secondsToMicros(n);
                                    clip.srcEndTime = mmd.durationUs;
                                } else {
                                    long nCutUs = AppHelper.secondsToMicros(-n);
                                    startUs = mmd.durationUs - nCutUs;
                                    clip.srcStartTime = startUs;
                                    clip.srcEndTime = mmd.durationUs;
                                }
                                // Only the slowed clip gets slowSpeed as its standard speed; the
                                // reverse and normal clips keep their defaults.
                                clip.speedParam.stdSpeed = info.slowSpeed;
                                startUs = clip.srcStartTime;
                                if (startUs < clip.srcEndTime) {
                                    speedContext.timelineEditor.insertClip(clip, project.clips.size());
                                }
                            }
                            // For a non-negative n the normal clip covers the whole recording,
                            // overlapping the slowed range. For a negative n it stops where the
                            // slowed range begins, so the two meet without overlap.
                            VideoClip clipB = (VideoClip) speedContext.timelineEditor.createClip(mmd);
                            float normalSpeedS = info.normalSpeedDurationS;
                            if (normalSpeedS >= 0.0F) {
                                clipB.srcStartTime = 0L;
                                clipB.srcEndTime = mmd.durationUs;
                            } else {
                                clipB.srcStartTime = 0L;
                                clipB.srcEndTime = mmd.durationUs - AppHelper.secondsToMicros(-normalSpeedS);
                            }
                            if (clipB.srcStartTime < clipB.srcEndTime) {
                                speedContext.timelineEditor.insertClip(clipB, project.clips.size());
                            }
                        }
                        speedContext.speedEditor.setAudioOption(0, true);
                        TaskRunner.post(new TaskDispatcher(cameraA, speedContext, 2));
                    } else {
                        Log.e("====zzz", "mmd:" + mmdReverse.toString());
                        ToastUtils.showShortToast(cameraA.getString(R.string.camera_export_fail));
                        // A bad reversed recording posts this class with kind 3, which resets the
                        // record state through the default branch.
                        TaskRunner.post(new CameraTaskRunnable(cameraA, 3));
                    }
                } else {
                    Log.e("====zzz", "mmd:" + mmd.toString());
                    ToastUtils.showShortToast(cameraA.getString(R.string.camera_export_fail));
                    TaskRunner.post(new TaskRunnable(cameraA, 6));
                }
                return;
            default:
                activity.resetRecordState();
        }
    }
}
