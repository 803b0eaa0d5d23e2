/*
 * Builds the original and generated tracks from the intent and closes with a toast if either is
 * invalid. Otherwise it wires the back, cover and play controls, the seek bar and the surface
 * holder callback. Speed comes from the slow preview extra and is read before the validity check.
 * PlayCallback sets the play icon on pause and end, and scales each progress report by speed
 * before updateProgress moves the seek bar and time label.
 */
package com.weltetec.garlator.activity.rife;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.view.PlayIconView;

import java.util.Locale;

import app.export.EffectController;
import app.fade.TaskRunnable;
import app.tasks.BaseActivity;
import app.tasks.ClickDispatcher;
import app.thumb.ToastUtils;
import databinding.ActivityRifeResultFullScreenBinding;
import media.MediaMetadata;
import media.MediaType;
import preview2.PreviewController;
import rife.ui.RifeResultFullScreenButtonListener;
import rife.ui.RifeResultFullScreenSeekListener;
import rife.ui.RifeResultFullScreenSurfaceCallback;
import threading.MainHandler;

/**
 * The AI frames result against the original clip in full screen, with a seek bar.
 */
public class RifeResultFullScreenActivity extends BaseActivity {

    public ActivityRifeResultFullScreenBinding binding;
    public EffectController effectController;
    public PreviewController.PlaybackListener listener;
    public MediaMetadata timelineInput;
    public MediaMetadata sourceTrackInfo;
    public long cutStartTime;
    public float speed = 1.0f;

    /**
     * Static so the listener classes that hold this activity can set the play icon; 1 on pause, 3
     * on end.
     */
    public static void setStatus(RifeResultFullScreenActivity activity, int status) {
        ((PlayIconView) activity.binding.playIcon).setStatus(status);
    }

    /** timeUs is in the generated video's own time; the label shows minutes and seconds. */
    public static void updateProgress(RifeResultFullScreenActivity activity, long timeUs) {
        long duration = activity.sourceTrackInfo.durationUs;
        // A zero or negative duration leaves the bar where it is, which also keeps the division
        // from failing.
        if (duration > 0) {
            // Progress is a percentage of the generated video: timeUs 1,000,000 of 4,000,000 gives
            // 25.
            activity.binding.seekBar.setProgress((int) (timeUs * 100 / duration));
        }
        // Whole seconds, truncated; for example, 75,500,000 us gives 75 s, shown as 01:15.
        long seconds = timeUs / 1000000L;
        activity.binding.tvTime.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View root = LayoutInflater.from(this).inflate(R.layout.activity_rife_result_full_screen, null, false);
        binding = new ActivityRifeResultFullScreenBinding((RelativeLayout) root, (ImageView) root.findViewById(R.id.btnBack),
                (RelativeLayout) root.findViewById(R.id.previewContainer), root.findViewById(R.id.sv),
                (ImageView) root.findViewById(R.id.coverView), root.findViewById(R.id.playIcon),
                (SeekBar) root.findViewById(R.id.seekBar), (TextView) root.findViewById(R.id.tvTime));
        setContentView(binding.getRoot());
        timelineInput = MediaMetadata.create(MediaType.VIDEO, getIntent().getStringExtra("INPUT_KEY_ORIGINAL_VIDEO_PATH"));
        sourceTrackInfo = MediaMetadata.create(MediaType.VIDEO, getIntent().getStringExtra("INPUT_KEY_RIFE_VIDEO_PATH"));
        // Defaults to 0 when the extra is absent.
        cutStartTime = getIntent().getLongExtra("INPUT_KEY_ORIGINAL_VIDEO_CUTSTART_TIME", 0L);
        // Slow preview plays the doubled frames at half speed, as on the result screen.
        speed = getIntent().getBooleanExtra("INPUT_KEY_IS_SLOW_PREVIEW", false) ? 0.5f : 1.0f;
        // Returning here skips all the listeners and the surface callback.
        if (!timelineInput.isValid() || !sourceTrackInfo.isValid()) {
            ToastUtils.showShortToast("the video is not valid");
            finish();
            return;
        }

        // One listener class handles back and the cover, told apart by index.
        binding.btnBack.setOnClickListener(new RifeResultFullScreenButtonListener(this, 0));
        binding.coverView.setOnClickListener(new RifeResultFullScreenButtonListener(this, 1));
        // The play icon goes through the shared ClickDispatcher with its own index.
        binding.playIcon.setOnClickListener(new ClickDispatcher(this, 16));
        binding.seekBar.setOnSeekBarChangeListener(new RifeResultFullScreenSeekListener(this));
        // Posted so the container has been measured before the surface is fitted into it.
        binding.previewContainer.post(new TaskRunnable(this, 23));
        // Kept in a public field before the surface callback is added, where other classes holding
        // this activity can reach it.
        listener = new PlayCallback();
        ((SurfaceView) binding.surfaceView).getHolder().addCallback(new RifeResultFullScreenSurfaceCallback(this));
    }

    /**
     * Events are delivered on the main handler; progress comes in preview time and is shown in the
     * video's own time.
     */
    public final class PlayCallback implements PreviewController.PlaybackListener {
        @Override
        public final Handler getNotifyHandler() {
            return MainHandler.handler;
        }

        /**
         * Resuming leaves the play icon unchanged.
         */
        @Override
        public final void onResumed() {
        }

        @Override
        public final void onPaused() {
            setStatus(RifeResultFullScreenActivity.this, 1);
        }

        @Override
        public final void onProgress(long progress) {
            // For example, at speed 0.5 a preview progress of 2,000,000 us shows as 1,000,000 us
            // of the generated video.
            updateProgress(RifeResultFullScreenActivity.this, (long) (progress * speed));
        }

        @Override
        public final void onEnded() {
            setStatus(RifeResultFullScreenActivity.this, 3);
        }
    }
}
