/*
 * Plays one video file in a SurfaceView. onCreate checks the metadata, binds the views and queues
 * the setup, and setupPlayer later builds the VideoConvertPlayer. The surface and the player can
 * be created in either order, so the surface and its size are cached in fields and handed over by
 * whichever side comes second. playerListener tracks the position and the end of playback, which
 * togglePlay reads to decide where to resume, and releaseAndRun takes the player down on back and
 * on destroy.
 */
package com.weltetec.garlator.activity.videoconvert;

import android.os.Bundle;
import android.os.Handler;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBindings;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.view.PlayIconView;

import app.dispatch3.ActionRunnable;
import app.tasks.BaseActivity;
import app.tasks.ClickDispatcher;
import app.thumb.ThreadUtils;
import app.thumb.ToastUtils;
import app.videoconvert.ConvertPlayTask;
import app.videoconvert.VideoConvertPlayer;
import media.MediaMetadata;
import media.MediaType;
import preview2.PreviewController;
import threading.MainHandler;

/**
 * 格式转换文件的播放界面。
 */
public class VideoConvertPlayActivity extends BaseActivity {
    public static final int REQUEST_CODE = 0;
    public final String TAG = "VideoConvertPlayActivity";

    public Binding binding;
    public MediaMetadata mediaMetadata;
    public VideoConvertPlayer convertPlayer;
    /**
     * The latest surface and its size, or null and 0 while there is none; setupPlayer passes these
     * to a player made later.
     */
    public Surface surface;
    public int surfaceWidth, surfaceHeight;
    /**
     * The last position from onProgress, in microseconds; togglePlay resumes from it.
     */
    private long playPositionUs;
    private boolean playEnded;

    /**
     * The views that the click dispatcher and the resize task reach.
     */
    public static final class Binding {
        public final RelativeLayout root;
        public final View backButton;
        public final View muteButton;
        public final View playIcon;
        public final RelativeLayout playerContainer;
        public final View surfaceView;

        public Binding(RelativeLayout root, View backButton, View muteButton, View playIcon,
                       RelativeLayout playerContainer, View surfaceView) {
            this.root = root;
            this.backButton = backButton;
            this.muteButton = muteButton;
            this.playIcon = playIcon;
            this.playerContainer = playerContainer;
            this.surfaceView = surfaceView;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View rootView = getLayoutInflater().inflate(R.layout.activity_video_convert_play, null, false);
        binding = new Binding((RelativeLayout) rootView,
                ViewBindings.findChildViewById(rootView, R.id.btn_back),
                ViewBindings.findChildViewById(rootView, R.id.muteBtn),
                ViewBindings.findChildViewById(rootView, R.id.playIconView),
                (RelativeLayout) ViewBindings.findChildViewById(rootView, R.id.rl_sv_container),
                ViewBindings.findChildViewById(rootView, R.id.surfaceView));
        setContentView(rootView);

        mediaMetadata = MediaMetadata.create(MediaType.VIDEO, getIntent().getStringExtra("VIDEO_INPUT_PATH"));
        // An invalid file ends the screen before the surface callback, the clicks and the setup
        // tasks are attached.
        if (!mediaMetadata.isValid()) {
            ToastUtils.showShortToast(getString(R.string.video_not_support_tip));
            finish();
            return;
        }
        ((PlayIconView) binding.playIcon).setIcons(R.drawable.adavnced_btn_play, R.drawable.icon_cut_play_view_preparing, R.drawable.adavnced_btn_pause);
        ((SurfaceView) binding.surfaceView).getHolder().addCallback(surfaceCallback);
        ClickDispatcher clickDispatcher = new ClickDispatcher(this, 24);
        binding.backButton.setOnClickListener(clickDispatcher);
        binding.muteButton.setOnClickListener(clickDispatcher);
        binding.playIcon.setOnClickListener(clickDispatcher);
        // The surface is fitted to the video after layout, then the player is set up.
        binding.playerContainer.post(new ConvertPlayTask(this, 0));
        ThreadUtils.post(new ActionRunnable(this, 3));
    }

    @Override
    public void onBackPressed() {
        // Back doesn't call super here; what follows the release is left to ConvertPlayTask 1.
        releaseAndRun(new ConvertPlayTask(this, 1));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nothing follows this release; after a back press the field is already null, so this call
        // does nothing.
        releaseAndRun(null);
    }

    public final void setupPlayer() {
        // Guards against a second player, and against a player made after onDestroy, which has
        // already run its release and would leave this one unreleased.
        if (convertPlayer != null || isFinishing() || isDestroyed()) {
            return;
        }
        convertPlayer = new VideoConvertPlayer(mediaMetadata);
        convertPlayer.player.addListener(playerListener);
        // surface may still be null here; the surface callback passes it on once it exists.
        convertPlayer.player.setPreviewSurface(surface, surfaceWidth, surfaceHeight);
        convertPlayer.player.seekTo(0L);
    }

    /**
     * Plays from the start once the end is reached, else from where playback stopped.
     */
    public final void togglePlay() {
        if (convertPlayer == null) {
            return;
        }
        if (convertPlayer.isPlaying()) {
            convertPlayer.player.pause();
        } else {
            // For example, stopped at 2,000,000 us it resumes there. After reaching the end it
            // starts at 0, and the flag is cleared so a later pause and resume keeps the position.
            long startUs = playEnded ? 0L : playPositionUs;
            playEnded = false;
            // Resuming is a ranged seek to durationUs rather than a plain resume call.
            convertPlayer.seekRange(startUs, mediaMetadata.durationUs);
        }
    }

    /**
     * The player is cleared at once; then runs after its release, or at once without a player.
     */
    public final void releaseAndRun(Runnable then) {
        if (convertPlayer != null) {
            convertPlayer.player.removeListener(playerListener);
            convertPlayer.player.release2(MainHandler.handler, then);
            // Nulled at once, so togglePlay and the surface callbacks leave the player alone while
            // its release is under way.
            convertPlayer = null;
        } else if (then != null) {
            then.run();
        }
    }

    public final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            surface = holder.getSurface();
            // surfaceCreated gets no size, so it is read from the view.
            surfaceWidth = binding.surfaceView.getWidth();
            surfaceHeight = binding.surfaceView.getHeight();
            if (convertPlayer != null) {
                convertPlayer.player.setPreviewSurface(surface, surfaceWidth, surfaceHeight);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            surface = holder.getSurface();
            surfaceWidth = width;
            surfaceHeight = height;
            if (convertPlayer != null) {
                convertPlayer.player.setPreviewSurface(surface, surfaceWidth, surfaceHeight);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Cleared so a player set up after this gets no dead surface.
            surface = null;
            surfaceWidth = 0;
            surfaceHeight = 0;
            if (convertPlayer != null) {
                convertPlayer.player.setPreviewSurface(null, 0, 0);
            }
        }
    };

    /**
     * Icon status 1 is set on pause, and 3 on resume and on end.
     */
    public final PreviewController.PlaybackListener playerListener = new PreviewController.PlaybackListener() {
        @Override
        public void onPaused() {
            ((PlayIconView) binding.playIcon).setStatus(1);
        }

        @Override
        public void onResumed() {
            ((PlayIconView) binding.playIcon).setStatus(3);
        }

        @Override
        public void onProgress(long time) {
            playPositionUs = time;
        }

        @Override
        public void onEnded() {
            // Makes the next togglePlay start over from 0.
            playEnded = true;
            ((PlayIconView) binding.playIcon).setStatus(3);
        }

        @Override
        public Handler getNotifyHandler() {
            return MainHandler.handler;
        }
    };
}
