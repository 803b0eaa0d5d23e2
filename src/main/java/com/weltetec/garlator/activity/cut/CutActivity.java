/*
 * Lets the user pick a time range of one video by dragging two handles over a thumbnail strip,
 * previews it on a SurfaceView, and returns the range to the caller. onCreate builds the view
 * binding, reads its parameters from the launching intent or from a CutConfig saved earlier, wires
 * touch and click listeners, and starts the preview player. The player exists only between onStart
 * and onStop, while the surface callback caches the current surface so a player created later can
 * still attach to it. Dragging a handle changes cutStartTime or cutEndTime on every move and
 * copies them into selectedStart and selectedEnd on release. confirmCut either returns the range
 * at once or releases the player before a transcode action runs.
 */
package com.weltetec.garlator.activity.cut;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.App;
import com.weltetec.garlator.activity.edit.event.VideoPlayerInitedSuccessedEvent;
import com.weltetec.garlator.view.PlayIconView;

import app.thumb.SystemUtils;
import app.thumb.ToastUtils;
import app.thumb.ThreadUtils;

import app.vip.VipStore;

import app.dialog.CompatibilityModeConfirmDialog;

import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

import app.tasks.BaseActivity;
import app.tasks.ClickDispatcher;

import preview2.PreviewController;

import app.thumb2.ClipLoader;
import app.thumb2.Thumb;
import app.thumb2.ThumbManager;

import app.cut.ThumbnailTask;
import app.cut.LayoutTask;
import app.cut.CutActivityAction;
import app.cut.CompatibilityModeListener;
import app.cut.CutAudioPlayer;

import databinding.ActivityCutBinding;

import app.ui.ChooseVideoFormatView;

import app.timeline3.ThumbnailView;

import app.helper.AppHelper;

import logging.LogHelper;

import views.ViewFinder;

import media.MediaMetadata;
import media.MediaType;

import java.util.ArrayList;
import java.util.concurrent.RejectedExecutionException;

public class CutActivity extends BaseActivity {
    public static final int ZERO_VALUE = 0;

    private final String TAG = "CutActivity";
    /**
     * Value of the local state in onCreate when no usable media path was found; any other value
     * means metadata was created.
     */
    public static final int DEFAULT_STATE = 0;
    public ActivityCutBinding binding;
    public String mediaPath;
    public MediaMetadata metadata;
    public boolean needTranscode;
    /**
     * Read with defaults of -1 and Long.MAX_VALUE when absent, and carried through the saved
     * CutConfig.
     */
    public long minDuration, maxDuration;
    public boolean showCanvasAspectDialog;

    /**
     * Committed range, set at startup and on handle release; cutStartTime and cutEndTime can run
     * ahead of it while a handle is being dragged.
     */
    public long selectedStart, selectedEnd;
    public ChooseVideoFormatView formatView;

    // cut parameters
    public int padding;
    /**
     * Overridden by the "media_max_import_size" extra when that extra is present.
     */
    public int resolutionHeight = 1080;
    /**
     * Microseconds, on the same scale as metadata.durationUs; -1 from the intent means no preset
     * bound.
     */
    public long cutStartTime, cutEndTime;

    /**
     * Smallest pixel gap allowed between the handles, set by updateMinWidth and used to clamp both
     * handle margins.
     */
    public float minCutWidth;
    public boolean showCompatTip;

    public CutAudioPlayer audioPlayer;
    /**
     * Set by confirmCut so that onStart does not rebuild the player while a transcode is pending;
     * cleared by onResizeFailed.
     */
    public boolean waitingForTranscode;

    public ThumbManager thumbManager;
    public ArrayList<Thumb> thumbList = new ArrayList<>();
    /**
     * Both lists are handed back to thumbManager and emptied in clearThumbs.
     */
    public ArrayList<Thumb> extraThumbList = new ArrayList<>();
    public CompatibilityModeListener compatListener;

    public CutConfig config;
    public ClipLoader clipLoader;
    /**
     * Last surface reported by the surface callback, kept so startAudioPlayer can attach a surface
     * that was created before the player; null and 0 x 0 after surfaceDestroyed.
     */
    public Surface surface;
    public int surfaceWidth, surfaceHeight;
    public CutSurfaceCallback surfaceCallback = new CutSurfaceCallback();
    public final CutPlayerListener playerListener = new CutPlayerListener();
    public CompatibilityModeConfirmDialog compatDialog;

    public CutTimelineTouchListener handleTouchListener = new CutTimelineTouchListener();
    public CutThumbnailTouchListener thumbnailTouchListener = new CutThumbnailTouchListener();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake for as long as this window is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        View rootView = getLayoutInflater().inflate(R.layout.activity_cut, null, false);
        // Every required view must be present; the id of the first missing one is reported
        int missingId;
        ActivityCutBinding viewBinding = null;
        // Each lookup sets missingId first, so a break leaves it naming the view that was not
        // found while viewBinding stays null.
        findViews:
        {
            missingId = R.id.ad_layout;
            RelativeLayout adLayout = (RelativeLayout) ViewFinder.findChildViewById(rootView, R.id.ad_layout);
            if (adLayout == null) break findViews;
            missingId = R.id.bottomColumnRL;
            RelativeLayout bottomColumnRL = (RelativeLayout) ViewFinder.findChildViewById(rootView, R.id.bottomColumnRL);
            if (bottomColumnRL == null) break findViews;
            missingId = R.id.btn_back;
            ImageView btnBack = (ImageView) ViewFinder.findChildViewById(rootView, R.id.btn_back);
            if (btnBack == null) break findViews;
            missingId = R.id.btn_confirm;
            ImageView btnConfirm = (ImageView) ViewFinder.findChildViewById(rootView, R.id.btn_confirm);
            if (btnConfirm == null) break findViews;
            missingId = R.id.colorMaskView;
            View colorMaskView = ViewFinder.findChildViewById(rootView, R.id.colorMaskView);
            if (colorMaskView == null) break findViews;
            missingId = R.id.compatibilityModeBtn;
            TextView compatibilityModeBtn = (TextView) ViewFinder.findChildViewById(rootView, R.id.compatibilityModeBtn);
            if (compatibilityModeBtn == null) break findViews;
            missingId = R.id.cursorTimeLabel;
            TextView cursorTimeLabel = (TextView) ViewFinder.findChildViewById(rootView, R.id.cursorTimeLabel);
            if (cursorTimeLabel == null) break findViews;
            missingId = R.id.leftBlack;
            ImageView leftBlack = (ImageView) ViewFinder.findChildViewById(rootView, R.id.leftBlack);
            if (leftBlack == null) break findViews;
            missingId = R.id.leftCursor;
            ImageView leftCursor = (ImageView) ViewFinder.findChildViewById(rootView, R.id.leftCursor);
            if (leftCursor == null) break findViews;
            missingId = R.id.playControlRL;
            RelativeLayout playControlRL = (RelativeLayout) ViewFinder.findChildViewById(rootView, R.id.playControlRL);
            if (playControlRL == null) break findViews;
            missingId = R.id.playCursor;
            View playCursor = ViewFinder.findChildViewById(rootView, R.id.playCursor);
            if (playCursor == null) break findViews;
            missingId = R.id.playIconView;
            PlayIconView playIconView = (PlayIconView) ViewFinder.findChildViewById(rootView, R.id.playIconView);
            if (playIconView == null) break findViews;
            missingId = R.id.playTimeLabel;
            // playTimeLabel must exist, but it is not passed to the binding.
            if ((TextView) ViewFinder.findChildViewById(rootView, R.id.playTimeLabel) == null) break findViews;
            missingId = R.id.progressColumnRL;
            RelativeLayout progressColumnRL = (RelativeLayout) ViewFinder.findChildViewById(rootView, R.id.progressColumnRL);
            if (progressColumnRL == null) break findViews;
            missingId = R.id.rightBlack;
            ImageView rightBlack = (ImageView) ViewFinder.findChildViewById(rootView, R.id.rightBlack);
            if (rightBlack == null) break findViews;
            missingId = R.id.rightCursor;
            ImageView rightCursor = (ImageView) ViewFinder.findChildViewById(rootView, R.id.rightCursor);
            if (rightCursor == null) break findViews;
            missingId = R.id.rl_sv_container;
            RelativeLayout rlSvContainer = (RelativeLayout) ViewFinder.findChildViewById(rootView, R.id.rl_sv_container);
            if (rlSvContainer == null) break findViews;
            missingId = R.id.surfaceView;
            SurfaceView surfaceView = (SurfaceView) ViewFinder.findChildViewById(rootView, R.id.surfaceView);
            if (surfaceView == null) break findViews;
            missingId = R.id.thumbnailBar;
            LinearLayout thumbnailBar = (LinearLayout) ViewFinder.findChildViewById(rootView, R.id.thumbnailBar);
            if (thumbnailBar == null) break findViews;
            missingId = R.id.timeAxisRL;
            RelativeLayout timeAxisRL = (RelativeLayout) ViewFinder.findChildViewById(rootView, R.id.timeAxisRL);
            if (timeAxisRL == null) break findViews;
            missingId = R.id.topColumnRL;
            RelativeLayout topColumnRL = (RelativeLayout) ViewFinder.findChildViewById(rootView, R.id.topColumnRL);
            if (topColumnRL == null) break findViews;
            missingId = R.id.tv_decode_type;
            TextView tvDecodeType = (TextView) ViewFinder.findChildViewById(rootView, R.id.tv_decode_type);
            if (tvDecodeType == null) break findViews;
            // Arguments are positional and must follow the order of the ActivityCutBinding
            // constructor.
            viewBinding = new ActivityCutBinding((RelativeLayout) rootView, adLayout, bottomColumnRL, btnBack, btnConfirm,
                    colorMaskView, compatibilityModeBtn, cursorTimeLabel, leftBlack, leftCursor, playControlRL,
                    playCursor, playIconView, progressColumnRL, rightBlack, rightCursor, rlSvContainer, surfaceView,
                    thumbnailBar, timeAxisRL, topColumnRL, tvDecodeType);
        }
        if (viewBinding == null) {
            // getResourceName gives the full "package:type/entry" name, so the exception text
            // identifies the missing view.
            String resourceName = rootView.getResources().getResourceName(missingId);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        binding = viewBinding;
        setContentView(binding.getRoot());
        // EventBus rejects a second registration of the same subscriber, hence the check.
        if (!App.eventBusDef().isRegistered(this)) {
            App.eventBusDef().register(this);
        }
        // Stays DEFAULT_STATE unless a non-empty media path is found in the intent or in the
        // restored config.
        int state = DEFAULT_STATE;
        config = new CutConfig();
        // A fresh launch reads the intent; a recreated activity restores the CutConfig written by
        // onSaveInstanceState.
        if (savedInstanceState == null) {
            final Intent intent = getIntent();
            mediaPath = intent.getStringExtra("media_path");
            needTranscode = intent.getBooleanExtra("need_transcode", true);
            minDuration = intent.getLongExtra("min_duration", -1L);
            maxDuration = intent.getLongExtra("max_duration", Long.MAX_VALUE);
            showCanvasAspectDialog = intent.getBooleanExtra("show_canvas_aspect_dialog", false);
            resolutionHeight = intent.getIntExtra("media_max_import_size", resolutionHeight);

            cutStartTime = intent.getLongExtra("MEDIA_CUT_START_TIME", -1L);
            cutEndTime = intent.getLongExtra("MEDIA_CUT_END_TIME", -1L);
            showCompatTip = intent.getBooleanExtra("is_show_open_compatibility_tip", false);

            if (mediaPath != null && !mediaPath.equals("")) {
                metadata = MediaMetadata.create(MediaType.VIDEO, mediaPath);

                selectedStart = cutStartTime;
                // A -1 start becomes 0 and a -1 end becomes the full duration; for a 10 s clip
                // with no end given, selectedEnd = cutEndTime = 10,000,000 µs.
                if (selectedStart == -1L) {
                    cutStartTime = selectedStart = 0L;
                }
                selectedEnd = cutEndTime;
                if (selectedEnd == -1L) {
                    cutEndTime = selectedEnd = metadata.durationUs;
                }
                // Places the play cursor at the start of the range using the thumbnail bar's
                // current position and width.
                updatePlayCursorPosition(cutStartTime);
                updateMinWidth(metadata);
                state = 1;
            }
        } else {
            // The restored object replaces the fresh config, so later saves write into it; a null
            // result leaves state at DEFAULT_STATE and the activity finishes.
            config = savedInstanceState.getParcelable("CUT_ACTIVITY_SAVE_INSTANCE");
            if (config != null) {
                mediaPath = config.mediaPath;
                needTranscode = config.needTranscode;
                minDuration = config.minDuration;
                maxDuration = config.maxDuration;
                showCanvasAspectDialog = config.showCanvasAspectDialog;
                showCompatTip = config.showCompatTip;

                if (mediaPath != null && !mediaPath.equals("")) {
                    metadata = MediaMetadata.create(MediaType.VIDEO, mediaPath);

                    cutStartTime = selectedStart = config.cutStartTime;
                    cutEndTime = selectedEnd = config.cutEndTime;
                    updateMinWidth(metadata);
                    state = 1;
                }
            }

        }

        // metadata is non-null only when state is 1, so the short-circuit keeps isValid from being
        // called on null.
        if (state == DEFAULT_STATE || !metadata.isValid()) {
            ToastUtils.showShortToast(getString(R.string.video_not_support_tip));
            finish();
            return;
        }

        Log.e(TAG, "onCreate: " + metadata.getDisplayWidth() + "  " + metadata.getDisplayHeight());

        // Horizontal inset of the handle track in pixels; every margin-to-time conversion in the
        // drag listener subtracts it.
        padding = SystemUtils.dpToPx(20.0F);
        // Supplies the images PlayIconView shows for its play, preparing and pause states, picked
        // through setPlayStatus.
        binding.playIcon.setIcons(R.drawable.adavnced_btn_play, R.drawable.icon_cut_play_view_preparing, R.drawable.adavnced_btn_pause);
        // Registered before any player exists; the callback stores the surface so the player
        // created below can use it.
        binding.surfaceView.getHolder().addCallback(surfaceCallback);
        // Posting defers the work until after the first layout pass, when view sizes are known.
        binding.playControlRL.post(new LayoutTask(this, 0));
        binding.thumbnailBar.post(new ThumbnailTask(this, 0));

        binding.leftBlack.setOnTouchListener(handleTouchListener);
        binding.rightBlack.setOnTouchListener(handleTouchListener);
        binding.thumbnailBar.setOnTouchListener(thumbnailTouchListener);

        // Translucent fill (alpha 0x80) with a 3 dp opaque stroke of the same blue, drawn behind
        // the selected range.
        final GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setColor(0x8042A4FF);
        gradientDrawable.setStroke(SystemUtils.dpToPx(3.0F), 0xFF42A4FF);

        binding.rangeFrame.setBackground(gradientDrawable);
        binding.thumbnailBar.post(new LayoutTask(this, 1));

        binding.tvDecodeType.setVisibility(View.GONE);
        binding.compatibilityTip.setVisibility(VipStore.vip ? View.GONE : View.VISIBLE);
        // When the caller asked for the compatibility tip, it is shown with underlined,
        // anti-aliased text; otherwise it stays hidden.
        if(showCompatTip){
            binding.compatibilityTip.setVisibility(View.VISIBLE);
            binding.compatibilityTip.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            binding.compatibilityTip.getPaint().setAntiAlias(true);
        }else {
            binding.compatibilityTip.setVisibility(View.GONE);
        }

        // A single dispatcher instance serves all four clickable views.
        ClickDispatcher onClickListener = new ClickDispatcher(this, 6);
        binding.playIcon.setOnClickListener(onClickListener);
        binding.btnBack.setOnClickListener(onClickListener);
        binding.btnConfirm.setOnClickListener(onClickListener);
        binding.compatibilityTip.setOnClickListener(onClickListener);

        compatListener = new CompatibilityModeListener(this);

        thumbManager = new ThumbManager();
        // One worker per core plus one; the second argument is the square of 30 dp in pixels.
        int threadNum = Runtime.getRuntime().availableProcessors() + 1;
        thumbManager.init(threadNum, SystemUtils.dpToPx(30.0F) * SystemUtils.dpToPx(30.0F));

        // onStart also calls this; the early return in startAudioPlayer keeps that second call
        // from creating another player.
        startAudioPlayer();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveVideoPlayerInitedSuccessedEvent(VideoPlayerInitedSuccessedEvent event) {
        // Shows a hardware or software decoding label; any other decodeType leaves the text as it
        // was, and the label is hidden at startup.
        if (event.decodeType == 1) {
            binding.tvDecodeType.setText("硬解码");
        } else if (event.decodeType == 2) {
            binding.tvDecodeType.setText("软解码");
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Thumbs are returned to thumbManager here, so this has to come before
        // thumbManager.release().
        clearThumbs();
        if (thumbManager != null) {
            thumbManager.release();
        }
        App.eventBusDef().unregister(this);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Copies the live fields into config; the in-progress cut times are saved, and on restore
        // both the cut and the selected values are taken from them.
        super.onSaveInstanceState(outState);
        config.mediaPath = mediaPath;
        config.needTranscode = needTranscode;
        config.minDuration = minDuration;
        config.maxDuration = maxDuration;
        config.showCanvasAspectDialog = showCanvasAspectDialog;
        config.showCompatTip = showCompatTip;

        config.cutStartTime = cutStartTime;
        config.cutEndTime = cutEndTime;
        outState.putParcelable("CUT_ACTIVITY_SAVE_INSTANCE", config);
    }

    /**
     * Sets minCutWidth to the screen-width share of one frame, raised to any earlier value and
     * then capped at the share of 0.1 s. For 30 fps, 10 s and a 1080 px screen: one frame is
     * (1/30)/10*1080 = 3.6 px, 0.1 s is 10.8 px, so the result is 3.6; at 5 fps one frame is 21.6
     * px and the 0.1 s cap gives 10.8.
     */
    public final void updateMinWidth(MediaMetadata mediaMetadata) {
        final double secondPerFrame = 1.0 / mediaMetadata.frameRate;
        final float durationSecond = mediaMetadata.durationUs / 1000000.0F;
        float v1 = (float) (secondPerFrame / durationSecond) * SystemUtils.getScreenWidth();
        minCutWidth = Math.max(v1, minCutWidth);
        v1 = 0.1F / durationSecond * SystemUtils.getScreenWidth();
        minCutWidth = Math.min(v1, minCutWidth);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // While a transcode is pending the player stays released; onResizeFailed restarts it if
        // the transcode fails.
        if (!waitingForTranscode) {
            startAudioPlayer();
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        // The player is released whenever the activity leaves the screen and rebuilt by onStart.
        releasePlayer(null);
    }

    /**
     * Creates the player only if none exists, passes whatever surface is cached (possibly null
     * until surfaceCreated) and seeks to the start of the cut range.
     */
    public final void startAudioPlayer() {
        if (audioPlayer != null) return;
        audioPlayer = new CutAudioPlayer(metadata, needTranscode);
        audioPlayer.player.addListener(playerListener);
        audioPlayer.player.setPreviewSurface(surface, surfaceWidth, surfaceHeight);
        audioPlayer.player.seekTo(cutStartTime);
    }

    /**
     * With a player, the listener is removed first so no callbacks arrive during release, and
     * runnable is passed to release2 with the main handler; without one, runnable runs at once on
     * the calling thread.
     */
    public final void releasePlayer(Runnable runnable) {
        if (audioPlayer != null) {
            setPlayStatus(3);
            audioPlayer.player.removeListener(playerListener);
            audioPlayer.player.release2(ThreadUtils.mainHandler, runnable);
            audioPlayer = null;
        } else {
            if (runnable != null) {
                runnable.run();
            }
        }
    }

    /** Moves the preview to timeUs; without a player there is nothing to move. */
    public final void seekTo(long timeUs) {
        if (audioPlayer != null) {
            audioPlayer.player.seekTo(timeUs);
        }
    }

    /** A failed or cancelled transcode leaves the wait screen and brings the preview back. */
    public final void onResizeFailed() {
        setWaitScreen(false);
        waitingForTranscode = false;
        startAudioPlayer();
    }

    /**
     * Status codes used here are 1 from onPaused and 3 from resume, end and release.
     */
    public final void setPlayStatus(int status) {
        binding.playIcon.setStatus(status);
    }


    /**
     * Keeps the surface fields current and, when a player exists, points it at the new surface or
     * detaches it.
     */
    private class CutSurfaceCallback implements SurfaceHolder.Callback {

        @Override
        public void surfaceCreated(final SurfaceHolder holder) {
            surface = holder.getSurface();
            surfaceWidth = binding.surfaceView.getWidth();
            surfaceHeight = binding.surfaceView.getHeight();
            LogHelper.logDebug(LogHelper.newBuilder("surfaceCreated: ").append(surface).append(" ").append(audioPlayer)
                    .append(" ").append(surfaceWidth).append(" "), surfaceHeight, TAG);
            if (audioPlayer != null) {
                audioPlayer.player.setPreviewSurface(holder.getSurface(), surfaceWidth, surfaceHeight);
            }
        }

        @Override
        public void surfaceChanged(final SurfaceHolder holder, final int format, final int width, final int height) {
            surface = holder.getSurface();
            surfaceWidth = width;
            surfaceHeight = height;
            LogHelper.logDebug(LogHelper.newBuilder("surfaceChanged: ").append(surface).append(" ").append(audioPlayer)
                    .append(" ").append(width).append(" "), height, TAG);
            if (audioPlayer != null) {
                audioPlayer.player.setPreviewSurface(holder.getSurface(), surfaceWidth, surfaceHeight);
            }
        }

        @Override
        public void surfaceDestroyed(final SurfaceHolder holder) {
            Log.e(TAG, "surfaceDestroyed: ");
            surface = null;
            surfaceWidth = 0;
            surfaceHeight = 0;
            if (audioPlayer != null) {
                audioPlayer.player.setPreviewSurface(null, 0, 0);
            }
        }

    }

    /**
     * Every child of thumbnailBar is cast to ThumbnailView and cleared before removal; the two
     * thumb lists are then handed back to thumbManager and emptied. A failure while releasing
     * clipLoader is logged, and the field is set to null in any case.
     */
    public final void clearThumbs() {
        for (int i = 0; i < binding.thumbnailBar.getChildCount(); i++) {
            final View childAt = binding.thumbnailBar.getChildAt(i);
            ((ThumbnailView) childAt).setThumb(null);
        }
        binding.thumbnailBar.removeAllViews();
        try {
            for (Thumb thumb : thumbList) {
                this.thumbManager.recycleThumb(thumb);
            }
            thumbList.clear();
            for (Thumb thumb : extraThumbList) {
                this.thumbManager.recycleThumb(thumb);
            }
            extraThumbList.clear();
        } catch (RejectedExecutionException ex) {

        }
        if (clipLoader != null) {
            try {
                clipLoader.release();
            } catch (Exception ex) {
                Log.e(TAG, "release: ", ex);
            }
            clipLoader = null;
        }
    }

    @Override
    public final void onBackPressed() {
        // Back does not finish directly; the player is released first and the ThumbnailTask runs
        // afterwards.
        releasePlayer(new ThumbnailTask(this, 1));
    }

    /**
     * Callbacks are delivered through the main handler, so they can touch views directly.
     */
    private class CutPlayerListener implements PreviewController.PlaybackListener {

        @Override
        public Handler getNotifyHandler() {
            return ThreadUtils.mainHandler;
        }

        @Override
        public void onResumed() {
            setPlayStatus(3);
        }

        @Override
        public void onPaused() {
            setPlayStatus(1);
        }

        @Override
        public void onEnded() {
            setPlayStatus(3);
        }

        @Override
        public void onProgress(long positionUs) {
            // Moves the play cursor to follow playback.
            updatePlayCursorPosition(positionUs);
        }

    }

    /**
     * Converts a time to a left margin over the thumbnail bar: left + width * progress / duration.
     * With left 40, width 1000, duration 10,000,000 and progress 2,500,000 the margin is 290. A
     * zero duration returns before the division.
     */
    public final void updatePlayCursorPosition(long progress) {
        final RelativeLayout.LayoutParams surfaceParams = (RelativeLayout.LayoutParams) binding.playCursor.getLayoutParams();
        final long total = metadata.durationUs;
        if (total == 0) return;
        int leftMargin = (int) (binding.thumbnailBar.getLeft() + binding.thumbnailBar.getWidth() * progress / total);
        surfaceParams.leftMargin = leftMargin;
        binding.playCursor.setLayoutParams(surfaceParams);
        Log.e(TAG, "updatePlayCursorPosition: " + binding.thumbnailBar.getLeft() + "  " + progress);
    }

    /**
     * Created on first use, added to the root hidden, and reused on later calls.
     */
    public final ChooseVideoFormatView getFormatView() {
        if (formatView == null) {
            formatView = new ChooseVideoFormatView(this);
            binding.getRoot().addView(formatView);
            formatView.setVisibility(View.GONE);
        }
        return formatView;
    }

    /**
     * When transcoding, the wait screen and waitingForTranscode are set before the player is
     * released, and CutActivityAction runs only after the release; otherwise the original file and
     * the current cut times are returned at once.
     */
    public final void confirmCut(int aspectType) {
        if (needTranscode) {
            setWaitScreen(true);
            waitingForTranscode = true;
            releasePlayer(new CutActivityAction(this, aspectType, 0));
        } else {
            finishWithResult(metadata.filePath, aspectType, cutStartTime, cutEndTime);
        }
    }

    public final void finishWithResult(String mediaPath, int type, long startTime, long endTime) {
        final Intent intent = new Intent();
        // The path goes out as a single-element String array under "media_path", not as a plain
        // string.
        intent.putExtra("media_path", new String[]{mediaPath});
        intent.putExtra("ASPECT_TYPE", type);
        intent.putExtra("cut_activity_begin_time", startTime);
        intent.putExtra("cut_activity_end_time", endTime);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Drags the left or right handle, clamps it, converts its margin to a time, shows that time
     * above the handle and commits the range when the finger lifts.
     */
    private class CutTimelineTouchListener implements View.OnTouchListener {

        private float leftDownX, rightDownX;
        private int leftStartMargin, rightStartMargin;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Raw screen coordinates, so the measured movement does not shift as the handle under
            // the finger moves.
            float pointerX = event.getRawX();
            final int thumbnailBarWidth = binding.progressColumnRL.getWidth();
            RelativeLayout.LayoutParams leftParams = (RelativeLayout.LayoutParams) binding.leftCursor.getLayoutParams();
            RelativeLayout.LayoutParams rightParams = (RelativeLayout.LayoutParams) binding.rightCursor.getLayoutParams();
            MediaMetadata mediaMetadata = metadata;
            // The down event only records the finger position and the touched handle's margin;
            // every later event is measured from them.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (v == binding.leftBlack) {
                    leftDownX = pointerX;
                    leftStartMargin = leftParams.leftMargin;
                } else if (v == binding.rightBlack) {
                    rightDownX = pointerX;
                    rightStartMargin = rightParams.rightMargin;
                }
            } else {
                final RelativeLayout.LayoutParams timeLabelParams = (RelativeLayout.LayoutParams) binding.cursorTimeLabel.getLayoutParams();
                // Width of the draggable track: the container width minus both handles and the
                // padding on both sides.
                final float thumbnailWidth = thumbnailBarWidth - leftParams.width - rightParams.width - padding * 2;
                long totalTime = 0;
                if (v.getId() == R.id.leftBlack) {
                    // Left margin lies between padding and the point that leaves minCutWidth
                    // before the right handle. With a 1080 px container, 40 px handles and 60 px
                    // padding the track is 880 px; a margin of 280 gives (280-60)/880 = 0.25, so
                    // 2.5 s of a 10 s clip.
                    int margin = (int) Math.max(padding, Math.min(thumbnailWidth - rightParams.rightMargin + padding * 2 - minCutWidth, leftStartMargin + pointerX - leftDownX));
                    leftParams.leftMargin = margin;
                    totalTime = (long) (mediaMetadata.durationUs * ((margin - padding) / thumbnailWidth));
                    // Centres the time label over the handle by shifting it left by half the width
                    // difference between label and handle.
                    timeLabelParams.leftMargin = margin - (timeLabelParams.width - leftParams.width) / 2;
                    cutStartTime = totalTime;
                } else if (v.getId() == R.id.rightBlack) {
                    // Mirror of the left case measured from the right edge; a right margin of 280
                    // in the same example gives 1 - 0.25, so an end of 7.5 s.
                    int margin = (int) Math.max(padding, Math.min(thumbnailWidth - leftParams.leftMargin + padding * 2 - minCutWidth, (rightStartMargin - pointerX + rightDownX)));
                    rightParams.rightMargin = margin;
                    totalTime = (long) (mediaMetadata.durationUs * (1 - (margin - padding) / thumbnailWidth));
                    // The label's left margin comes from the handle's left edge, container width -
                    // right margin - handle width, minus the same centring offset.
                    timeLabelParams.leftMargin = thumbnailBarWidth - margin - rightParams.width - (timeLabelParams.width - rightParams.width) / 2;
                    cutEndTime = totalTime;
                }

                binding.cursorTimeLabel.setText(AppHelper.formatSecondsDecimal(totalTime));

                binding.leftCursor.setLayoutParams(leftParams);
                binding.rightCursor.setLayoutParams(rightParams);
                // Only on release or cancel does the player seek to the new start, the selected
                // range update and the play cursor jump to the start; during a drag just the label
                // is shown.
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    binding.cursorTimeLabel.setVisibility(View.INVISIBLE);
                    if (audioPlayer != null) {
                        audioPlayer.player.seekTo(cutStartTime);
                    }
                    selectedStart = cutStartTime;
                    selectedEnd = cutEndTime;
                    updatePlayCursorPosition(selectedStart);
                } else {
                    binding.cursorTimeLabel.setVisibility(View.VISIBLE);
                }
            }
            // Consumes every event so the down is followed by the move and up events of the same
            // gesture.
            return true;
        }

    }

    /**
     * Scrubbing on the thumbnail bar: every touch event seeks and moves the cursor without
     * changing the cut range.
     */
    private class CutThumbnailTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            float pointerX = event.getX();

            // getX is relative to the bar; clamping to [0, width] keeps the time within the clip.
            // With width 1000, x = 1200 maps to the full duration and x = -50 maps to 0.
            float thumbNailTouchValue = Math.min(binding.thumbnailBar.getWidth(), Math.max(0.0F, pointerX));
            long time = (long) (metadata.durationUs * thumbNailTouchValue / binding.thumbnailBar.getWidth());
            if (audioPlayer != null) {
                audioPlayer.player.seekTo(time);
            }

            updatePlayCursorPosition(time);
            return true;
        }

    }

    /**
     * Non-static inner class, so each instance holds a reference to its CutActivity; the
     * constructor leaves extra null.
     */
    public final class PathHolder {
        public String path;
        public String extra;

        public PathHolder(String path) {
            this.path = path;
        }
    }


}
