/*
 * Runs the frame-doubling screen for one video. It reads a video path and trim range from the
 * launching intent, shows the input frame rate, duration and frame count, previews the clip on a
 * SurfaceView, and exports at the chosen resolution code. startDedup either first runs a
 * de-duplication task, when the whole video is processed and no de-duplicated media exists yet, or
 * goes straight to startExport. startExport writes a fresh public file at twice the source frame
 * rate and forwards throttled progress and the final result to the UI thread. The flags
 * deduplicating, exportSucceeded, rifeFailed and interrupted track a run, and a RifeFailedEvent
 * cancels it through the cancelTask that startExport sets.
 */
package com.weltetec.garlator.activity.rife;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.rife.event.RifeFailedEvent;
import com.weltetec.garlator.App;
import com.weltetec.garlator.view.ChooseResolutionSeekBarView;
import com.weltetec.garlator.view.PlayIconView;
import com.prilaren.vavcomposition.export.ExportConfig;

import app.clicks.AppUtils;
import app.cut.CancelNotifier;
import app.tasks.BaseActivity;
import app.billing.PurchaseTag;
import app.thumb.DeviceUtils;
import app.thumb.TaskRunner;
import app.thumb.ToastUtils;
import databinding.ActivityRifeEditBinding;
import app.dialog.RifeModeDownloadFailedDialog;
import app.dialog.RifeModeDownloadingDialog;
import app.dispatch2.EventRouter;
import files.FileUtil;
import gl.GlUtil;
import app.helper.AppHelper;
import media.MediaMetadata;
import media.MediaType;
import app.player2.SimpleVideoPlayer;
import preview2.PreviewController;
import app.export.VideoExportRenderer;
import rife.ui.EditActionClickListener;
import rife.ui.EditButtonClickListener;
import rife.ui.EditTaskRunnable;
import rife.ui.ProgressRunnable;
import rife.ui.ResultRunnable;
import rife.ui.RifeEditSurfaceCallback;
import rife.ui.TipHandler;
import app.fade.TaskRunnable;
import threading.MainHandler;
import app.timing.PlaybackTimer;
import app.promo.StoragePathManager;
import app.promo.VideoResolution;
import app.videoexport.AudioMixerInput;
import app.videoexport.ExportCallback;
import app.videoexport.ExportListener;
import app.videoexport.ExportResult;
import views.ViewFinder;
import app.vip.VipStore;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RifeEditActivity extends BaseActivity {

    public static final int DEFAULT_INDEX = 0;

    public ActivityRifeEditBinding binding;

    /**
     * Creates the downloading dialog lazily on the first call and returns the same instance
     * afterwards; popup stays null until then.
     */
    public final RifeModeDownloadingDialog getPopup() {
        if (popup == null) {
            popup = new RifeModeDownloadingDialog(this);
        }
        return popup;
    }

    public RifeModeDownloadingDialog popup;
    public RifeModeDownloadFailedDialog tipDialog;
    public MediaMetadata inputMedia;
    public SimpleVideoPlayer player;
    public PlaybackCallback playerCallback;

    /**
     * Puts the UI into its busy state before choosing a path, so both branches start from a reset
     * progress bar and a player sought to beginTime. startExport reads dedupMedia whenever
     * wholeVideo is true, so in that case it is reached here only once dedupMedia is non-null;
     * otherwise message 1 is sent to handler and EditTaskRunnable code 1 runs on
     * MainHandler.executor.
     */
    public final void startDedup() {
        updateUi(true);
        if (wholeVideo && dedupMedia == null) {
            // The string resource is formatted with 0 and the percent sign is appended outside the
            // format.
            binding.tvProgress.setText(String.format(this.getString(R.string.rife_de_duplicating_title), 0) + "%");
            handler.sendEmptyMessage(1);
            EditTaskRunnable task = new EditTaskRunnable(RifeEditActivity.this, 1);
            MainHandler.executor.execute(task);
        } else {
            startExport(false);
        }
    }

    /**
     * Switches between the busy state (settings, resolution picker and back button hidden, play
     * icon disabled, done button reading cancel) and the idle state. Both directions reset the
     * progress bar to 0, the frame counter to "0/totalFrames" and the preview position to
     * beginTime.
     */
    @SuppressLint("StringFormatInvalid")
    public final void updateUi(boolean inDeduplicate) {
        // The frame counter is hidden only when leaving the busy state; entering it leaves the
        // counter as it is, and startExport later makes it visible.
        if (!inDeduplicate) {
            binding.tvGeneratingFrame.setVisibility(View.GONE);
        }
        binding.rlGeneratingFrame.setVisibility(inDeduplicate ? View.VISIBLE : View.GONE);
        binding.advancedSettingsBtn.setVisibility(inDeduplicate ? View.GONE : View.VISIBLE);
        binding.playIconIV.setVisibility(inDeduplicate ? View.INVISIBLE : View.VISIBLE);
        binding.playIconIV.setEnabled(!inDeduplicate);

        binding.tvResolution.setVisibility(inDeduplicate ? View.GONE : View.VISIBLE);
        binding.chooseResolutionSB.setVisibility(inDeduplicate ? View.GONE : View.VISIBLE);

        binding.btnDone.setText(getString(inDeduplicate ? R.string.cancel : R.string.double_frames));

        binding.btnBack.setVisibility(inDeduplicate ? View.GONE : View.VISIBLE);

        binding.progressBar.setProgress(0);
        binding.tvGeneratingFrame.setText("0/" + totalFrames);

        if (player != null) {
            player.seekTo(beginTime);
        }

        deduplicating = inDeduplicate;
        // Leaving the busy state drops any queued messages 1 and 2 from handler, so nothing
        // already pending updates the idle UI afterwards.
        if (!deduplicating) {
            handler.removeMessages(1);
            handler.removeMessages(2);
        }
    }

    /**
     * Resolution code passed to ExportConfig.Builder and VideoResolution.isUnlistedCode;
     * startExport's analytics label code 2 as 360p, 5 as 480p, 8 (the default) as 720p and 10 as
     * 1080p.
     */
    public int resolution = 8;
    public boolean deduplicating = false;
    /**
     * In startExport this picks the source: dedupMedia from time 0 for its full duration, or
     * inputMedia from beginTime to endTime.
     */
    public boolean wholeVideo = true; ////是否处理的是整个视频。否的话需要把没选中的地方裁剪掉。
    public int totalFrames;
    public MediaMetadata dedupMedia;
    /**
     * beginTime and endTime are in microseconds: endTime defaults to inputMedia.durationUs and
     * their difference goes through AppHelper.microsToSeconds.
     */
    public long beginTime;
    public long endTime;
    /**
     * All three flags are cleared at the start of every startExport call; rifeFailed also keeps a
     * failure event from being handled twice.
     */
    public boolean exportSucceeded = false;
    public boolean rifeFailed = false;
    public boolean interrupted = false;

    /**
     * Set by startExport to the onCancel of a CancelNotifier wrapping that export's callback;
     * onReceiveRifeFailedEvent runs it.
     */
    public Runnable cancelTask;

    /**
     * randomTip only changes the starting text (10% without the screen-lock tip, or 0% with it)
     * and is handed to every ProgressRunnable.
     */
    public final void startExport(boolean randomTip) {
        exportSucceeded = false;
        rifeFailed = false;
        interrupted = false;
        if (resolution == 2) {
            AppUtils.reportEvent("cn_core data", "RIFE_分辨率_360p");
        } else if (resolution == 5) {
            AppUtils.reportEvent("cn_core data", "RIFE_分辨率_480p");
        } else if (resolution == 8) {
            AppUtils.reportEvent("cn_core data", "RIFE_分辨率_720p");
        } else if (resolution == 10) {
            AppUtils.reportEvent("cn_core data", "RIFE_分辨率_1080p");
        }
        if (randomTip) {
            binding.tvProgress.setText(String.format(getString(R.string.generating_new_frames), 10) + "%");
        } else {
            binding.tvProgress.setText(String.format(this.getString(R.string.generating_new_frames), 0) + "%");
            binding.tvExportTip.setText(R.string.not_lock_screen_or_switch_to_other_apps);
        }
        binding.tvGeneratingFrame.setVisibility(View.VISIBLE);
        MediaMetadata source = wholeVideo ? dedupMedia : inputMedia;
        long begin = wholeVideo ? 0L : beginTime;
        // Example: with wholeVideo false, beginTime 2,000,000 and endTime 7,000,000, the export
        // covers 5,000,000 µs starting at 2,000,000.
        long duration = wholeVideo ? source.durationUs : (endTime - beginTime);
        // The doubled rate is truncated to an int, so a 29.97 fps source exports at 59 rather than
        // 59.94.
        int frameRate = (int) (source.frameRate * 2);
        int[] size = ExportConfig.Builder.computeSize(resolution, (float) source.getDisplayAspectRatio());
        final String fileName = StoragePathManager.getInstance().newVideoFilePath();
        String path = StoragePathManager.getInstance().getPublicDir() + fileName;
        // Any existing file at the path is removed and an empty one is created; on IOException the
        // method shows a toast and returns before any export object is built.
        try {
            if (FileUtil.exists(path, 0)) {
                FileUtil.delete(path);
            }
            FileUtil.createFile(path);
        } catch (IOException e) {
            Log.e(TAG, "onBtnExportClicked: ", e);
            ToastUtils.showShortToast(getString(R.string.unknown_error_tip));
            return;
        }
        PlaybackTimer.Range range = new PlaybackTimer.Range(size[0], size[1]);
        PlaybackTimer.setSession(range);
        ExportConfig exportConfig = ExportConfig.Builder.create(resolution, (float) source.getDisplayAspectRatio(),
                path, duration,
                frameRate, source.hasAudio);
        // When either configured dimension exceeds the GL maximum texture size, the export is
        // abandoned with a toast.
        int limit = GlUtil.getMaxTextureSize(false);
        if (exportConfig.width > limit || exportConfig.height > limit) {
            ToastUtils.showShortToast(getResources().getString(R.string.editactivity_export_failed_tip));
            return;
        }

        VideoExportRenderer renderer = new VideoExportRenderer(source, begin,
                "Generating frames");
        if (DeviceUtils.isLowMemory(this) && this.resolution == 10) {
            //低内存设备选择1080p时，按720p的尺寸设置帧大小
            int[] orgSize = ExportConfig.Builder.computeSize(8, (float) inputMedia.getDisplayAspectRatio());
            // frameSize is set to the pixel count, width times height, of the size computed for
            // code 8.
            renderer.frameSize = orgSize[0] * orgSize[1];
        }
        ExportCallback exportCallback = new ExportCallback();

        // cancelTask is bound before export starts, so a failure event arriving mid-export can
        // cancel this callback.
        cancelTask = new CancelNotifier(exportCallback, 0)::onCancel;

        // Audio uses the same source, start and duration as the video frames, so both tracks cover
        // the same span.
        exportCallback.setup(renderer, new AudioMixerInput(source, begin, duration));
        exportCallback.export(exportConfig, new RifeExportListener() {

            // Wall-clock millisecond time of the last posted progress update; it starts at 0, so
            // the first progress call always posts.
            public long lastProgressTime;

            @SuppressLint("StringFormatInvalid")
            @Override
            public final void onProgress(long frameAfterRife, long totalFrames) {
                long now = System.currentTimeMillis();
                // Throttles UI updates to at most one per 40 ms; calls at 0, 20 and 45 ms post the
                // first and third, and the skipped value is dropped, not queued.
                if (now - lastProgressTime > 40) {
                    runOnUiThread(new ProgressRunnable(this, frameAfterRife, totalFrames, randomTip));
                    lastProgressTime = now;
                }
            }

            @Override
            public final void onResult(ExportConfig config, ExportResult result, Uri uri) {
                // The result, file name and path are handed to a ResultRunnable on the UI thread
                // along with the ExportConfig built in startExport.
                runOnUiThread(new ResultRunnable(this, exportCallback, result, uri, exportConfig, fileName, path, 0));
            }
        });

    }

    /**
     * The pro banner is hidden when the current resolution code is unlisted for VideoResolution or
     * VipStore.vip is set; it is re-evaluated on creation and on billing events of kind 1.
     */
    public final void refreshProVisibility() {
        boolean freeResolution = VideoResolution.isUnlistedCode(resolution);
        boolean allPurchased = VipStore.vip;
        boolean hidePro = freeResolution || allPurchased;
        if (hidePro) {
            binding.proRL.setVisibility(View.GONE);
        } else {
            binding.proRL.setVisibility(View.VISIBLE);
        }

    }

    public TipHandler handler;

    // Looks up a view of the layout and fails with its resource name when it is missing.
    private static View requireView(View root, int id) {
        View view = ViewFinder.findChildViewById(root, id);
        if (view == null) {
            String resourceName = root.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        return view;
    }

    /**
     * Keeps the screen on while this screen is shown and builds the binding by hand from views
     * found by id, so a missing view stops creation with the id's resource name.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        View root = getLayoutInflater().inflate(R.layout.activity_rife_edit, null, false);
        ImageView advancedSettingsBtn = (ImageView) requireView(root, R.id.advancedSettingsBtn);
        ImageView btnBack = (ImageView) requireView(root, R.id.btn_back);
        ImageView btnCloseDeduplication = (ImageView) requireView(root, R.id.btn_close_deduplication);
        TextView btnDone = (TextView) requireView(root, R.id.btn_done);
        ImageView btnSelectDuplication = (ImageView) requireView(root, R.id.btn_select_duplication);
        ChooseResolutionSeekBarView chooseResolutionSB = (ChooseResolutionSeekBarView) requireView(root, R.id.chooseResolutionSB);
        FrameLayout flDeDuplication = (FrameLayout) requireView(root, R.id.fl_de_duplication);
        FrameLayout flDeDuplicationBottom = (FrameLayout) requireView(root, R.id.fl_de_duplication_bottom);
        FrameLayout flSvContainer = (FrameLayout) requireView(root, R.id.fl_sv_container);
        PlayIconView playIconIV = (PlayIconView) requireView(root, R.id.playIconIV);
        RelativeLayout proRL = (RelativeLayout) requireView(root, R.id.proRL);
        ProgressBar progressBar = (ProgressBar) requireView(root, R.id.progress_bar);
        RelativeLayout rlGeneratingFrame = (RelativeLayout) requireView(root, R.id.rl_generating_frame);
        SurfaceView sv = (SurfaceView) requireView(root, R.id.sv);
        TextView tvDuration = (TextView) requireView(root, R.id.tv_duration);
        // tv_estimated_time is only checked for presence and is not passed into the binding.
        requireView(root, R.id.tv_estimated_time);
        TextView tvExportTip = (TextView) requireView(root, R.id.tv_export_tip);
        TextView tvGeneratingFrame = (TextView) requireView(root, R.id.tv_generating_frame);
        TextView tvInputFrame = (TextView) requireView(root, R.id.tv_input_frame);
        TextView tvProgress = (TextView) requireView(root, R.id.tv_progress);
        TextView tvResolution = (TextView) requireView(root, R.id.tv_resolution);
        TextView tvTotalFrames = (TextView) requireView(root, R.id.tv_total_frames);
        binding = new ActivityRifeEditBinding((RelativeLayout) root, advancedSettingsBtn, btnBack,
                btnCloseDeduplication, btnDone, btnSelectDuplication, chooseResolutionSB, flDeDuplication,
                flDeDuplicationBottom, flSvContainer, playIconIV, proRL, progressBar, rlGeneratingFrame, sv,
                tvDuration, tvExportTip, tvGeneratingFrame, tvInputFrame, tvProgress, tvResolution, tvTotalFrames);
        setContentView(binding.getRoot());
        // Registers with both the app bus and the default EventBus, each guarded by isRegistered
        // because EventBus throws when the same subscriber registers twice.
        if (!App.eventBusDef().isRegistered(this)) {
            App.eventBusDef().register(this);
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Only the first media path is used; beginTime defaults to 0 and endTime to the full video
        // duration.
        String[] videoPathArr = getIntent().getStringArrayExtra("media_path");
        if (videoPathArr != null && videoPathArr.length != 0) {
            String videoPath = videoPathArr[0];
            inputMedia = MediaMetadata.create(MediaType.VIDEO, videoPath);
            beginTime = getIntent().getLongExtra("cut_activity_begin_time", 0);
            endTime = getIntent().getLongExtra("cut_activity_end_time", inputMedia.durationUs);
            // An explicit end time of 0 is also treated as the full duration, so the trimmed span
            // is never zero because of it.
            if (endTime == 0L) {
                endTime = inputMedia.durationUs;
            }
        }
        if (!inputMedia.isValid()) {
            ToastUtils.showShortToast("the video is not valid");
            finish();
            return;
        }

        binding.btnBack.setOnClickListener(new EditActionClickListener(this, 0));
        binding.tvInputFrame.setText(getString(R.string.input_framerate) + " " + String.format("%.2f", inputMedia.frameRate) + "fps");
        binding.tvDuration.setText(getString(R.string.duration) + " " + String.format("%.2fs", AppHelper.microsToSeconds(endTime - beginTime)));
        binding.playIconIV.setOnClickListener(new EditButtonClickListener(this, 0));

        // Frame count is the trimmed span divided by the frame interval and truncated, e.g.
        // 5,000,000 µs at a 33,333 µs interval gives 150.
        totalFrames = (int) ((this.endTime - this.beginTime) / inputMedia.frameIntervalUs);
        binding.tvTotalFrames.setText(String.format(getString(R.string.total_frames), totalFrames));
        binding.chooseResolutionSB.setResolutionListener(new EventRouter(this, 14));
        binding.btnDone.setOnClickListener(new EditButtonClickListener(this, 1));
        refreshProVisibility();
        // For special locales the frame labels auto-size between 5 and 11 in steps of 1 (unit code
        // 2) and the done button uses default auto-sizing.
        if (app.promo.AppUtils.isSpecialLocale(getContext().getString(R.string.multi_lan_key))) {
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(binding.tvTotalFrames, 5, 11, 1, 2);
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(binding.tvInputFrame, 5, 11, 1, 2);
            TextViewCompat.setAutoSizeTextTypeWithDefaults(binding.btnDone, 1);
        }
        binding.btnSelectDuplication.setSelected(true);
        binding.btnSelectDuplication.setOnClickListener(new EditActionClickListener(this, 1));
        binding.btnCloseDeduplication.setOnClickListener(new EditButtonClickListener(this, 2));
        binding.flDeDuplication.setOnClickListener(new EditActionClickListener(this, 2));
        binding.flDeDuplicationBottom.setClickable(true);

        binding.advancedSettingsBtn.setOnClickListener(new EditButtonClickListener(this, 3));
        // EditTaskRunnable code 0 is queued on the container's message queue rather than run
        // during onCreate.
        binding.flSvContainer.post(new EditTaskRunnable(this, 0));
        binding.sv.getHolder().addCallback(new RifeEditSurfaceCallback(this));
        playerCallback = new PlaybackCallback();
        handler = new TipHandler(this, getMainLooper());
        // Duration analytics use the full input duration, not the trimmed span, and report nothing
        // for videos of 20 s or longer; the frame rate buckets below cover every value.
        float length = AppHelper.microsToSeconds(inputMedia.durationUs);
        if (length < 5) {
            AppUtils.reportEvent("cn_core data", "RIFE_视频时长_5s以下");
        } else if (length < 10) {
            AppUtils.reportEvent("cn_core data", "RIFE_视频时长_5s至10s");
        } else if (length < 20) {
            AppUtils.reportEvent("cn_core data", "RIFE_视频时长_10s至20s");
        }

        double frameRate = inputMedia.frameRate;
        if (frameRate < 30) {
            AppUtils.reportEvent("cn_core data", "RIFE_视频帧率_30fps及以下");
        } else if (frameRate < 60) {
            AppUtils.reportEvent("cn_core data", "RIFE_视频帧率_30至60fps");
        } else if (frameRate < 120) {
            AppUtils.reportEvent("cn_core data", "RIFE_视频帧率_60至120fps");
        } else {
            AppUtils.reportEvent("cn_core data", "RIFE_视频帧率_120fps以上");
        }

    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveBillingEvent(PurchaseTag t) {
        if (t.kind == 1) {
            refreshProVisibility();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveRifeFailedEvent(RifeFailedEvent e) {
        if (!rifeFailed) {
            interrupted = true;
            rifeFailed = true;
            cancelTask.run();
            TaskRunner.execute(new TaskRunnable(this, 22));
        }
    }

    /**
     * Forwards a status code to the play icon; PlaybackCallback sends 3 on resume and end and 1 on
     * pause.
     */
    public static void setStatus(RifeEditActivity e, int state) {
        e.binding.playIconIV.setStatus(state);
    }

    /**
     * Preview playback listener: on resume the player is sought back to beginTime so playback
     * restarts at the trim start, and progress callbacks are ignored.
     */
    public final class PlaybackCallback implements PreviewController.PlaybackListener {

        @Override
        public final void onResumed() {
            if (RifeEditActivity.this.player != null) {
                RifeEditActivity.this.player.seekTo(beginTime);
            }
            setStatus(RifeEditActivity.this, 3);
        }

        @Override
        public final void onProgress(long currentTime) {
        }

        @Override
        public final void onPaused() {
            setStatus(RifeEditActivity.this, 1);
        }

        @Override
        public final void onEnded() {
            setStatus(RifeEditActivity.this, 3);
        }

        @Override
        public final Handler getNotifyHandler() {
            return MainHandler.mainHandler;
        }
    }


    /**
     * Base for export listeners that exposes the enclosing screen as activity; ProgressRunnable
     * and ResultRunnable receive the listener itself as this, which lets them reach it.
     */
    public abstract class RifeExportListener implements ExportListener {
        public final RifeEditActivity activity = RifeEditActivity.this;
    }
}
