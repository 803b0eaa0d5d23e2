package com.weltetec.garlator.activity.camera;

import android.app.Dialog;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.HandlerThread;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.entity.CameraSettingInfo;

import java.util.concurrent.CountDownLatch;

import app.dialog.SavingDialog;
import app.task3.CameraTaskRunnable;
import app.task3.CameraTouchListener;
import app.task3.CameraUtil;
import app.task3.RecordTouchListener;
import app.tasks.BaseActivity;
import app.tasks.ClickDispatcher;
import app.thumb.TaskRunner;
import app.thumb.ThreadUtils;
import app.thumb.ToastUtils;

/**
 * The camera screen. A held record button films through CaptureGLHandler, which draws the camera
 * texture to the preview and to the encoder. The recording is then reversed, merged into a speed
 * project after settingInfo and exported; the result opens in CameraResultActivity.
 */
public class CameraActivity extends BaseActivity {
    /**
     * Request code of the result screen that the export opens.
     */
    public static final int REQUEST_CODE = 800;
    public static final int REQUEST_CODE_DEFAULT = 0;
    public static int initialStatus = 0;

    public final String TAG = "CameraActivity";

    public Binding binding;
    public CameraSettingInfo settingInfo = new CameraSettingInfo();

    // camera
    public Camera camera;
    public SurfaceTexture cameraTexture;
    public boolean isBackCamera = true;
    public boolean isFlashOn;

    // gl thread
    public HandlerThread glThread;
    public CaptureGLHandler glHandler;

    // modes: slowmerang plays the slow clip forward and then reversed, loop only repeats it
    public final String primaryModeValue = "slowmerang";
    public final String secondaryModeValue = "loop";
    public String currentModeValue = primaryModeValue;

    // record state
    public volatile boolean isRecording;
    public boolean isPaused;
    public boolean isBusy;
    public volatile boolean stopped;
    public boolean finishClicked;
    public boolean isMerging;
    public boolean exporting;
    /**
     * Longest recording in microseconds; -1 leaves it to the two-second default.
     */
    public long maxDuration = -1L;
    public long pauseTime;
    public long touchDownTime;
    public long recordStartTime;
    public long recordDurationUs = -1L;
    public float touchDownX;
    public float touchUpX;
    public String originVideoPath;
    public String reverseVideoPath;

    public Dialog loadingDialog;
    public SavingDialog savingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        binding = new Binding(this);

        glThread = new HandlerThread("CameraGL");
        glThread.start();
        // The handler belongs to the thread whose looper it is built on, so it is built there.
        CountDownLatch latch = new CountDownLatch(1);
        CameraCallbacks callbacks = new CameraCallbacks(this);
        new android.os.Handler(glThread.getLooper()).post(() -> {
            glHandler = new CaptureGLHandler(callbacks, binding.previewView);
            latch.countDown();
        });
        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        binding.previewView.getHolder().addCallback(new SurfaceHolder.Callback() {
            boolean created;

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // 0 builds the GL context once, 8 puts a new window surface on it.
                glHandler.sendEmptyMessage(created ? 8 : 0);
                created = true;
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });
        binding.previewView.setOnTouchListener(new CameraTouchListener(this));
        binding.recordButton.setOnTouchListener(new RecordTouchListener(this));
        ClickDispatcher clicks = new ClickDispatcher(this, 4);
        binding.switchCameraButton.setOnClickListener(clicks);
        binding.flashButton.setOnClickListener(clicks);
        binding.primaryModeButton.setOnClickListener(clicks);
        binding.secondaryModeButton.setOnClickListener(clicks);
        selectMode(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        stopped = false;
        initCamera();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopped = true;
        releaseCamera();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (glHandler != null) {
            // 7 finishes a running recording, frees GL and ends the thread's loop.
            glHandler.sendEmptyMessage(7);
        }
    }

    /**
     * Opens the camera on the chosen side at 30 fps and about 1920x1080. The preview starts at once
     * when the GL texture is there, otherwise PreviewReadyTask starts it.
     */
    public void initCamera() {
        openCamera(isBackCamera);
    }

    public void openCamera(boolean useBackCamera) {
        if (camera != null) {
            return;
        }
        int facing = useBackCamera ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == facing) {
                    camera = Camera.open(i);
                    break;
                }
            }
            if (camera == null) {
                camera = Camera.open();
            }
            Camera.Parameters parameters = camera.getParameters();
            CameraUtil.choosePreviewSize(parameters);
            CameraUtil.chooseFpsRange(parameters, 30000);
            camera.setParameters(parameters);
        } catch (Exception e) {
            Log.e(TAG, "initCamera: ", e);
            releaseCamera();
            ToastUtils.showShortToast(getString(R.string.camera_initialization_fail));
            exitCamera();
            return;
        }
        if (cameraTexture != null) {
            startPreview();
        }
    }

    public void startPreview() {
        try {
            camera.setPreviewTexture(cameraTexture);
            camera.startPreview();
        } catch (Exception e) {
            Log.e(TAG, "startPreview: ", e);
        }
    }

    public void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * Opens the camera on the other side; the caller flips isBackCamera afterwards.
     */
    public void switchCamera(boolean useBackCamera) {
        releaseCamera();
        openCamera(useBackCamera);
    }

    public void setFlash(boolean on) {
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameters);
    }

    /**
     * Slowmerang adds the reversed recording to each repetition; loop repeats the recording only.
     */
    public void selectMode(boolean primary) {
        settingInfo.isReverseClip = primary;
        binding.primaryModeButton.setSelected(primary);
        binding.secondaryModeButton.setSelected(!primary);
    }

    public void onSwipeLeft() {
        currentModeValue = secondaryModeValue;
        selectMode(false);
    }

    /**
     * Starts a recording as a press on the record button does.
     */
    public void capture() {
        if (isBusy || isRecording) {
            return;
        }
        long now = System.currentTimeMillis();
        binding.recordButton.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, 0, 0f, 0f, 0));
    }

    public void updateRecordUi(boolean recording) {
        binding.recordButton.setSelected(recording);
        binding.recordingView.setVisibility(recording ? View.VISIBLE : View.GONE);
        binding.switchCameraButton.setEnabled(!recording);
        binding.primaryModeButton.setEnabled(!recording);
        binding.secondaryModeButton.setEnabled(!recording);
    }

    public void setWaitScreen(boolean show) {
        isBusy = show;
        binding.waitingContainer.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public SavingDialog getSavingDialog() {
        if (savingDialog == null) {
            savingDialog = new SavingDialog(this);
        }
        return savingDialog;
    }

    public void postTask(Runnable task) {
        ThreadUtils.post(task);
    }

    /**
     * Back to filming: the merge, export and wait screen are over.
     */
    public void resetRecordState() {
        isRecording = false;
        isPaused = false;
        isMerging = false;
        exporting = false;
        finishClicked = false;
        setWaitScreen(false);
        updateRecordUi(false);
        binding.progressBar.setProgress(0);
    }

    public void onMergeFailed() {
        ToastUtils.showShortToast(getString(R.string.camera_export_fail));
        resetRecordState();
    }

    public void onExportAborted() {
        resetRecordState();
        TaskRunner.execute(new CameraTaskRunnable(this, 1));
    }

    public void exitCamera() {
        finish();
    }

    /**
     * What CaptureGLHandler reports back to the screen.
     */
    public static final class CameraCallbacks implements CaptureGLHandler.CaptureHost {
        public final CameraActivity activity;

        public CameraCallbacks(CameraActivity activity) {
            this.activity = activity;
        }
    }

    /**
     * The views of activity_camera that the screen and its handlers use.
     */
    public static final class Binding {
        public final SurfaceView previewView;
        public final ProgressBar progressBar;
        public final TextView recordingView;
        public final Button switchCameraButton;
        public final Button flashButton;
        public final Button primaryModeButton;
        public final Button secondaryModeButton;
        public final Button recordButton;
        public final Button reverseButton;
        public final FrameLayout waitingContainer;

        public Binding(CameraActivity activity) {
            previewView = activity.findViewById(R.id.camera_preview);
            progressBar = activity.findViewById(R.id.camera_progress);
            recordingView = activity.findViewById(R.id.camera_recording);
            switchCameraButton = activity.findViewById(R.id.camera_switch);
            flashButton = activity.findViewById(R.id.camera_flash);
            primaryModeButton = activity.findViewById(R.id.camera_mode_primary);
            secondaryModeButton = activity.findViewById(R.id.camera_mode_secondary);
            recordButton = activity.findViewById(R.id.camera_record);
            reverseButton = activity.findViewById(R.id.camera_reverse);
            waitingContainer = activity.findViewById(R.id.camera_waiting);
        }
    }
}
