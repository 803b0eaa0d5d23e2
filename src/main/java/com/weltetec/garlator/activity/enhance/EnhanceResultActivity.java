/*
 * Reads the video path and display text from the intent and wires the five buttons. When the video
 * is valid, it also prepares a playback listener and a surface callback for the preview.
 * releasePlayer tears the player down: it detaches the listener and the surface, releases the
 * player on the main handler, then runs the given callback. Back presses go through releasePlayer.
 * PlayCallback rewinds to startTime when playback ends.
 */
package com.weltetec.garlator.activity.enhance;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.accarunit.slowmotion.cn.R;

import app.enhance.EnhanceResultClickListener;
import app.enhance.EnhanceResultNavListener;
import app.enhance.EnhanceResultSurfaceCallback;
import app.export.EffectController;
import app.fade.TaskRunnable;
import app.task2.SwitchTask;
import app.tasks.BaseActivity;
import databinding.ActivityEnhanceResultBinding;
import media.MediaMetadata;
import media.MediaType;
import preview2.PreviewController;
import threading.MainHandler;

/**
 * Plays the saved enhanced video, with back, home, saved-path, speed-adjust and enhance-more
 * buttons.
 */
public class EnhanceResultActivity extends BaseActivity {

    public ActivityEnhanceResultBinding binding;
    public EffectController player;
    public PreviewController.PlaybackListener playCallback;
    public MediaMetadata mediaMetadata;
    public String videoPath;
    // The saved location shown by the path button.
    public String tipMessage;
    /**
     * Position that onEnded seeks back to.
     */
    public long startTime;

    /** The editor closes once this screen answers RESULT_OK to request 100. */
    public static void start(Activity activity, String videoPath, String displayPath) {
        activity.startActivityForResult(new Intent(activity, EnhanceResultActivity.class)
                .putExtra("INPUT_VIDEO_PATH", videoPath)
                .putExtra("INPUT_DISPLAY_PATH", displayPath), 100);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View root = LayoutInflater.from(this).inflate(R.layout.activity_enhance_result, null, false);
        binding = new ActivityEnhanceResultBinding((RelativeLayout) root, (ImageView) root.findViewById(R.id.btnBack),
                (ImageView) root.findViewById(R.id.btnHome), root.findViewById(R.id.previewContainer),
                root.findViewById(R.id.sv), (TextView) root.findViewById(R.id.tvSavedPath),
                (TextView) root.findViewById(R.id.tvSpeed), (TextView) root.findViewById(R.id.tvMore));
        setContentView(binding.getRoot());
        videoPath = getIntent().getStringExtra("INPUT_VIDEO_PATH");
        // Null when the caller left out the extra.
        tipMessage = getIntent().getStringExtra("INPUT_DISPLAY_PATH");
        mediaMetadata = MediaMetadata.create(MediaType.VIDEO, videoPath);

        binding.btnBack.setOnClickListener(new EnhanceResultClickListener(this, 0));
        binding.tvSavedPath.setOnClickListener(new EnhanceResultClickListener(this, 1));
        binding.tvMore.setOnClickListener(new EnhanceResultClickListener(this, 2));
        binding.btnHome.setOnClickListener(new EnhanceResultNavListener(this, 0));
        binding.tvSpeed.setOnClickListener(new EnhanceResultNavListener(this, 1));
        // An invalid video keeps the buttons but gets no player.
        if (!mediaMetadata.isValid()) {
            return;
        }
        // Posted so the container has been measured before the surface is fitted into it.
        binding.previewContainer.post(new TaskRunnable(this, 16));
        // Created only past the validity check, so it stays null for an invalid video.
        playCallback = new PlayCallback();
        ((SurfaceView) binding.surfaceView).getHolder().addCallback(new EnhanceResultSurfaceCallback(this));
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called; the player is released first, and the task runs only
        // after that, or at once when there is no player.
        releasePlayer(new SwitchTask(this, 11));
    }

    /** The callback runs once the player is released, or at once when there is none. */
    public final void releasePlayer(Runnable callback) {
        // Read into a local so the field can be cleared while the release still works on the old
        // player.
        EffectController player = this.player;
        if (player == null) {
            if (callback != null) {
                callback.run();
            }
            return;
        }
        // Listener and surface are detached before release2, so PlayCallback and the SurfaceView
        // are unhooked before the player is freed.
        player.timeline.removeListener(playCallback);
        player.timeline.setPreviewSurface(null, 0, 0);
        player.timeline.release2(MainHandler.handler, callback);
        // Clearing the field makes a second call skip the release and run its callback at once.
        this.player = null;
    }

    /**
     * Events are delivered on the main handler; at the end the video is rewound to the start.
     */
    public final class PlayCallback implements PreviewController.PlaybackListener {
        @Override
        public final Handler getNotifyHandler() {
            return MainHandler.handler;
        }

        /**
         * Resume, pause and progress need no action on this screen.
         */
        @Override
        public final void onResumed() {
        }

        @Override
        public final void onPaused() {
        }

        @Override
        public final void onProgress(long progress) {
        }

        @Override
        public final void onEnded() {
            // Player is null once releasePlayer has run, and the rewind is skipped then.
            if (player != null) {
                player.timeline.seekTo(startTime);
            }
        }
    }
}
