package com.weltetec.garlator.activity.camera;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.SurfaceView;
import android.widget.Button;
import android.widget.FrameLayout;

import com.accarunit.slowmotion.cn.R;

import app.fade.TaskRunnable;
import app.player2.SimpleVideoPlayer;
import app.task3.CameraResultSurfaceCallback;
import app.tasks.BaseActivity;
import app.tasks.ClickDispatcher;
import app.tasks.ClickHandler;
import media.MediaMetadata;
import media.MediaType;

/**
 * Plays the exported camera video. Save moves it to the public folder and opens the result
 * screen; close drops it.
 */
public class CameraResultActivity extends BaseActivity {
    public static final int REQUEST_CODE = 800;

    public final String TAG = "CameraResultActivity";

    public Binding binding;
    public final Context context = this;
    public SimpleVideoPlayer player;
    public MediaMetadata mediaMetadata;
    public String videoPath;
    // the exported file that save moves
    public String photoPath;
    // display path handed on to the result screen
    public String sourceType;
    public boolean slowMotion;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        videoPath = photoPath = intent.getStringExtra("INPUT_VIDEO_PATH");
        sourceType = intent.getStringExtra("INPUT_KEY_DISPLAY_VIDEO_REL_PATh");
        slowMotion = intent.getBooleanExtra("INPUT_KEY_IS_SLOWMERANG", false);
        mediaMetadata = new MediaMetadata(MediaType.VIDEO, videoPath, videoPath, 0);
        if (!mediaMetadata.isValid()) {
            finish();
            return;
        }
        setContentView(R.layout.activity_camera_result);
        binding = new Binding(this);
        // Sized once the container has been measured.
        binding.previewContainer.post(new TaskRunnable(this, 8));
        binding.surfaceView.getHolder().addCallback(new CameraResultSurfaceCallback(this));
        binding.closeButton.setOnClickListener(new ClickDispatcher(this, 5));
        binding.saveButton.setOnClickListener(new ClickHandler(this, 6));
    }

    /**
     * The views of activity_camera_result that the screen and its handlers use.
     */
    public static final class Binding {
        public final FrameLayout previewContainer;
        public final SurfaceView surfaceView;
        public final Button closeButton;
        public final Button saveButton;

        public Binding(CameraResultActivity activity) {
            previewContainer = activity.findViewById(R.id.camera_result_container);
            surfaceView = activity.findViewById(R.id.camera_result_surface);
            closeButton = activity.findViewById(R.id.camera_result_close);
            saveButton = activity.findViewById(R.id.camera_result_save);
        }
    }
}
