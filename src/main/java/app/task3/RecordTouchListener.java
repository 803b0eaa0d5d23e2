/*
 * Hold-to-record touch handler for the camera screen. A press while no recording runs creates a
 * timestamped output file, sends message 3 to the GL handler to record into it, and switches the
 * UI to recording. A release or cancel measures how long the press lasted and stores it as the
 * recording duration. The idle flag ties the two phases together, so a release is timed only after
 * a press that started a recording here.
 */
package app.task3;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.weltetec.garlator.activity.camera.CameraActivity;
import com.weltetec.garlator.activity.camera.CaptureGLHandler;

import java.io.File;
import java.util.Date;

import files.FileUtil;
import app.promo.StoragePathManager;

public final class RecordTouchListener implements View.OnTouchListener {
    public final CameraActivity activity;
    public boolean idle;

    public RecordTouchListener(CameraActivity cameraActivity) {
        activity = cameraActivity;
        idle = true;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // While the activity is busy the event is not consumed, so the view's own handling still
        // sees it.
        if (activity.isBusy) {
            return false;
        }

        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A press during an ongoing recording is consumed but marks the listener idle, so
                // the matching release is ignored.
                if (activity.isRecording) {
                    idle = true;

                    return true;
                }

                idle = false;
                activity.isRecording = true;
                activity.touchDownTime = System.currentTimeMillis();
                try {
                    activity.recordStartTime = System.currentTimeMillis();
                    String cameraDir = StoragePathManager.getInstance().getCameraDir();
                    String separator = File.separator;
                    StoragePathManager storagePathManager = StoragePathManager.getInstance();
                    Date date = new Date(activity.recordStartTime);
                    String fileName = "GarlaTor_CameraDemo_" + storagePathManager.dateFormat.format(date) + "_Origin.mp4";
                    activity.originVideoPath = cameraDir + separator + fileName;
                    File file = new File(activity.originVideoPath);
                    if (!file.exists()) {
                        FileUtil.mkdirs(file.getParent());
                        // The result of createNewFile is not checked; an IOException from it is
                        // caught below, which clears the recording flag and restores the UI.
                        file.createNewFile();
                    }
                    CaptureGLHandler handler = activity.glHandler;
                    handler.sendMessage(handler.obtainMessage(3, new VideoSpec(activity.originVideoPath, handler.matrix)));
                    activity.binding.recordingView.setVisibility(View.VISIBLE);
                    activity.updateRecordUi(true);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(activity.TAG, "onBtClick: " + e.toString());
                    activity.isRecording = false;
                    activity.updateRecordUi(false);
                }
                // -1 marks that no duration has been measured yet; it is set even when setup
                // failed.
                activity.recordDurationUs = -1L;
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A release after a press that did not start a recording is consumed without
                // timing.
                if (idle) {
                    return true;
                }

                final long elapsed = System.currentTimeMillis() - activity.touchDownTime;
                Log.e(activity.TAG, "onTouch: " + elapsed / 1000.0f);

                // presses shorter than half a second keep the previous duration
                if (!(elapsed / 1000.0f < 0.5f)) {
                    // Example: a 1,200 ms hold stores 1,200,000 us, while a 300 ms hold leaves the
                    // earlier value, which after a fresh press is -1.
                    activity.recordDurationUs = elapsed * 1000L;
                }
        }

        return true;
    }
}
