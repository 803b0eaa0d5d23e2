/*
 * Runs on the UI thread after a recording is finished. It resets the recording UI and flags,
 * builds the output path for the reversed video from the recording start time, and creates that
 * file. It then shows the wait screen and hands the recorded file to a background TaskRunnable,
 * which reports through a CallbackRouter. If the file cannot be created, the callback gets an
 * empty path and code 1006, and no export starts.
 */
package com.weltetec.garlator.activity.camera;

import android.util.Log;
import android.view.View;

import app.callbacks.CallbackRouter;
import task.TaskRunnable;
import files.FileUtil;
import app.promo.StoragePathManager;
import app.thumb.TaskRunner;

import java.io.File;
import java.io.IOException;
import java.util.Date;

// 倒带导出
public final class ReverseExportTask implements Runnable {

    public final CameraActivity.CameraCallbacks owner;

    public ReverseExportTask(CameraActivity.CameraCallbacks cameraCallbacks) {
        this.owner = cameraCallbacks;
    }

    @Override
    public final void run() {
        this.owner.activity.binding.waitingContainer.setVisibility(View.GONE);

        this.owner.activity.updateRecordUi(false);

        this.owner.activity.isRecording = false;
        this.owner.activity.isPaused = false;

        this.owner.activity.binding.reverseButton.setSelected(false);

        CameraActivity activity = this.owner.activity;
        Log.e(activity.TAG, "onFinishClick: ");
        activity.finishClicked = true;
        String recordPath = activity.originVideoPath;
        CallbackRouter callback = new CallbackRouter(activity, 4);
        Log.e(activity.TAG, "runReverseExport: ");
        String outputDir = StoragePathManager.getInstance().getCameraDir();
        String separator = File.separator;
        StoragePathManager pathManager = StoragePathManager.getInstance();
        Date date = new Date(activity.recordStartTime);
        // The file name is built from the recording start time formatted with the path manager's
        // date format, and the same path is stored on the activity.
        String reversePath = activity.reverseVideoPath = outputDir + separator
                + "GarlaTor_CameraDemo_" + pathManager.dateFormat.format(date) + "_Reverse.mp4";
        try {
            FileUtil.createFile(reversePath);
        } catch (IOException e) {
            // The export is skipped when the file cannot be created, and code 1006 is reported
            // with an empty path.
            callback.onMergeFinished("", 1006);
            return;
        }
        activity.setWaitScreen(true);
        // The export runs off the UI thread from the recorded file, and the wait screen shown
        // above stays up while it runs.
        TaskRunner.execute(new TaskRunnable(activity, recordPath, callback, 0));
    }
}
