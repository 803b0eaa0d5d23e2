/*
 * Sets up the result screen in onCreate. The layout is inflated, its four views are bound, and the
 * path from the VIDEO_RESULT_PATH extra feeds ResultInfo, MediaMetadata and MediaItem. The back
 * and share buttons, the surface holder and a runnable posted to the container all receive this
 * activity, so later work goes back through its fields. playerCallback touches only player, and
 * only when playback ends.
 */
package com.weltetec.garlator.activity.videoconvert;

import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBindings;

import com.accarunit.slowmotion.cn.R;

import app.dispatch3.ActionRunnable;
import app.player2.SimpleVideoPlayer;
import app.tasks.BaseActivity;
import app.tasks.ClickDispatcher;
import app.tasks.ClickHandler;
import app.videoconvert.ResultSurfaceCallback;
import media.MediaMetadata;
import media.MediaType;
import media2.MediaItem;
import preview2.PreviewController;
import threading.MainHandler;

/**
 * Shows a converted video, played from the start on its surface, with a back and a share button.
 */
public class VideoConvertResultActivity extends BaseActivity {
    public static final int REQUEST_CODE = 0;
    public final String TAG = "VideoConvertResultActivity";

    /**
     * Built once in onCreate from the inflated root; every view lookup happens there.
     */
    public Binding binding;
    public ResultInfo resultInfo;
    public MediaMetadata mediaMetadata;
    public MediaItem mediaItem;
    /**
     * Has no initializer, so it stays null until assigned; onEnded checks for that.
     */
    public SimpleVideoPlayer player;

    public static final class Binding {
        public final View backButton;
        public final View shareButton;
        public final RelativeLayout surfaceContainer;
        public final View surfaceView;

        public Binding(View backButton, View shareButton, RelativeLayout surfaceContainer, View surfaceView) {
            this.backButton = backButton;
            this.shareButton = shareButton;
            this.surfaceContainer = surfaceContainer;
            this.surfaceView = surfaceView;
        }
    }

    /** The converted file. */
    public static final class ResultInfo {
        public final String path;

        public ResultInfo(String path) {
            this.path = path;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated without a parent so the root can be handed to setContentView afterwards; the
        // views are looked up on this root before it is attached.
        View rootView = getLayoutInflater().inflate(R.layout.activity_video_convert_result, null, false);
        binding = new Binding(ViewBindings.findChildViewById(rootView, R.id.btn_back),
                ViewBindings.findChildViewById(rootView, R.id.btn_share),
                (RelativeLayout) ViewBindings.findChildViewById(rootView, R.id.rl_sv_container),
                ViewBindings.findChildViewById(rootView, R.id.surfaceView));
        setContentView(rootView);
        // getStringExtra gives null when the extra is missing, and that null then reaches
        // ResultInfo, MediaMetadata and MediaItem as is.
        String path = getIntent().getStringExtra("VIDEO_RESULT_PATH");
        resultInfo = new ResultInfo(path);
        mediaMetadata = MediaMetadata.create(MediaType.VIDEO, path);
        mediaItem = MediaItem.create(MediaType.VIDEO, path);
        binding.backButton.setOnClickListener(new ClickDispatcher(this, 25));
        binding.shareButton.setOnClickListener(new ClickHandler(this, 21));
        ((SurfaceView) binding.surfaceView).getHolder().addCallback(new ResultSurfaceCallback(this));
        // The surface is fitted to the video once the container is laid out.
        binding.surfaceContainer.post(new ActionRunnable(this, 4));
    }

    /** Rewinds the result to the start once it has ended; nothing here plays it again. */
    public final PreviewController.PlaybackListener playerCallback = new PreviewController.PlaybackListener() {
        @Override
        public Handler getNotifyHandler() {
            return MainHandler.handler;
        }

        // Resume, pause and progress notices are ignored; only the end of playback changes
        // anything.
        @Override
        public void onResumed() {
        }

        @Override
        public void onPaused() {
        }

        @Override
        public void onProgress(long progress) {
        }

        @Override
        public void onEnded() {
            // A null player means there is nothing to rewind, so the end notice is dropped.
            if (player != null) {
                player.seekTo(0L);
            }
        }
    };
}
