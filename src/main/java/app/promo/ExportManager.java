/*
 * Runs video exports and recovers from failed ones. startExport creates the output file, builds an
 * ExportConfig for the chosen resolution level, attaches a video stage and an audio stage to a new
 * ExportCallback, and starts it. Progress is posted as ProgressUpdateRunnable, and the result goes
 * to the UI thread as ExportFailureRunnable. On failure, handleExportResult first asks the user
 * whether to retry. If the user retries, it steps the resolution down through 16, 13, 10, 8, 5 and
 * 2 until an export succeeds or level 2 also fails.
 */
package app.promo;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;

import com.accarunit.slowmotion.cn.R;
import com.prilaren.vavcomposition.export.ExportConfig;

import java.io.IOException;

import app.dialog.MessageDialog;
import app.dialog.ProcessingDialog;
import app.dialog.SimpleMessageDialog;
import app.dispatch2.EventRouter;
import app.speed.update.ThreadUtils;
import app.tasks.BaseActivity;
import app.thumb.ToastUtils;
import app.timing.PlaybackTimer;
import app.videoexport.ExportCallback;
import app.videoexport.ExportListener;
import app.videoexport.ExportResult;
import files.FileUtil;
import media.MediaMetadata;
import media.video.AudioSourcePcmInput;

public final class ExportManager {
    public static ExportManager instance;
    public final String TAG = ExportManager.class.getSimpleName();


    /**
     * Callbacks from the export flow to the screen. The second argument of onExportFinished
     * carries the resolution level reached, or a request code when ExportEndRunnable calls it.
     */
    public interface ExportUi {
        ProcessingDialog getLoadingDialog();
        void updateProgress(long current, long total);
        void showExportFailed(boolean reExport);
        void showExportSuccess(String uri, String destPath, boolean reExport);
        void onExportFinished(boolean reExport, int resolution);
    }

    public static ExportManager getInstance() {
        if (instance == null) {
            instance = new ExportManager();
        }
        return instance;
    }

    /**
     * Callers reach this static method through an instance, so the manager to restart with is
     * passed explicitly. Example: a first failure at level 16 shows the retry dialog. Choosing
     * retry calls back with isRetry true and level 16, which restarts at 13. If that also fails,
     * ExportFailureRunnable calls with isRetry true and 13, which restarts at 10 without another
     * prompt. This continues down to a final failure at 2.
     */
    public static void handleExportResult(
            ExportManager exportManager,
            int currentResolution,
            boolean isRetry,
            MediaMetadata videoMetadata,
            int speedValue,
            long trimStartMicros,
            long trimEndMicros,
            int frameStep,
            String exportNameWithExt,
            String exportPath,
            Activity activity,
            ExportUi exportUi,
            String outputPath
    ) {
        if (!isRetry) {
            // 首次导出失败
            exportUi.getLoadingDialog().dismiss();
            MessageDialog dialog = MessageDialog.newInstance(
                    activity.getString(R.string.exported_failed_dialog_title),
                    activity.getString(R.string.exported_failed_dialog_content),
                    activity.getString(R.string.exported_failed_dialog_btn_one),
                    activity.getString(R.string.exported_failed_dialog_btn_two)
            );
            // The callback keeps everything needed to rebuild the export; its secondary button
            // calls this method again with isRetry true.
            dialog.listener = new ExportRetryCallback(
                    exportManager, currentResolution, videoMetadata, speedValue,
                    trimStartMicros, trimEndMicros, frameStep,
                    exportNameWithExt, exportPath, activity,
                    exportUi, outputPath, isRetry
            );
            // The activity must be a BaseActivity; any other type throws ClassCastException here.
            dialog.show(((BaseActivity) activity).getSupportFragmentManager(), "Failed to export");
        } else {
            // Level 2 is the floor. A failed retry there ends the flow, deletes the output and
            // reports completion.
            if (currentResolution == 2) {
                // 最低分辨率再次导出失败
                exportUi.getLoadingDialog().dismiss();
                SimpleMessageDialog dialog = SimpleMessageDialog.newInstance(
                        activity.getString(R.string.exported_failed_tip_text),
                        activity.getString(R.string.ok)
                );
                dialog.show(((BaseActivity) activity).getSupportFragmentManager(), "reexport failed");

                try {
                    FileUtil.deleteFile(outputPath);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                exportUi.onExportFinished(isRetry, currentResolution);
            } else {
                // 降低分辨率尝试
                int nextResolution;
                if (currentResolution == 16) {
                    nextResolution = 13;
                } else if (currentResolution == 13) {
                    nextResolution = 10;
                } else if (currentResolution == 10) {
                    nextResolution = 8;
                } else if (currentResolution == 8) {
                    nextResolution = 5;
                } else {
                    // Any level outside the ladder drops straight to 2.
                    nextResolution = 2;
                }

                // The restart reuses the same file name and directory, so startExport recreates
                // the same destination path.
                exportManager.startExport(
                        nextResolution, true, videoMetadata, speedValue,
                        trimStartMicros, trimEndMicros, frameStep,
                        exportNameWithExt, exportPath, activity, exportUi
                );
            }
        }
    }


    public final void startExport(
            int resolutionLevel,
            boolean isRetry,
            MediaMetadata videoInfo,
            int speedValue,
            long trimStart,
            long trimEnd,
            int frameStep,
            String exportNameWithExt,
            String exportDir,
            Activity activity,
            ExportUi exportUi
    ) {
        // exportDir is joined by plain concatenation, so it must end with a separator.
        String destPath = exportDir + exportNameWithExt;
        try {
            FileUtil.createFile(destPath);
        } catch (IOException e) {
            Log.e(TAG, "onBtnExportClicked: ", e);
            ToastUtils.showShortToast(activity.getString(R.string.unknown_error_tip));
            // If the file cannot be created, no export starts and the only sign to the user is the
            // toast.
            return;
        }

        // Output size depends on the level and the display aspect ratio. It is computed here only
        // to open the playback timer session.
        int[] outputSize = ExportConfig.Factory.computeSize(
                resolutionLevel,
                videoInfo.getDisplayWidth() * 1.0f / videoInfo.getDisplayHeight()
        );
        PlaybackTimer.setSession(new PlaybackTimer.Range(outputSize[0], outputSize[1]));
        // Duration is the trimmed span, and the source frame rate is truncated to an int.
        ExportConfig exportConfig = ExportConfig.Factory.create(
                resolutionLevel,
                videoInfo.getDisplayWidth() * 1.0f / videoInfo.getDisplayHeight(),
                destPath,
                trimEnd - trimStart,
                (int)videoInfo.frameRate,
                videoInfo.hasAudio
        );

        long startTime = System.currentTimeMillis();
        ExportCallback exportCallback = new ExportCallback();
        exportUi.getLoadingDialog().show();
        // Cancelling the dialog is routed to this export's callback, so each export gets a fresh
        // listener bound to its own ExportCallback.
        exportUi.getLoadingDialog().setCancelListener(new EventRouter(
                exportCallback,
                25
        ));
        // A second check shows the dialog again if the first call did not leave it visible.
        if (!exportUi.getLoadingDialog().isShowing()) {
            exportUi.getLoadingDialog().show();
        }
        // The video stage receives frameStep as its level and speedValue as its blur level; false
        // keeps frame scaling on.
        exportCallback.setStages(
                new ExportEncoderStage(videoInfo, trimStart, trimEnd, frameStep, false, (int)videoInfo.frameRate, speedValue),
                new AudioSourcePcmInput(videoInfo, trimStart, 1)
        );

        exportCallback.start(exportConfig, new ExportListener() {
            // The last posted percentage, so the UI is updated only when the whole-number
            // percentage changes.
            public int lastProgress = 0;
            @Override
            public void onProgress(long current, long total) {
                // For example, 450 of 1000 gives 45, and further calls that still give 45 post
                // nothing.
                int progress = (int) (current * 1f / total * 100f);
                if (lastProgress != progress) {
                    ThreadUtils.post(new ProgressUpdateRunnable(
                            progress, exportUi, total, current, startTime
                    ));
                }
                lastProgress = progress;
                PlaybackTimer.onProgress(progress);
            }

            @Override
            public void onResult(ExportConfig resultConfig, ExportResult result, Uri outputUri) {
                Log.e(TAG, "onEnd: ");
                // All export arguments travel with the result so ExportFailureRunnable can restart
                // this export at a lower resolution.
                activity.runOnUiThread(new ExportFailureRunnable(
                        ExportManager.this, exportCallback, activity, result, exportUi,
                        outputUri, exportConfig, exportNameWithExt, isRetry,
                        destPath, resolutionLevel, videoInfo, speedValue, trimStart,
                        trimEnd, frameStep, exportDir
                ));
            }
        });
    }

}
