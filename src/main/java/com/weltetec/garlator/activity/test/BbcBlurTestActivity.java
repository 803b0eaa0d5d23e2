/*
 * Builds a blur preview around a single video. onCreate checks the metadata, wires the mode list,
 * the seek bar and the buttons, and leaves the controller to the surface callbacks. The controller
 * lives only from surfaceCreated to surfaceDestroyed and is null otherwise, so the seek bar and
 * changeResolution do nothing without a surface. Work for the controller's pipeline goes through
 * executeOnRender, and the pipeline reports play state back through playbackCallback, which sets
 * the play button's status.
 */
package com.weltetec.garlator.activity.test;

import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.widget.SeekBar;

import com.prilaren.vavcomposition.export.ExportConfig;
import com.weltetec.garlator.manager.LLinearLayoutManager;

import androidx.recyclerview.widget.RecyclerView;

import app.binding.ActivityBbcBlurTestBinding;
import app.blur.handlers.ActivityTaskRunnable;
import app.blur2.AudioController;
import app.callbacks.CallbackRouter;
import app.promo.VideoResolution;
import app.task2.SwitchTask;
import app.tasks.BaseActivity;
import app.thumb.ToastUtils;
import app.ui2.ResolutionClickListener;
import app.ui2.TestOptionClickListener;
import media.MediaMetadata;
import media.MediaType;
import preview2.PreviewController;
import resize.ResizeTask;
import threading.MainHandler;

/**
 * Test screen for the blur pipeline: plays the video given in INPUT_VIDEO_PATH through the blur
 * controller, with a pick of the controller's modes, the star count of mode 3 and the preview's
 * output size.
 */
public class BbcBlurTestActivity extends BaseActivity {

    public ActivityBbcBlurTestBinding binding;
    public MediaMetadata mediaMetadata;
    /**
     * Holds the same object as mediaMetadata, not a second read of the file.
     */
    public MediaMetadata videoInfo;
    public AudioController controller;
    public TestAdapter modeAdapter;
    /**
     * Status 1 is set on resume, and 3 on pause and on end; progress is ignored.
     */
    public final PreviewController.PlaybackListener playbackCallback = new PreviewController.PlaybackListener() {
        @Override
        public Handler getNotifyHandler() {
            return MainHandler.handler;
        }

        @Override
        public void onResumed() {
            binding.playButton.setStatus(1);
        }

        @Override
        public void onPaused() {
            binding.playButton.setStatus(3);
        }

        @Override
        public void onProgress(long progress) {
        }

        @Override
        public void onEnded() {
            binding.playButton.setStatus(3);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityBbcBlurTestBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        mediaMetadata = MediaMetadata.create(MediaType.VIDEO, getIntent().getStringExtra("INPUT_VIDEO_PATH"));
        // On an invalid file, the exception's message is shown when there is one, and the early
        // return leaves every listener and the surface callback unset.
        if (!mediaMetadata.isValid()) {
            ToastUtils.showShortToast(mediaMetadata.exception != null ? mediaMetadata.exception.getMessage() : "MediaMetadata create failed.");
            finish();
            return;
        }
        videoInfo = mediaMetadata;
        modeAdapter = new TestAdapter();
        modeAdapter.listener = new CallbackRouter(this, 0);
        binding.modeRV.setLayoutManager(new LLinearLayoutManager(this, RecyclerView.HORIZONTAL));
        binding.modeRV.setAdapter(modeAdapter);
        binding.modeOptionView.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Moves made before a surface exists are dropped, not kept for later; each change
                // is queued through executeOnRender with the new progress.
                if (controller != null) {
                    controller.pipeline.executeOnRender(new ActivityTaskRunnable(controller, progress, 10), true);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        binding.playButton.setOnClickListener(new TestOptionClickListener(this, 0));
        binding.res360Btn.setOnClickListener(new ResolutionClickListener(this, 0));
        binding.res480Btn.setOnClickListener(new TestOptionClickListener(this, 1));
        binding.res720Btn.setOnClickListener(new ResolutionClickListener(this, 1));
        binding.resOriginalBtn.setOnClickListener(new TestOptionClickListener(this, 2));
        // Posted so the container has been measured before the surface is fitted into it.
        binding.surfaceContainer.post(new SwitchTask(this, 21));
        binding.surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // A new controller is made for each surface, built from the metadata checked in
                // onCreate.
                controller = new AudioController(mediaMetadata);
                controller.pipeline.setPreviewSurface(holder.getSurface(), binding.surfaceView.getWidth(), binding.surfaceView.getHeight());
                controller.pipeline.addListener(playbackCallback);
                // Applies the mode picked in the list, which may have changed while there was no
                // surface.
                controller.setMode(modeAdapter.selected);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                controller.pipeline.setPreviewSurface(holder.getSurface(), width, height);
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // The listener comes off first, so no play-state callbacks reach the button during
                // teardown. Then the surface is detached, the pipeline released, and the field
                // nulled, so later seek-bar moves and resolution changes become no-ops.
                controller.pipeline.removeListener(playbackCallback);
                controller.pipeline.setPreviewSurface(null, 0, 0);
                controller.pipeline.release2(null, null);
                controller = null;
            }
        });
    }

    /**
     * "Original" renders at the surface's own size; the other names at that export resolution
     * for the video's aspect ratio.
     */
    public final void changeResolution(String resolutionName) {
        if (controller == null) {
            return;
        }
        int outputWidth = -1;
        int outputHeight = -1;
        if (!"Original".equals(resolutionName)) {
            // The name becomes a resolution code, combined with the video's display aspect ratio;
            // the result holds the width at index 0 and the height at index 1.
            int[] resolution = ExportConfig.Factory.computeResolution(VideoResolution.resolutionNameToCode(resolutionName),
                    (float) mediaMetadata.getDisplayAspectRatio());
            outputWidth = resolution[0];
            outputHeight = resolution[1];
        }
        // Queued through executeOnRender like the seek-bar changes, carrying the output size, or
        // -1 and -1 for Original.
        controller.pipeline.executeOnRender(new ResizeTask(controller, outputWidth, outputHeight, 1), true);
    }
}
