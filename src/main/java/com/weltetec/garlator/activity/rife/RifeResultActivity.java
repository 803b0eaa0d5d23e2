/*
 * Reads the original clip, the generated video and their paths from the intent. It checks both
 * clips and closes with a toast if either is invalid; otherwise it wires each button to one of two
 * listener classes, picked by index. Fitting the surface into its container waits for layout, and
 * a surface holder callback is added last. PlayCallback turns pause and end events into play icon
 * states, while refreshSlowPreview derives the playback speed from isSlowPreview.
 */
package com.weltetec.garlator.activity.rife;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.view.PlayIconView;

import app.export.EffectController;
import app.task2.SwitchTask;
import app.tasks.BaseActivity;
import app.thumb.ToastUtils;
import databinding.ActivityRifeResultBinding;
import dialog.RifeResultDialog;
import media.MediaMetadata;
import media.MediaType;
import preview2.PreviewController;
import rife.ui.RifeResultButtonListener;
import rife.ui.RifeResultNavListener;
import rife.ui.RifeResultSurfaceCallback;
import threading.MainHandler;

/**
 * Shows the AI frames result against the original clip, with slow preview, full screen, speed
 * editing and another run.
 */
public class RifeResultActivity extends BaseActivity {

    public ActivityRifeResultBinding binding;
    public EffectController effectController;
    public PreviewController.PlaybackListener listener;
    public RifeResultDialog dialog;
    // The original clip and the generated video, played as two tracks.
    public MediaMetadata timelineInput;
    public MediaMetadata sourceTrackInfo;
    public String originalVideoPath;
    public String rifeVideoPath;
    public String displayPath;
    public long cutStartTime;
    /**
     * False at start; refreshSlowPreview reads it to set speed.
     */
    public boolean isSlowPreview;
    /**
     * Stays 1.0 until refreshSlowPreview runs.
     */
    public float speed = 1.0f;

    /**
     * Static so the listener and callback classes that hold this activity can change the play
     * icon; onPaused passes 1 and onEnded passes 3.
     */
    public static void setStatus(RifeResultActivity activity, int status) {
        ((PlayIconView) activity.binding.playIconView).setStatus(status);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View root = LayoutInflater.from(this).inflate(R.layout.activity_rife_result, null, false);
        binding = new ActivityRifeResultBinding((RelativeLayout) root, (ImageView) root.findViewById(R.id.btnBack),
                (ImageView) root.findViewById(R.id.btnHome), (ImageView) root.findViewById(R.id.btnHelp),
                (RelativeLayout) root.findViewById(R.id.surfaceContainer), root.findViewById(R.id.sv),
                (ImageView) root.findViewById(R.id.overlayView), root.findViewById(R.id.playIconView),
                (ImageView) root.findViewById(R.id.btnFullScreen), root.findViewById(R.id.slowPreviewButton),
                (TextView) root.findViewById(R.id.tvSavedPath), (TextView) root.findViewById(R.id.tvSpeedEdit),
                (TextView) root.findViewById(R.id.tvAgain));
        setContentView(binding.getRoot());
        originalVideoPath = getIntent().getStringExtra("INPUT_KEY_ORIGINAL_VIDEO_PATH");
        rifeVideoPath = getIntent().getStringExtra("INPUT_KEY_RIFE_VIDEO_PATH");
        displayPath = getIntent().getStringExtra("INPUT_KEY_DISPLAY_VIDEO_REL_PATh");
        // Start of the cut in the original clip; 0 when the extra is absent.
        cutStartTime = getIntent().getLongExtra("INPUT_KEY_ORIGINAL_VIDEO_CUTSTART_TIME", 0L);
        timelineInput = MediaMetadata.create(MediaType.VIDEO, originalVideoPath);
        sourceTrackInfo = MediaMetadata.create(MediaType.VIDEO, rifeVideoPath);
        // Both tracks must open. Returning here skips every listener and the surface callback, so
        // nothing is wired to a screen that is finishing.
        if (!timelineInput.isValid() || !sourceTrackInfo.isValid()) {
            ToastUtils.showShortToast("the video is not valid");
            finish();
            return;
        }

        // One listener class serves five views, told apart by the index passed in; the nav
        // listener below does the same for five more.
        binding.btnBack.setOnClickListener(new RifeResultButtonListener(this, 0));
        binding.slowPreviewButton.setOnClickListener(new RifeResultButtonListener(this, 1));
        binding.tvSavedPath.setOnClickListener(new RifeResultButtonListener(this, 2));
        binding.tvAgain.setOnClickListener(new RifeResultButtonListener(this, 3));
        binding.overlayView.setOnClickListener(new RifeResultButtonListener(this, 4));
        binding.btnHome.setOnClickListener(new RifeResultNavListener(this, 0));
        binding.btnHelp.setOnClickListener(new RifeResultNavListener(this, 1));
        binding.tvSpeedEdit.setOnClickListener(new RifeResultNavListener(this, 2));
        binding.playIconView.setOnClickListener(new RifeResultNavListener(this, 3));
        binding.btnFullScreen.setOnClickListener(new RifeResultNavListener(this, 4));
        // Posted so the container has been measured before the surface is fitted into it.
        binding.surfaceContainer.post(new SwitchTask(this, 14));
        // Created before the surface callback is added and kept in a public field, where other
        // classes holding this activity can reach it.
        listener = new PlayCallback();
        ((SurfaceView) binding.surfaceView).getHolder().addCallback(new RifeResultSurfaceCallback(this));
    }

    /** Slow preview plays the doubled frames at half speed. */
    public final void refreshSlowPreview() {
        // For example, with isSlowPreview true, speed becomes 0.5, so one second of video takes
        // two seconds to play.
        speed = isSlowPreview ? 0.5f : 1.0f;
    }

    /**
     * Events are delivered on the main handler, so they can touch the play icon.
     */
    public final class PlayCallback implements PreviewController.PlaybackListener {
        @Override
        public final Handler getNotifyHandler() {
            return MainHandler.handler;
        }

        /**
         * Resuming leaves the play icon as it is.
         */
        @Override
        public final void onResumed() {
        }

        @Override
        public final void onPaused() {
            setStatus(RifeResultActivity.this, 1);
        }

        /**
         * Progress is not shown on this screen.
         */
        @Override
        public final void onProgress(long progress) {
        }

        @Override
        public final void onEnded() {
            // Status 3 on end, unlike 1 on pause.
            setStatus(RifeResultActivity.this, 3);
        }
    }
}
