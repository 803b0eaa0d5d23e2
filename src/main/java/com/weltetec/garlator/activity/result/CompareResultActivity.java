package com.weltetec.garlator.activity.result;

import android.os.Bundle;
import android.os.Handler;

import com.accarunit.slowmotion.cn.R;

import app.binding.ActivityCompareResultBinding;
import app.export.EffectController;
import app.task2.SwitchTask;
import app.tasks.BaseActivity;
import app.thumb.ToastUtils;
import media.MediaMetadata;
import media.MediaType;
import preview2.PreviewController;
import threading.MainHandler;
import ui.result.listener.CompareResultClickListener;
import ui.result.listener.CompareResultPlayListener;
import ui.result.listener.CompareSurfaceCallback;

/**
 * Plays an export's result against the video it was made from. The comparison player lives as
 * long as the preview surface.
 */
public class CompareResultActivity extends BaseActivity {

    public ActivityCompareResultBinding binding;
    public EffectController controller;
    public MediaMetadata srcMedia;
    public MediaMetadata resultMedia;
    /**
     * Where the original was cut, in microseconds; the original plays from there.
     */
    public long viewMode;
    public MediaMetadata mediaMetadata;
    public String displayVideoRelPath;
    public String tipText;
    public PreviewController.PlaybackListener playerCallback;

    public static void setPlayStatus(CompareResultActivity activity, int status) {
        activity.binding.playIcon.setStatus(status);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityCompareResultBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        srcMedia = MediaMetadata.create(MediaType.VIDEO, getIntent().getStringExtra("INPUT_KEY_BEFORE_VIDEO_PATH"));
        resultMedia = MediaMetadata.create(MediaType.VIDEO, getIntent().getStringExtra("INPUT_KEY_AFTER_VIDEO_PATH"));
        displayVideoRelPath = getIntent().getStringExtra("INPUT_KEY_DISPLAY_VIDEO_REL_PATh");
        viewMode = getIntent().getLongExtra("INPUT_KEY_ORIGINAL_VIDEO_CUT_START_TIME", 0L);
        tipText = getString(R.string.compare_result_tip);
        // Either video unreadable closes the screen before any player or listener exists.
        if (!srcMedia.isValid() || !resultMedia.isValid()) {
            MediaMetadata invalid = srcMedia.isValid() ? resultMedia : srcMedia;
            ToastUtils.showShortToast(invalid.exception != null ? invalid.exception.getMessage() : "MediaMetadata create failed.");
            finish();
            return;
        }
        mediaMetadata = resultMedia;
        binding.playIcon.setIcons(R.drawable.adavnced_btn_play, R.drawable.icon_cut_play_view_preparing, R.drawable.adavnced_btn_pause);
        binding.btnClose.setOnClickListener(new CompareResultClickListener(this, 0));
        binding.compareTipBtn.setOnClickListener(new CompareResultClickListener(this, 1));
        binding.surfaceView.setOnClickListener(new CompareResultClickListener(this, 2));
        binding.btnHome.setOnClickListener(new CompareResultPlayListener(this, 0));
        binding.playIcon.setOnClickListener(new CompareResultPlayListener(this, 1));
        playerCallback = new PlayerCallbackImpl();
        // Posted so the container has been measured before the surface is fitted into it.
        binding.surfaceContainer.post(new SwitchTask(this, 12));
        binding.surfaceView.getHolder().addCallback(new CompareSurfaceCallback(this));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only pauses here; the player itself goes with the surface.
        if (controller != null && controller.timeline.isPlaying()) {
            controller.timeline.pause();
        }
    }

    /**
     * Keeps the play button in step with the player; at the end the player rewinds to the start.
     */
    public class PlayerCallbackImpl implements PreviewController.PlaybackListener {

        @Override
        public Handler getNotifyHandler() {
            return MainHandler.handler;
        }

        @Override
        public void onResumed() {
            setPlayStatus(CompareResultActivity.this, 1);
        }

        @Override
        public void onPaused() {
            setPlayStatus(CompareResultActivity.this, 3);
        }

        @Override
        public void onProgress(long progress) {
        }

        @Override
        public void onEnded() {
            setPlayStatus(CompareResultActivity.this, 3);
            if (controller != null) {
                controller.timeline.seekTo(0L);
            }
        }
    }
}
