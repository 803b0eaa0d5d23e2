/*
 * Shows a live motion-blur preview of one video clip and lets the user tune blur intensity, blur
 * mode and preview resolution. onCreate checks the layout, reads the clip path and cut range from
 * the intent, then calls initPlayer. initPlayer builds a MotionBlurPlayer, sets its resolution
 * through applyResolution and its filter through applyBlurParams. onResume and onPause start and
 * stop rendering of the cut range. The player listener registered under key 0 in initPlayer is
 * removed again in releasePlayerThen, which frees the player off the calling thread before running
 * the follow-up action. reportExportFailure sends device and clip details when an export fails.
 */
package com.weltetec.garlator.activity.blur.adavnced;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.resutil.http.PostMan;
import com.weltetec.resutil.http.entity.ExportedFailedInfo;
import com.weltetec.resutil.http.entity.ReportBugRequest;
import com.weltetec.garlator.App;
import com.weltetec.garlator.view.ChooseIntensitySeekBarView;
import com.weltetec.garlator.view.PlayIconView;
import com.weltetec.garlator.view.ResolutionSelectView;

import app.ui.AdvancedMotionDragView;
import app.promo.BlurLevelTable;
import app.promo.VideoResolution;
import app.thumb.SystemUtils;
import app.speed.update.ThreadUtils;
import app.speed.update.DisplayUtils;
import app.flow.FlowProcessor;
import app.motionblur.MotionBlurPlayer;
import app.motionblur.ResetRangeTask;
import app.videoexport.AppFeatureManager;
import app.billing.PurchaseTag;
import app.dialog.ProcessingDialog;
import app.tasks.BaseActivity;
import app.tasks.ClickDispatcher;
import app.blur.handlers.BlurControlClickListener;
import app.blur.handlers.SurfaceRefreshRunnable;
import app.blur.handlers.ViewFitRunnable;
import app.blur.handlers.ReleaseRunnable;
import app.blur.handlers.IntensityChangeListener;
import app.blur.handlers.LoggingHttpCallback;
import app.task2.SwitchTask;
import app.clicks.AppUtils;
import json.JsonUtil;
import playback.PlayerListener;
import app.binding.MediaSelectViewHolder;
import views.ViewLookup;
import media.MediaMetadata;
import media.MediaType;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Objects;

public class AdavncedBlurLiveActivity extends BaseActivity {

    /**
     * Value of intensityMode that selects the first parameter set in applyBlurParams; any other
     * value selects the second set.
     */
    public static final int modeOriginal = 0;

    /**
     * Start of the cut range in microseconds, read from the intent in onCreate and used as the
     * playback start in resumePlayback.
     */
    public long cutBeginTime;
    /**
     * End of the cut range in microseconds; falls back to the clip duration when the intent gives
     * none or gives 0.
     */
    public long cutEndTime;
    /**
     * Metadata of the clip being previewed; initPlayer, applyResolution and reportExportFailure
     * all read it, so it must be set before any of them runs.
     */
    public MediaMetadata mediaInfo;
    /**
     * Created once by initPlayer and left null if creation failed; most methods check for null
     * before using it.
     */
    public MotionBlurPlayer player;
    /**
     * Current blur level, compared with BlurLevelTable.getDefaultLevel() to decide whether the
     * blur range is used.
     */
    public int intensity;
    /**
     * Resolution codes accepted by applyResolution: 1 scales the longest side to 720, 2 to 1280
     * and 3 to 1920.
     */
    public int qualityLow = 1;
    public int qualityMedium = 2;
    public int qualityHigh = 3;
    /**
     * Resolution picker, created lazily by getOverlayView; it stays null until first requested,
     * and the billing handler relies on that.
     */
    public ResolutionSelectView overlayView;
    /**
     * Chooses the parameter set in applyBlurParams and is passed to the MotionBlurPlayer
     * constructor, so it must be set before initPlayer runs.
     */
    public int intensityMode = 0;

    public FlowProcessor flowProcessor;
    public boolean exportPending = false;
    /**
     * When true, onResume neither creates the player nor restarts playback.
     */
    public boolean resumePending;
    public boolean waitingForPlayer = false;
    public int counter;
    // The export progress dialog, created on first use by ExportResultListener.
    public ProcessingDialog holder;

    /**
     * Holds every view the layout must contain; set once in onCreate before any other method
     * touches the UI.
     */
    public MediaSelectViewHolder binding;

    public AdvancedMotionDragView guideView;


    /**
     * Creates the drag guide on first call and adds it to the root layout, so later calls return
     * the same attached view.
     */
    public final AdvancedMotionDragView getGuideView() {
        if (guideView == null) {
            guideView = new AdvancedMotionDragView(this);
            binding.getRoot().addView(guideView);
        }
        return guideView;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while this screen is in the foreground.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                View rootView = getLayoutInflater().inflate(R.layout.activity_adavnced_blur_live, null, false);
                RelativeLayout root = (RelativeLayout) rootView;
                MediaSelectViewHolder viewHolder = null;
                int missingId;
                // stops at the first required view that is missing from the layout
                findViews:
                {
                    // missingId is updated before each lookup, so when the block is left early it
                    // still holds the ID of the view that was not found.
                    missingId = R.id.bottomColumnRL;
                    RelativeLayout bottomColumnRL = (RelativeLayout) ViewLookup.findChildViewById(rootView, R.id.bottomColumnRL);
                    if (bottomColumnRL == null) break findViews;
                    missingId = R.id.bottomTipTV;
                    TextView bottomTipTV = (TextView) ViewLookup.findChildViewById(rootView, R.id.bottomTipTV);
                    if (bottomTipTV == null) break findViews;
                    missingId = R.id.btn_back;
                    ImageView btnBack = (ImageView) ViewLookup.findChildViewById(rootView, R.id.btn_back);
                    if (btnBack == null) break findViews;
                    missingId = R.id.btn_switch_mode;
                    FrameLayout btnSwitchMode = (FrameLayout) ViewLookup.findChildViewById(rootView, R.id.btn_switch_mode);
                    if (btnSwitchMode == null) break findViews;
                    missingId = R.id.chooseIntensitySbView;
                    ChooseIntensitySeekBarView chooseIntensitySbView = (ChooseIntensitySeekBarView) ViewLookup.findChildViewById(rootView, R.id.chooseIntensitySbView);
                    if (chooseIntensitySbView == null) break findViews;
                    missingId = R.id.debug1080Btn;
                    TextView debug1080Btn = (TextView) ViewLookup.findChildViewById(rootView, R.id.debug1080Btn);
                    if (debug1080Btn == null) break findViews;
                    missingId = R.id.debug480Btn;
                    TextView debug480Btn = (TextView) ViewLookup.findChildViewById(rootView, R.id.debug480Btn);
                    if (debug480Btn == null) break findViews;
                    missingId = R.id.debug720Btn;
                    TextView debug720Btn = (TextView) ViewLookup.findChildViewById(rootView, R.id.debug720Btn);
                    if (debug720Btn == null) break findViews;
                    missingId = R.id.debugInfoTV;
                    TextView debugInfoTV = (TextView) ViewLookup.findChildViewById(rootView, R.id.debugInfoTV);
                    if (debugInfoTV == null) break findViews;
                    missingId = R.id.debugOriBtn;
                    TextView debugOriBtn = (TextView) ViewLookup.findChildViewById(rootView, R.id.debugOriBtn);
                    if (debugOriBtn == null) break findViews;
                    missingId = R.id.intensityText;
                    TextView intensityText = (TextView) ViewLookup.findChildViewById(rootView, R.id.intensityText);
                    if (intensityText == null) break findViews;
                    missingId = R.id.iv_mode1;
                    ImageView ivMode1 = (ImageView) ViewLookup.findChildViewById(rootView, R.id.iv_mode1);
                    if (ivMode1 == null) break findViews;
                    missingId = R.id.iv_mode2;
                    ImageView ivMode2 = (ImageView) ViewLookup.findChildViewById(rootView, R.id.iv_mode2);
                    if (ivMode2 == null) break findViews;
                    missingId = R.id.playIconView;
                    PlayIconView playIconView = (PlayIconView) ViewLookup.findChildViewById(rootView, R.id.playIconView);
                    if (playIconView == null) break findViews;
                    missingId = R.id.processBtn;
                    RelativeLayout processBtn = (RelativeLayout) ViewLookup.findChildViewById(rootView, R.id.processBtn);
                    if (processBtn == null) break findViews;
                    missingId = R.id.processIntensityTV;
                    TextView processIntensityTV = (TextView) ViewLookup.findChildViewById(rootView, R.id.processIntensityTV);
                    if (processIntensityTV == null) break findViews;
                    missingId = R.id.processTextTV;
                    TextView processTextTV = (TextView) ViewLookup.findChildViewById(rootView, R.id.processTextTV);
                    if (processTextTV == null) break findViews;
                    missingId = R.id.progressColumnRL;
                    RelativeLayout progressColumnRL = (RelativeLayout) ViewLookup.findChildViewById(rootView, R.id.progressColumnRL);
                    if (progressColumnRL == null) break findViews;
                    missingId = R.id.rl_sv_container;
                    RelativeLayout svContainer = (RelativeLayout) ViewLookup.findChildViewById(rootView, R.id.rl_sv_container);
                    if (svContainer == null) break findViews;
                    missingId = R.id.surfaceView;
                    SurfaceView surfaceView = (SurfaceView) ViewLookup.findChildViewById(rootView, R.id.surfaceView);
                    if (surfaceView == null) break findViews;
                    missingId = R.id.topColumnRL;
                    RelativeLayout topColumnRL = (RelativeLayout) ViewLookup.findChildViewById(rootView, R.id.topColumnRL);
                    if (topColumnRL == null) break findViews;
                    missingId = R.id.tv_blur_mode;
                    TextView tvBlurMode = (TextView) ViewLookup.findChildViewById(rootView, R.id.tv_blur_mode);
                    if (tvBlurMode == null) break findViews;
                    viewHolder = new MediaSelectViewHolder(root, root, bottomColumnRL, bottomTipTV, btnBack,
                            btnSwitchMode, chooseIntensitySbView, debug1080Btn, debug480Btn, debug720Btn,
                            debugInfoTV, debugOriBtn, intensityText, ivMode1, ivMode2, playIconView, processBtn,
                            processIntensityTV, processTextTV, progressColumnRL, svContainer, surfaceView,
                            topColumnRL, tvBlurMode);
                }
                // viewHolder stays null only when the block above was left early; the exception
                // then names the missing view's resource.
                if (viewHolder == null) {
                    String resourceName = rootView.getResources().getResourceName(missingId);
                    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
                }
                binding = viewHolder;
                setContentView(binding.getRoot());
                // The check avoids registering twice, which the event bus rejects if onCreate runs
                // again on the same instance.
                if (!App.eventBusDef().isRegistered(this)) {
                    App.eventBusDef().register(this);
                }

                String[] paths = getIntent().getStringArrayExtra("media_path");

                // Only the first path is used; a null or empty array ends the screen below.
                boolean hasParam = paths != null && paths.length > 0;

                if (hasParam) {
                    String path = paths[0];
                    mediaInfo = MediaMetadata.create(MediaType.VIDEO, path, path);
                    // An unreadable or invalid clip also clears hasParam, so the screen finishes
                    // instead of building a player.
                    hasParam = mediaInfo.isValid();

                    if (hasParam) {
                        cutBeginTime = getIntent().getLongExtra("cut_activity_begin_time", 0L);
                        // The clip duration is the default end when the intent has no end time.
                        cutEndTime = getIntent().getLongExtra("cut_activity_end_time", mediaInfo.durationUs);

                        // An explicit end of 0 is treated like a missing one; with a 10,000,000 µs
                        // clip the end becomes 10,000,000.
                        if (cutEndTime == 0) {
                            cutEndTime = mediaInfo.durationUs;
                        }
                    }
                }

                // Returning right after finish() keeps the rest of setup from running without
                // valid media.
                if (!hasParam) {
                    finish();
                    return;
                }

                // Player creation can fail with an IllegalStateException, which initPlayer turns
                // into false; the screen then closes.
                if (!initPlayer()) {
                    finish();
                    return;
                }

                ((SurfaceView) binding.surfaceView).setZOrderOnTop(true);
                ((SurfaceView) binding.surfaceView).setZOrderMediaOverlay(true);

                // Starts the intensity label and selection state at level 0.
                updateIntensityUi(0);
                ((PlayIconView) binding.touchView).setIcons(R.drawable.intensity_btn_play, R.drawable.icon_adavnced_play_view_preparing, R.drawable.intensity_btn_pause);
                ((PlayIconView) binding.touchView).setSize(DisplayUtils.dpToPx(21.0F), DisplayUtils.dpToPx(21.0F));

                // The drag hint is scheduled one second later so that the layout has been measured
                // before the guide positions its masks.
                if (app.promo.AppUtils.shouldShowDragHint()) {
                    ThreadUtils.postDelayed(new SurfaceRefreshRunnable(this, 0), 1000L);
                }
                ((TextView) binding.previewA).setVisibility(View.GONE);
                ((TextView) binding.previewB).setVisibility(View.GONE);
                binding.durationText.setVisibility(View.GONE);
                ((TextView) binding.headerView).setVisibility(View.GONE);
                binding.subtitleText.setVisibility(View.GONE);

                ((FrameLayout) binding.container).setOnClickListener(new BlurControlClickListener(this, 0));

                AppUtils.reportEvent("cn_core data", "\u677f\u5757\u8fdb\u5165_\u52a8\u6001\u6a21\u7cca_\u9ad8\u7ea7");

                ((RelativeLayout) binding.dividerView).post(new ViewFitRunnable(this, 1));

                ((SurfaceView) binding.surfaceView).setOnClickListener(new ClickDispatcher(this, 2));
                // The same listener serves both views, so either one triggers the same action.
                BlurControlClickListener mode1Listener = new BlurControlClickListener(this, 1);
                binding.iconImage.setOnClickListener(mode1Listener);
                ((RelativeLayout) binding.actionView).setOnClickListener(mode1Listener);

                ((ChooseIntensitySeekBarView) binding.seekContainer).setChooseIntensityViewListener(new IntensityChangeListener(this));

    }


    /**
     * Places the guide's masks around the controls: the top mask ends where the bottom bar starts
     * and the bottom mask covers the area below the action view. Both points are first converted
     * from each view's parent into root coordinates. For example, with a root 2000 px tall, a
     * bottom bar at y 1600 and the action view at y 1800, the masks get heights 1600 and 200. It
     * needs a finished layout, because getX, getY and getHeight return 0 before measuring.
     */
    public final void showGuide() {
        float[] bottomLoc = new float[2];
        bottomLoc[0] = binding.bottomBar.getX();
        bottomLoc[1] = binding.bottomBar.getY();

        AppUtils.convertPointsBetweenViews(bottomLoc, (View) binding.bottomBar.getParent(), binding.getRoot());
        float[] processBtnLoc = new float[2];
        processBtnLoc[0] = ((RelativeLayout) binding.actionView).getX();
        processBtnLoc[1] = ((RelativeLayout) binding.actionView).getY();
        AppUtils.convertPointsBetweenViews(processBtnLoc, (View) (((RelativeLayout) binding.actionView).getParent()), binding.getRoot());
        getGuideView().setMaskHeights((int) bottomLoc[1], (int) (binding.getRoot().getHeight() - processBtnLoc[1]));
        getGuideView().show();
    }

    /**
     * Does nothing but return true when a player already exists, so onResume can call it on every
     * resume. On first call it builds the player for the cut range, registers playerListener under
     * key 0, picks a preview resolution by device class, shows the wait screen and pushes the
     * current blur parameters. It returns false only when the player constructor throws
     * IllegalStateException.
     */
    public final boolean initPlayer() {
        if (player == null) {
            try {
                player = new MotionBlurPlayer((SurfaceView) binding.surfaceView, mediaInfo.absPath, mediaInfo.durationUs, intensityMode);
            } catch (IllegalStateException e) {
                Log.e("AdavncedLiveActivity", "onCreate: create player failed ! ~", e);
                return false;
            }

            // The player starts at the cut begin and stops at the cut end.
            player.cachedFrameUs = cutBeginTime;
            player.rangeEndUs = cutEndTime;
            // The listener map is locked here and in releasePlayerThen, so adding and removing key
            // 0 never overlap.
            synchronized (player.playerListeners) {
                player.playerListeners.put(0, playerListener);
            }

            // High-end devices preview at the 1280 scale; every other device uses the 720 scale.
            if (AppFeatureManager.getInstance().isHighEnd()) {
                applyResolution(qualityMedium);
            } else if (AppFeatureManager.getInstance().isMidRange()) {
                applyResolution(qualityLow);
            } else {
                applyResolution(qualityLow);
            }

            setWaitScreen(true);
            applyBlurParams();
            waitingForPlayer = false;
            // applyBlurParams has already run by this point, so the listener is attached after the
            // first parameters are set.
            player.playbackListener = new IntensityChangeListener(this);
        }
        return true;
    }

    // Each filter change is followed by a redraw while the player is in state 1.
    public final void applyBlurParams() {
        if (player != null) {
            FlowProcessor filter;
            // Mode 0 takes the A, speed and alpha values from the level table and fixes the rest.
            // The other mode takes C, D and F from the table and fixes the rest. In both modes,
            // useBlurRange is true only when the intensity differs from the default level.
            if (intensityMode == modeOriginal) {
                // For example, if the default level were 50, an intensity of 50 would switch the
                // blur range off and any other level would switch it on.
                player.useBlurRange = intensity != BlurLevelTable.getDefaultLevel();
                float levelValueD = BlurLevelTable.getLevelValueD(intensity);
                filter = player.filter;
                if (filter != null) {
                    filter.setParamA(levelValueD);
                }
                if (player.state == 1) {
                    player.requestRender();
                }
                filter = player.filter;
                if (filter != null) {
                    filter.setParamB(97.0F);
                }
                if (player.state == 1) {
                    player.requestRender();
                }
                filter = player.filter;
                if (filter != null) {
                    filter.setParamC(2.4F);
                }
                if (player.state == 1) {
                    player.requestRender();
                }
                filter = player.filter;
                if (filter != null) {
                    filter.setParamD(0.7F);
                }
                if (player.state == 1) {
                    player.requestRender();
                }
                float speed = BlurLevelTable.getSpeedForLevel(intensity);
                filter = player.filter;
                if (filter != null) {
                    filter.setParamE(speed);
                }
                if (player.state == 1) {
                    player.requestRender();
                }
                filter = player.filter;
                if (filter != null) {
                    filter.setParamF(2.9F);
                }
                if (player.state == 1) {
                    player.requestRender();
                }
                filter = player.filter;
                if (filter != null) {
                    filter.setParamG(1.0F);
                }
                if (player.state == 1) {
                    player.requestRender();
                }
                float alpha = BlurLevelTable.getAlphaForLevel(intensity);
                filter = player.filter;
                if (filter != null) {
                    filter.setParamH(alpha);
                }
                if (player.state == 1) {
                    player.requestRender();
                }
            } else {
                player.useBlurRange = intensity != BlurLevelTable.getDefaultLevel();
                filter = player.filter;
                if (filter != null) {
                    filter.setParamA(25.0F);
                }
                if (player.state == 1) {
                    player.requestRender();
                }
                filter = player.filter;
                if (filter != null) {
                    filter.setParamB(98.0F);
                }
                if (player.state == 1) {
                    player.requestRender();
                }
                float levelValueE = BlurLevelTable.getLevelValueE(intensity);
                filter = player.filter;
                if (filter != null) {
                    filter.setParamC(levelValueE);
                }
                if (player.state == 1) {
                    player.requestRender();
                }
                float levelValueF = BlurLevelTable.getLevelValueF(intensity);
                filter = player.filter;
                if (filter != null) {
                    filter.setParamD(levelValueF);
                }
                if (player.state == 1) {
                    player.requestRender();
                }
                filter = player.filter;
                if (filter != null) {
                    filter.setParamE(0.7F);
                }
                if (player.state == 1) {
                    player.requestRender();
                }
                float levelValueG = BlurLevelTable.getLevelValueG(intensity);
                filter = player.filter;
                if (filter != null) {
                    filter.setParamF(levelValueG);
                }
                if (player.state == 1) {
                    player.requestRender();
                }
                filter = player.filter;
                if (filter != null) {
                    filter.setParamG(0.6F);
                }
                if (player.state == 1) {
                    player.requestRender();
                }
                filter = player.filter;
                if (filter != null) {
                    filter.setParamH(0.0F);
                }
                if (player.state == 1) {
                    player.requestRender();
                }
            }
        }
    }

    /**
     * Shows the icon for status 3 and clears renderPending, which lets resumePlayback start
     * rendering again later.
     */
    public final void pausePlayback() {
        setPlayIconState(3);
        if (player != null) {
            player.renderPending = false;
        }
    }

    /**
     * Registered with the player under key 0 in initPlayer and removed in releasePlayerThen.
     */
    public final PlayerListener playerListener = new PreviewCallback();

    /**
     * Player callbacks for this screen; readiness needs no action and completion hands its work to
     * a SwitchTask.
     */
    public final class PreviewCallback implements PlayerListener {
        /**
         * Exposes the outer activity to tasks that receive this callback object.
         */
        public final AdavncedBlurLiveActivity owner = AdavncedBlurLiveActivity.this;

        @Override
        public void onPlayerReady() {
        }

        @Override
        public void onPlaybackCompleted() {
            // The completion work goes through ThreadUtils.post instead of running inside the
            // player's callback.
            ThreadUtils.post(new SwitchTask(this, 3));
        }
    }

    /**
     * Status 1 hides the play icon, while statuses 2 and 3 show it with the matching image; any
     * other value leaves the icon as it is.
     */
    public final void setPlayIconState(int icon) {
        switch (icon) {
            case 1:
                ((PlayIconView) binding.touchView).setStatus(1);
                ((PlayIconView) binding.touchView).hide();
                break;
            case 2:
                ((PlayIconView) binding.touchView).setStatus(2);
                ((PlayIconView) binding.touchView).setVisibility(View.VISIBLE);
                break;
            case 3:
                ((PlayIconView) binding.touchView).setStatus(3);
                ((PlayIconView) binding.touchView).setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Shows the wait screen and removes listener key 0 so that no more player callbacks reach this
     * screen. It then frees the player through ReleaseRunnable on ThreadUtils.execute, which also
     * receives the runnable to run afterwards. Without a player, the runnable runs at once on the
     * calling thread.
     */
    public final void releasePlayerThen(Runnable runnable) {
        if (player != null) {
            setWaitScreen(true);
            synchronized (player.playerListeners) {
                if (player.playerListeners.get(0) != null) {
                    player.playerListeners.delete(0);
                }
            }
            ThreadUtils.execute(new ReleaseRunnable(this, runnable, 0));
        } else {
            runnable.run();
        }
    }


    /**
     * Delivered on the main thread; only events of kind 1 refresh the picker, and only if it has
     * already been created.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveBillingEvent(PurchaseTag event) {
        if (event.kind == 1 && overlayView != null) {
            overlayView.refresh();
        }
    }

    /**
     * The default back action is not called here; leaving the screen is left to the runnable that
     * runs once the player has been released.
     */
    @Override
    public final void onBackPressed() {
        releasePlayerThen(new ViewFitRunnable(this, 0));
    }

    @Override
    public final void onResume() {
        super.onResume();
        // initPlayer only builds a player when none exists, so a normal resume just restarts
        // rendering, and a failed build closes the screen.
        if (!resumePending) {
                if (!initPlayer()) {
                    finish();
                } else {
                    resumePlayback();
                }

        }
    }

    /**
     * Restarts rendering only when no render is pending. When the last start time is 0 or equals
     * the cut end, playback starts again at the cut begin. The end passed to renderBlur works out
     * to cutEndTime: with a begin of 2,000,000 and an end of 5,000,000, 3,000,000 + 2,000,000
     * gives 5,000,000.
     */
    public final void resumePlayback() {
        if (player != null && !player.renderPending) {
            if (player != null) {
                setPlayIconState(1);
                long playBegin = player.startTimeUs;
                if (playBegin == cutEndTime || playBegin == 0) {
                    playBegin = cutBeginTime;
                }
                player.renderBlur(playBegin, cutEndTime - cutBeginTime + cutBeginTime);
            }
        }
    }

    @Override
    public final void onPause() {
        // Stops rendering whenever the screen leaves the foreground; onResume starts it again.
        super.onPause();
        pausePlayback();
    }

    @Override
    public final void onDestroy() {
        Log.e("AdavncedLiveActivity", "onDestroy: ");
        super.onDestroy();
    }

    /**
     * Builds a bug report of device brand, model and SDK level. Its ext field holds JSON with the
     * export tag, the names of both resolution codes, CPU and memory info and the clip's file
     * extension. The report is then posted with a callback that only logs the result. A null
     * activity throws at once through requireNonNull, and activity.mediaInfo must be set.
     */
    public static void reportExportFailure(AdavncedBlurLiveActivity activity, String tag, int attemptedResolution, int fallbackResolution) {
        Objects.requireNonNull(activity);
        ReportBugRequest request = new ReportBugRequest();
        request.appName = "GarlaTor Android Export";
        request.appVersion = "1.2.5";
        request.deviceBrand = Build.MANUFACTURER;
        request.deviceVersion = Build.MODEL;
        request.os = Build.VERSION.SDK_INT + "";
        ExportedFailedInfo failedInfo = new ExportedFailedInfo();
        failedInfo.exportedTag = tag;
        // Resolution codes are turned into names here; attemptedResolution is the last one tried
        // and fallbackResolution is the original one.
        failedInfo.lastExportedResolution = VideoResolution.resolutionCodeToName(attemptedResolution);
        failedInfo.originalExportedResolution = VideoResolution.resolutionCodeToName(fallbackResolution);
        failedInfo.cpu = AppFeatureManager.getInstance().getCpuInfo();
        failedInfo.runningMemory = SystemUtils.getTotalMemoryText(activity.getContext());
        failedInfo.videoFormat = activity.mediaInfo.fileExtension;
        request.ext = JsonUtil.toJson(failedInfo);
        PostMan.getInstance().postRequest(request, new LoggingHttpCallback());
    }


    /**
     * Marks the action controls as selected whenever the level differs from the default, and
     * writes the intensity label followed by a space and the number, such as "Intensity 3" for
     * level 3.
     */
    public final void updateIntensityUi(int progress) {
        boolean changed = progress != BlurLevelTable.getDefaultLevel();
        ((RelativeLayout) binding.actionView).setSelected(changed);
        ((TextView) binding.progressView).setSelected(changed);
        ((TextView) binding.sideView).setSelected(changed);
        ((TextView) binding.sideView).setText(getText(R.string.intensity) + " " + progress);
    }

    /**
     * Creates the resolution picker on first call and adds it to the root layout; later calls
     * return the same view.
     */
    public final ResolutionSelectView getOverlayView() {
        if (overlayView == null) {
            overlayView = new ResolutionSelectView(this);
            binding.getRoot().addView(overlayView);
        }
        return overlayView;
    }

    /**
     * Scales the clip so that its longer display side matches the target for the given code,
     * keeping the aspect ratio. Code 0 and unknown codes keep the scale at 1.0, which is the
     * original size. For example, a 1920x1080 clip at qualityLow gets a scale of 720/1920 = 0.375
     * and a preview of 720x405. Requires mediaInfo and player to be set.
     */
    public final void applyResolution(int type) {
        float resIndex = 1.0f;
        int base = Math.max(mediaInfo.getDisplayWidth(), mediaInfo.getDisplayHeight());
        if (type != 0) {
            if (type != qualityLow) {
                if (type != qualityMedium) {
                    if (type == qualityHigh) {
                        resIndex = 1920 / (base * 1.0f);
                    }
                } else {
                    resIndex = 1280 / (base * 1.0f);
                }
            } else {
                resIndex = 720 / (base * 1.0f);
            }
        }

        // Casting to int truncates, so 1080 × 0.375 = 405 exactly but fractional sizes round down.
        int targetWidth = (int) (mediaInfo.getDisplayWidth() * resIndex);
        int flowMode = (int) (mediaInfo.getDisplayHeight() * resIndex);
        player.blurLevel = targetWidth;
        player.flowMode = flowMode;
        // The new size is queued on the seek thread only when the player already has a decoder and
        // seek thread; otherwise only the stored sizes change.
        if (player.decoder != null && player.seekThread != null) {
            player.seekThread.replaceTask(new ResetRangeTask(player, targetWidth, flowMode));
        }
    }
}
