/*
 * Opens the first video path passed in the "media_path" intent extra and exports it at once
 * through an enhancement stage into a temporary file, then offers playback and saving of the
 * result. A mode field drives the screen: mode 0 shows the export progress panels, and the other
 * modes show playback controls with different buttons. Export progress and results arrive through
 * an ExportListener and are handed to the UI thread as runnables. Preview playback runs on an
 * EffectController whose timeline reports position, pause, resume and end to PlayerCallback, which
 * keeps the seek bar, time label and play icon in step.
 */
package com.weltetec.garlator.activity.enhance;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.view.PlayIconView;
import com.prilaren.vavcomposition.export.ExportConfig;

import app.tasks.BaseActivity;
import app.binding.PlayerPanelBinding2;
import app.promo.AppUtils;
import app.promo.StoragePathManager;
import geometry.GeometryUtil;
import threading.MainHandler;
import app.binding.ExportPanelBinding;
import app.dialog.TwoButtonDialog;
import app.enhance.ActionRunnable;
import app.enhance.EnhanceCallback;
import app.enhance.EnhanceClickListener;
import app.enhance.EnhanceSaveClickListener;
import app.enhance.EnhanceEditSurfaceCallback;
import app.enhance.EnhanceLoader;
import app.enhance.EnhanceProgressTask;
import app.enhance.EnhanceSeekListener;
import app.enhance.EnhanceTask;
import app.enhance.EnhanceTouchListener;
import app.videoexport.AudioMixerInput;
import app.videoexport.ExportCallback;
import app.videoexport.ExportListener;
import app.videoexport.ExportResult;
import files.FileUtil;
import gl.GlUtil;
import app.helper.AppHelper;
import media.MediaMetadata;
import media.MediaType;
import app.export.EffectController;
import preview2.PreviewController;
import app.timing.PlaybackTimer;
import app.enhance2.EnhanceVideoStage;
import app.thumb.SystemUtils;
import app.thumb.ToastUtils;
import views.ViewLookup;
import viewbinding.FileImportBinding;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Keeps the export, playback and UI state as public fields so that the listener and runnable
 * classes built with this activity can read and change them.
 */
public class EnhanceEditActivity extends BaseActivity {
    public static final int INIT = 0;
    /**
     * Read by updateControls: it sets which of the left and right frames is selected, whether
     * closeIcon shows in mode 2, and passes preview speed 0 when true and 1 when false.
     */
    public boolean autoPlay = true;
    public ExportPanelBinding binding;
    public PlayerCallback playerCallback;
    public EffectController player;
    public MediaMetadata media;
    public MediaMetadata previewMedia;
    public String tempName;
    public String exportFileName;
    public String cachedText;
    public String currentTime = "00:00";//当前进度
    /**
     * Formatted once in onCreate from the media duration and reused as the right half of every
     * "current/total" label.
     */
    public String totalTime = "00:00";
    /**
     * onCreate sets this formatter to GMT before its first use, so a millisecond count is printed
     * as elapsed time rather than local clock time; for example 75,000 ms gives "01:15".
     */
    public final SimpleDateFormat timeFormat = new SimpleDateFormat("mm:ss", Locale.US);
    /**
     * A single scratch Date shared by each time-label update, so no new object is allocated for
     * every progress tick.
     */
    public final Date tempDate = new Date();
    /**
     * Last timeline position from PlayerCallback.onProgress, in the same microsecond units as
     * media.durationUs.
     */
    public long position = 0L;
    public int mode;
    public int totalFrames;
    public ExportCallback exporter;
    /**
     * Read by handleBack: while it is false in mode 2, leaving the screen asks for confirmation
     * first.
     */
    public boolean saved = false;

    /**
     * Takes a timeline position in microseconds and divides it by 1000 to get the milliseconds the
     * formatter expects; for example 2,500,000 µs becomes 2500 ms and then "00:02". It also stores
     * the result in currentTime and writes "current/total" into the playback time text.
     */
    public static void updateTimeLabel(EnhanceEditActivity activity, long position) {
        long time = position / 1000L;
        if (activity.binding != null) {
            activity.tempDate.setTime(time);
            String current = activity.currentTime = activity.timeFormat.format(activity.tempDate);
            ((TextView) activity.binding.itemHolder.timeText).setText(String.format(Locale.US, "%s/%s", current, activity.totalTime));
        }
    }

    /**
     * Builds the exception that onCreate throws when a required view is absent, naming the missing
     * view by its resource name.
     */
    private static NullPointerException missingView(View parent, int id) {
        return new NullPointerException("Missing required view with ID: ".concat(parent.getResources().getResourceName(id)));
    }

    /**
     * Inflates the layout and looks up each required view, throwing as soon as one is absent. It
     * wraps the views in bindings, loads the video, and leaves at once when the video is invalid.
     * Otherwise it fills the labels, wires the listeners and starts the export.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //保持屏幕一直点亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        View rootView = getLayoutInflater().inflate(R.layout.activity_enhance_edit, null, false);

        LinearLayout bfContain = (LinearLayout) ViewLookup.findChildViewById(rootView, R.id.bf_contain);
        if (bfContain == null) {
            throw missingView(rootView, R.id.bf_contain);
        }
        ImageView btnBack = (ImageView) ViewLookup.findChildViewById(rootView, R.id.btn_back);
        if (btnBack == null) {
            throw missingView(rootView, R.id.btn_back);
        }
        TextView btnCancel = (TextView) ViewLookup.findChildViewById(rootView, R.id.btn_cancel);
        if (btnCancel == null) {
            throw missingView(rootView, R.id.btn_cancel);
        }
        ImageView btnHd = (ImageView) ViewLookup.findChildViewById(rootView, R.id.btn_hd);
        if (btnHd == null) {
            throw missingView(rootView, R.id.btn_hd);
        }
        FrameLayout btnLeft = (FrameLayout) ViewLookup.findChildViewById(rootView, R.id.btn_left);
        if (btnLeft == null) {
            throw missingView(rootView, R.id.btn_left);
        }
        FrameLayout btnRight = (FrameLayout) ViewLookup.findChildViewById(rootView, R.id.btn_right);
        if (btnRight == null) {
            throw missingView(rootView, R.id.btn_right);
        }
        ImageView btnSave = (ImageView) ViewLookup.findChildViewById(rootView, R.id.btn_save);
        if (btnSave == null) {
            throw missingView(rootView, R.id.btn_save);
        }
        // The progress-panel views below are searched for inside this container, not from the
        // root, so their IDs only need to be unique within it.
        View enhancingContain = ViewLookup.findChildViewById(rootView, R.id.enhancing_contain);
        if (enhancingContain == null) {
            throw missingView(rootView, R.id.enhancing_contain);
        }
        ProgressBar progressBar = (ProgressBar) ViewLookup.findChildViewById(enhancingContain, R.id.progress_bar);
        if (progressBar == null) {
            throw missingView(enhancingContain, R.id.progress_bar);
        }
        RelativeLayout generatingFrameLayout = (RelativeLayout) ViewLookup.findChildViewById(enhancingContain, R.id.rl_generating_frame);
        if (generatingFrameLayout == null) {
            throw missingView(enhancingContain, R.id.rl_generating_frame);
        }
        TextView durationText = (TextView) ViewLookup.findChildViewById(enhancingContain, R.id.tv_duration);
        if (durationText == null) {
            throw missingView(enhancingContain, R.id.tv_duration);
        }
        TextView inputFrameText = (TextView) ViewLookup.findChildViewById(enhancingContain, R.id.tv_input_frame);
        if (inputFrameText == null) {
            throw missingView(enhancingContain, R.id.tv_input_frame);
        }
        TextView progressText = (TextView) ViewLookup.findChildViewById(enhancingContain, R.id.tv_progress);
        if (progressText == null) {
            throw missingView(enhancingContain, R.id.tv_progress);
        }
        PlayerPanelBinding2 enhancingPanel = new PlayerPanelBinding2((RelativeLayout) enhancingContain, progressBar,
                generatingFrameLayout, durationText, inputFrameText, progressText);
        FrameLayout svContainer = (FrameLayout) ViewLookup.findChildViewById(rootView, R.id.fl_sv_container);
        if (svContainer == null) {
            throw missingView(rootView, R.id.fl_sv_container);
        }
        LinearLayout llAfter = (LinearLayout) ViewLookup.findChildViewById(rootView, R.id.ll_after);
        if (llAfter == null) {
            throw missingView(rootView, R.id.ll_after);
        }
        LinearLayout llRetry = (LinearLayout) ViewLookup.findChildViewById(rootView, R.id.ll_retry);
        if (llRetry == null) {
            throw missingView(rootView, R.id.ll_retry);
        }
        View playController = ViewLookup.findChildViewById(rootView, R.id.play_controller);
        if (playController == null) {
            throw missingView(rootView, R.id.play_controller);
        }
        PlayIconView playIconView = (PlayIconView) ViewLookup.findChildViewById(playController, R.id.playIconView);
        if (playIconView == null) {
            throw missingView(playController, R.id.playIconView);
        }
        SeekBar seekPlay = (SeekBar) ViewLookup.findChildViewById(playController, R.id.seek_play);
        if (seekPlay == null) {
            throw missingView(playController, R.id.seek_play);
        }
        TextView timeView = (TextView) ViewLookup.findChildViewById(playController, R.id.tv_time);
        if (timeView == null) {
            throw missingView(playController, R.id.tv_time);
        }
        FileImportBinding playerPanel = new FileImportBinding((RelativeLayout) playController, playIconView, seekPlay, timeView, 7);
        TextView qualityEnhance = (TextView) ViewLookup.findChildViewById(rootView, R.id.quality_enhance);
        if (qualityEnhance == null) {
            throw missingView(rootView, R.id.quality_enhance);
        }
        SurfaceView sv = (SurfaceView) ViewLookup.findChildViewById(rootView, R.id.sv);
        if (sv == null) {
            throw missingView(rootView, R.id.sv);
        }
        // Only checked for presence; the view itself is not kept in any binding.
        if (ViewLookup.findChildViewById(rootView, R.id.tv_after) == null) {
            throw missingView(rootView, R.id.tv_after);
        }
        TextView generatingFrameText = (TextView) ViewLookup.findChildViewById(rootView, R.id.tv_generating_frame);
        if (generatingFrameText == null) {
            throw missingView(rootView, R.id.tv_generating_frame);
        }
        TextView retryText = (TextView) ViewLookup.findChildViewById(rootView, R.id.tv_retry);
        if (retryText == null) {
            throw missingView(rootView, R.id.tv_retry);
        }
        TextView totalFramesText = (TextView) ViewLookup.findChildViewById(rootView, R.id.tv_total_frames);
        if (totalFramesText == null) {
            throw missingView(rootView, R.id.tv_total_frames);
        }
        RelativeLayout rootLayout = (RelativeLayout) rootView;
        binding = new ExportPanelBinding(rootLayout, bfContain, btnBack, btnCancel, btnHd, btnLeft, btnRight, btnSave,
                enhancingPanel, svContainer, llAfter, llRetry, playerPanel, qualityEnhance, sv, generatingFrameText,
                retryText, totalFramesText);
        setContentView(rootLayout);

        // Only the first path is used, and any further paths are ignored; with a missing or empty
        // array, media stays null.
        String[] paths = getIntent().getStringArrayExtra("media_path");
        if (paths != null && paths.length != 0) {
            String path = paths[0];
            media = MediaMetadata.create(MediaType.VIDEO, path);
        }

        // Finishing and returning here means nothing below ever runs with null or invalid media.
        if (media == null || !media.isValid()) {
            ToastUtils.showShortToast("the video is not valid");
            finish();
            return;
        }

        ((TextView) binding.panel.secondaryView).setText(getString(R.string.input_framerate) + " " + String.format("%.2f", media.frameRate) + "fps");
        binding.panel.primaryText.setText(getString(R.string.duration) + " " + String.format("%.2fs", AppHelper.microsToSeconds(media.durationUs)));

        ((PlayIconView) binding.itemHolder.playIconView).setOnClickListener(new EnhanceSaveClickListener(this, 0));

        // Frame count is the duration divided by the frame interval, truncated to an int; for
        // example 10,000,000 µs / 33,333 µs gives 300 frames.
        totalFrames = (int) (media.durationUs / media.frameIntervalUs);
        binding.statusLabel.setText(String.format(getString(R.string.total_frames), totalFrames));
        // For locales that AppUtils.isSpecialLocale flags by the multi_lan_key string, three
        // labels shrink text uniformly between 5 or 6 and 11 in steps of 1; unit 2 is
        // TypedValue.COMPLEX_UNIT_SP.
        if (AppUtils.isSpecialLocale(getContext().getString(R.string.multi_lan_key))) {
            androidx.core.widget.TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(binding.statusLabel, 5, 11, 1, 2);
            androidx.core.widget.TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration((TextView) binding.panel.secondaryView, 5, 11, 1, 2);
            androidx.core.widget.TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(binding.totalLabel, 6, 11, 1, 2);
        }

        // Two shared listener classes serve six controls; each control gets this activity and its
        // own index.
        binding.bottomRow.setOnClickListener(new EnhanceClickListener(this, 0));
        binding.leftFrame.setOnClickListener(new EnhanceSaveClickListener(this, 1));
        binding.topRow.setOnClickListener(new EnhanceClickListener(this, 1));
        binding.iconImage.setOnClickListener(new EnhanceSaveClickListener(this, 2));
        binding.titleLabel.setOnClickListener(new EnhanceClickListener(this, 2));
        binding.doneIcon.setOnClickListener(new EnhanceSaveClickListener(this, 3));
        ((SeekBar) binding.itemHolder.seekBar).setOnSeekBarChangeListener(new EnhanceSeekListener(this));
        long totalMs = media.durationUs / 1000L;
        // Must be set before the format call below, or the total time would be shifted by the
        // device's time-zone offset.
        timeFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        if (binding != null) {
            tempDate.setTime(totalMs);
            totalTime = timeFormat.format(tempDate);
            ((TextView) binding.itemHolder.timeText).setText(String.format(Locale.US, "%s/%s", currentTime, totalTime));
        }

        binding.closeIcon.setOnTouchListener(new EnhanceTouchListener(this, 0));
        // View.post queues the task on the UI thread behind work already queued, such as the
        // pending layout of footerFrame.
        binding.footerFrame.post(new EnhanceTask(this, 0));
        // initPlayer reads this SurfaceView's surface, width and height, so a player can only be
        // built once the surface exists.
        binding.surfaceView.getHolder().addCallback(new EnhanceEditSurfaceCallback(this));
        // Created before any player exists, because initPlayer registers this same instance and
        // stopPlayer removes it by identity.
        playerCallback = new PlayerCallback();
        // Runs last, once media, totalFrames, the labels and the listeners are all set, because
        // setMode and the export read them.
        startExport();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK answer to request code 100 closes this screen as well.
        if (resultCode == Activity.RESULT_OK && requestCode == 100) {
            finish();
        }
    }

    @Override
    public final void onBackPressed() {
        // iconImage is visible only outside mode 0, so back presses during the export do nothing;
        // super is never called, so the system never finishes the activity by itself.
        if (binding.iconImage.getVisibility() == View.VISIBLE) {
            handleBack();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @SuppressLint("StringFormatInvalid")
    public final void setMode(int mode) {
        this.mode = mode;
        boolean enhancing = mode == 0;
        binding.timeLabel.setVisibility(enhancing ? View.VISIBLE : View.GONE);
        binding.statusLabel.setVisibility(enhancing ? View.VISIBLE : View.GONE);
        binding.panel.getRoot().setVisibility(enhancing ? View.VISIBLE : View.GONE);
        binding.titleLabel.setVisibility(enhancing ? View.VISIBLE : View.GONE);
        binding.itemHolder.getRoot().setVisibility(enhancing ? View.GONE : View.VISIBLE);
        binding.root.setVisibility(enhancing ? View.GONE : View.VISIBLE);
        binding.iconImage.setVisibility(enhancing ? View.GONE : View.VISIBLE);
        binding.topRow.setVisibility(mode == 2 ? View.VISIBLE : View.GONE);
        binding.bottomRow.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
        binding.doneIcon.setVisibility(mode == 2 ? View.VISIBLE : View.GONE);
        binding.hintLabel.setVisibility(mode == 2 ? View.VISIBLE : View.GONE);

        updateControls();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) binding.footerFrame.getLayoutParams();
        // Margins in dp for the preview container: 23 top and 345 bottom while exporting, 57 top
        // and 310 bottom otherwise.
        layoutParams.topMargin = SystemUtils.dpToPx(enhancing ? 23.0f : 57.0f);
        layoutParams.bottomMargin = SystemUtils.dpToPx(enhancing ? 345.0f : 310.0f);
        binding.footerFrame.setLayoutParams(layoutParams);
        // Posted so that it runs after the new margins have been applied, not against the old
        // container size.
        binding.footerFrame.post(new EnhanceLoader(this, 0));

        // Progress counters restart at zero on every mode change, not just at the start of an
        // export.
        binding.timeLabel.setText("0/" + totalFrames);
        ((TextView) binding.panel.listView).setText(String.format(getString(R.string.enhancing_frames), 0) + "%");
        ((ProgressBar) binding.panel.progressView).setProgress(0);

        if (player != null) {
            if (enhancing) {
                // While exporting, the preview is only rewound and not played.
                player.timeline.seekTo(0L);
            } else {
                if (!player.timeline.isPlaying()) {
                    setPlayIconStatus(2);
                    long endPosition = media.durationUs;
                    // Resumes from the current time only when it lies in [0, duration); for
                    // example a timeline that stopped exactly at durationUs restarts from 0.
                    long startPosition = (player.timeline.currentTime < endPosition && player.timeline.currentTime >= 0L) ? player.timeline.currentTime : 0L;
                    player.timeline.playRange(startPosition, endPosition);
                }
            }
        }
    }

    public final void updateControls() {
        // In mode 1 both frames are selected; otherwise exactly one is, left when autoPlay is
        // false and right when it is true.
        binding.leftFrame.setSelected(mode == 1 || !autoPlay);
        binding.rightFrame.setSelected(mode == 1 || autoPlay);
        binding.closeIcon.setVisibility(mode == 2 && autoPlay ? View.VISIBLE : View.GONE);
        EffectController player = this.player;
        if (player != null) {
            // With autoPlay on, the preview speed is 0; with it off, the speed is 1.
            player.previewSpeed(autoPlay ? 0.0f : 1.0f);
            // A refresh is requested only while paused; a playing timeline is left alone.
            if (!player.timeline.isPlaying()) {
                player.timeline.refresh();
            }
        }
    }

    /**
     * 开始导出
     */
    public final void startExport() {
        // Switches to mode 0 before anything else, so the progress views are already showing even
        // if one of the checks below returns early.
        setMode(0);

        int frameRate = (int) media.frameRate;
        long durationUs = media.durationUs;
        // A fresh name on every call; it is joined to the temp directory below by plain
        // concatenation, with no separator added.
        exportFileName = StoragePathManager.getInstance().newVideoFilePath();
        StoragePathManager pathManager = StoragePathManager.getInstance();
        // An empty temp-directory path means the directories were never set up, so they are
        // initialised before use.
        if (TextUtils.isEmpty(pathManager.enhanceTempDir)) {
            pathManager.initDirs();
        }
        File exportDir = new File(pathManager.enhanceTempDir);
        if (!exportDir.exists()) {
            exportDir.mkdirs();
        }
        String outputPath = pathManager.enhanceTempDir + exportFileName;

        try {
            // Any earlier file at the same path is removed and an empty one created. An
            // IOException logs, shows a toast and returns, and the screen then stays in mode 0
            // with no export running.
            if (FileUtil.existsWithMode(outputPath, 0)) {
                FileUtil.deleteFile(outputPath);
            }
            FileUtil.createEmptyFile(outputPath);
        } catch (IOException e) {
            Log.e(TAG, "onBtnExportClicked: ", e);
            ToastUtils.showShortToast(getString(R.string.unknown_error_tip));
            return;
        }

        // Records the display size for PlaybackTimer; handleBack calls PlaybackTimer.reset when
        // the screen closes.
        PlaybackTimer.setSession(new PlaybackTimer.Range(media.getDisplayWidth(), media.getDisplayHeight()));

        // The frame rate is truncated to an int, so 29.97 fps becomes 29. Width and height are the
        // display size, and audio is included only when the source has it.
        ExportConfig config = ExportConfig.Builder.create(0.38f, media.getDisplayWidth(), media.getDisplayHeight(), outputPath, durationUs, frameRate, media.hasAudio);

        final int texSizeLimit = GlUtil.getMaxTextureSize(false);
        // If either side exceeds the GL maximum texture size, the export is refused; for example,
        // with a limit of 4096 a 3840x2160 video passes, but 4320x7680 does not.
        if (config.width > texSizeLimit || config.height > texSizeLimit) {
            ToastUtils.showShortToast(getResources().getString(R.string.editactivity_export_failed_tip));
            return;
        }

        // The video stage and the audio input are both built from the same media, and the exporter
        // is configured with both before export starts.
        EnhanceVideoStage enhanceVideoStage = new EnhanceVideoStage(media);
        exporter = new ExportCallback();
        exporter.configure(enhanceVideoStage, new AudioMixerInput(media));
        exporter.export(config, new EnhanceEditListener() {
            // Starts at 0, so the first progress report always reaches the UI.
            public long lastProgressTime;

            @Override
            @SuppressLint("StringFormatInvalid")
            public final void onProgress(long progress, long total) {
                long currentTime = System.currentTimeMillis();
                // throttle progress updates to the UI thread
                if (currentTime - lastProgressTime > 40L) {
                    runOnUiThread(new EnhanceProgressTask(this, progress, total, 0));
                    // Updated only when an update is posted, so the 40 ms window counts from the
                    // last UI update; reports 10, 30 and 60 ms after it yield only the one at 60
                    // ms.
                    lastProgressTime = currentTime;
                }
            }

            @Override
            public final void onResult(ExportConfig exportConfig, ExportResult result, Uri resultUri) {
                // Passes the result, its URI, the config and the temp output path to the UI
                // thread; the config and path are those captured from startExport.
                runOnUiThread(new ActionRunnable(this, result, resultUri, config, outputPath, 0));
            }
        });
    }

    /**
     * Exposes the enclosing activity as a public field, so code that is handed only the listener
     * can still reach the activity.
     */
    public abstract class EnhanceEditListener implements ExportListener {
        public final EnhanceEditActivity activity = EnhanceEditActivity.this;
    }

    /**
     * Registered on the timeline in initPlayer and removed in stopPlayer. It turns playback events
     * into seek bar, time label and play icon changes.
     */
    public final class PlayerCallback implements PreviewController.PlaybackListener {
        @Override
        public final Handler getNotifyHandler() {
            // Events are delivered on the main-thread handler, so every method below may touch
            // views directly.
            return MainHandler.handler;
        }

        @Override
        public final void onProgress(long positionInTimeline) {
            position = positionInTimeline;
            SeekBar seekBar = (SeekBar) binding.itemHolder.seekBar;
            // The multiplication is done in long before dividing, so precision is kept; with a max
            // of 1000 and position 2.5 s of a 10 s video, progress is 250.
            seekBar.setProgress((int) (seekBar.getMax() * positionInTimeline / media.durationUs));
            updateTimeLabel(EnhanceEditActivity.this, positionInTimeline);
        }

        @Override
        public final void onPaused() {
            setPlayIconStatus(1);
        }

        /**
         * On resume, the player is rewound to 0, the seek bar and time label are reset, and the
         * icon is set to status 3, the same status used on end.
         */
        @Override
        public final void onResumed() {
            if (player != null) {
                player.timeline.seekTo(0L);
            }
            ((SeekBar) binding.itemHolder.seekBar).setProgress(0);
            updateTimeLabel(EnhanceEditActivity.this, 0L);
            setPlayIconStatus(3);
        }

        @Override
        public final void onEnded() {
            setPlayIconStatus(3);
        }
    }

    /**
     * In mode 2 with an unsaved result, a dialog offering cancel and exit is shown; it cannot be
     * dismissed by tapping outside, and EnhanceCallback receives the choice. Otherwise the
     * activity finishes and the PlaybackTimer session set in startExport is reset.
     */
    public final void handleBack() {
        if (mode == 2 && !saved) {
            String content = getString(R.string.enhance_result_not_save);
            String oneLabel = getString(R.string.cancel);
            String twoLabel = getString(R.string.exit);
            TwoButtonDialog dialog = new TwoButtonDialog();
            dialog.contentText = content;
            dialog.oneButtonText = oneLabel;
            dialog.twoButtonText = twoLabel;
            dialog.setCancelable(false);
            dialog.setStyle(1, R.style.FullScreenDialog);
            dialog.listener = new EnhanceCallback(this);
            dialog.show(getSupportFragmentManager(), "not save");
        } else {
            finish();
            PlaybackTimer.reset();
        }
    }

    /**
     * Removes the listener first, so no playback events reach the UI during teardown. It then
     * detaches the surface, releases on the main handler with the given callback, and clears the
     * field. When no player exists, the callback is not passed anywhere.
     */
    public final void stopPlayer(Runnable callback) {
        setPlayIconStatus(3);
        EffectController player = this.player;
        if (player != null) {
            player.timeline.removeListener(playerCallback);
            player.timeline.setPreviewSurface(null, 0, 0);
            player.timeline.release2(MainHandler.handler, callback);
            this.player = null;
        }
    }

    /**
     * Creates the controller from media and previewMedia with a start time of 0. It binds the
     * current surface at the SurfaceView's present size and registers playerCallback for events.
     */
    public final void initPlayer() {
        player = new EffectController(media, previewMedia, 0L);
        player.timeline.setPreviewSurface(binding.surfaceView.getHolder().getSurface(), binding.surfaceView.getWidth(), binding.surfaceView.getHeight());
        player.timeline.addListener(playerCallback);
    }

    /**
     * Sizes the SurfaceView inside footerFrame with GeometryUtil.AspectFit.fit and the video's
     * display aspect ratio, setting only width and height. It reads footerFrame's measured size,
     * so it needs the frame to be laid out first.
     */
    public final void resizePreview() {
        int containerWidth = binding.footerFrame.getWidth();
        int containerHeight = binding.footerFrame.getHeight();

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) binding.surfaceView.getLayoutParams();
        try {
            Rect bounds = new Rect();
            GeometryUtil.AspectFit.fit(bounds, containerWidth, containerHeight, media.getDisplayAspectRatio());
            params.width = bounds.width();
            params.height = bounds.height();
            binding.surfaceView.setLayoutParams(params);
        } catch (Exception ex) {
            // keep the previous preview size
        }
    }

    /**
     * All play icon changes go through here: status 1 on pause, 2 when playback starts from
     * setMode, and 3 on resume, end and stop.
     */
    public final void setPlayIconStatus(int status) {
        ((PlayIconView) binding.itemHolder.playIconView).setStatus(status);
    }
}
