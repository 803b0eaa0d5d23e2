/*
 * An Android screen that previews a video clip at a chosen blur intensity and leads into exporting
 * it. onCreate binds the layout, rejects a missing or invalid first media path, fixes the clip's
 * begin and end times, builds the clip holder hv, queues its loader tasks and wires the listeners
 * before starting the preview. Choosing an intensity changes hv's scale and then goes through
 * prepareForExport, which masks the screen, hides the surface and releases the player before a
 * follow-up task runs. The surface callback and the playback listener share the surface fields and
 * the player field: the first passes the current surface to whichever player exists, and the
 * second drives the play icon and replays the selected range.
 */
package com.weltetec.garlator.activity.blur.adavnced;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.resutil.http.PostMan;
import com.weltetec.resutil.http.entity.ExportedFailedInfo;
import com.weltetec.resutil.http.entity.ReportBugRequest;
import com.weltetec.garlator.App;
import com.weltetec.garlator.view.ChooseIntensitySeekBarView;
import com.weltetec.garlator.view.PlayIconView;
import com.weltetec.garlator.view.ResolutionSelectView;

import app.callbacks.CallbackRouter;
import app.promo.AppUtils;
import app.promo.BlurLevelTable;
import app.promo.VideoResolution;
import app.thumb.SystemUtils;
import app.videoexport.AppFeatureManager;
import app.dialog.AdvancedBlurUserVideoDialog;
import app.dialog.PreviewIntensityDialog;
import app.dialog.ProcessingDialog;
import app.binding.ActivityAdavncedBlurBinding;
import app.blur.handlers.BlurActionListener;
import app.blur.handlers.BlurActivityTask;
import app.blur.handlers.BlurLoadTask;
import app.blur.handlers.LogCallback;
import app.blur.handlers.PlaceholderClickListener;
import app.blur.handlers.ScaledClipHolder;
import app.common.CommonUtils;
import app.billing.PurchaseTag;
import app.player2.SimpleVideoPlayer;
import app.speed.update.DisplayUtils;
import app.speed.update.ThreadUtils;
import app.tasks.BaseActivity;
import app.tasks.ClickHandler;
import app.ui.AdvancedMotionDragView;
import preview2.PreviewController;
import media.MediaMetadata;
import media.MediaType;
import gammamath.Strings;
import json.JsonUtil;
import geometry.GeometryUtil;
import threading.MainHandler;
import views.ViewFinder;

import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

public class AdavncedBlurActivity extends BaseActivity {
    public static final int PLACEHOLDER_INDEX = 0;

    /**
     * Assigned only once every required view has been found in onCreate; every other method
     * reaches views through it, so none of them may run before that point.
     */
    public ActivityAdavncedBlurBinding vb;

    /**
     * Holds one clip per speed scale. scale chooses the clip the player opens, and currentScale
     * chooses the clip whose duration bounds playback. setIntensity always sets the two together.
     */
    public ScaledClipHolder hv;
    /**
     * Null whenever no preview is running. startPlayer creates it only while it is null, and
     * stopPlayer releases it and sets it back to null.
     */
    public SimpleVideoPlayer player;

    /**
     * Read in onStart: if the player is not ready and this is set, the preview is rebuilt through
     * prepareForExport.
     */
    public boolean pendingResume;
    public int mode = 0;
    public int lastMode;
    /**
     * The surface and its size are updated by surfaceCallback and cleared to null and 0 when the
     * surface is destroyed. startPlayer hands over whatever values are current, which may still be
     * the empty ones.
     */
    public Surface surface;
    public int surfaceWidth;
    public int surfaceHeight;
    public View coveringView;
    public boolean playerReady;
    /**
     * Recycled in onDestroy unless it has already been recycled.
     */
    public Bitmap thumb;

    /**
     * Start and end of the selected range, in the same microsecond units as the clip's durationUs.
     * They bound playback only at the base scale.
     */
    public long beginTime;
    public long endTime;

    public int intensityLevel;
    // Set while an export runs, from the resolution choice until the export ends.
    public boolean started;
    // The resolution the running export was started at, reported if it fails.
    public int pendingState;

    public AdvancedMotionDragView intensityOverlay;

    public AdvancedBlurUserVideoDialog blurDialog;
    public PreviewIntensityDialog exportDialog;

    public ProcessingDialog processingDialog;
    /**
     * Created on first use by getAgreementView and refreshed when a billing event of kind 1
     * arrives.
     */
    public ResolutionSelectView agreementView;

    /**
     * Maps player events onto the play icon. It supplies the main-thread handler as its notify
     * handler, which matches the view updates made in these callbacks.
     */
    public final PreviewController.PlaybackListener playerCallback = new PreviewController.PlaybackListener() {
        @Override
        public void onProgress(long timeUs) {

        }

        @Override
        public void onPaused() {
            // Status 1 makes setButtonStatus hide the icon, so a paused preview shows no icon
            // here.
            setButtonStatus(1);
        }

        @Override
        public void onEnded() {
            setButtonStatus(3);
        }

        @Override
        public void onResumed() {
            // The icon is set to status 3 first. updatePlaybackRange then switches it to 2 and
            // restarts the range, but only when the player is not already playing.
            setButtonStatus(3);
            updatePlaybackRange();
        }

        @Override
        public Handler getNotifyHandler() {
            return MainHandler.HANDLER;
        }
    };

    public SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // surfaceCreated carries no size, so the view's current size is read instead.
            // surfaceChanged later replaces these values with the real ones.
            surface = holder.getSurface();
            surfaceWidth = vb.surfaceView.getWidth();
            surfaceHeight = vb.surfaceView.getHeight();
            Strings.logWithValue(Strings.newBuilder("surfaceCreated: ").append(surface).append(" ").append(player).append(" ").append(surfaceWidth).append(" "),surfaceHeight, "AdavncedBlurActivity");

            // Reads the field once, so the null check and the call act on the same instance.
            PreviewController player = AdavncedBlurActivity.this.player;
            if (player != null) {
                player.setPreviewSurface(holder.getSurface(), surfaceWidth, surfaceHeight);
            }

        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int hs) {
            surface = holder.getSurface();
            surfaceWidth = width;
            surfaceHeight = hs;
            Strings.logWithValue(Strings.newBuilder("surfaceChanged: ").append(surface).append(" ").append(player).append(" ").append(width).append(" "),hs, "AdavncedBlurActivity");

            PreviewController player = AdavncedBlurActivity.this.player;
            if (player != null) {
                player.setPreviewSurface(holder.getSurface(), surfaceWidth, surfaceHeight);
            }

            // After a size change the range is replayed; this does nothing if no player exists or
            // it is already playing.
            updatePlaybackRange();
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            Log.e("AdavncedBlurActivity", "surfaceDestroyed: ");
            // Clearing these values keeps a player created later by startPlayer from receiving a
            // destroyed surface. The live player is detached below.
            surface = null;
            surfaceWidth = surfaceHeight = 0;
            PreviewController player = AdavncedBlurActivity.this.player;
            if (player != null) {
                player.setPreviewSurface(null, 0, 0);
            }
        }
    };

    /**
     * Built on the first call and added to the root; every later call returns the same instance.
     */
    public final AdvancedMotionDragView getIntensityOverlay() {
        if (intensityOverlay == null) {
            intensityOverlay = new AdvancedMotionDragView(this);
            vb.root.addView(intensityOverlay);
        }
        return intensityOverlay;
    }

    public final ResolutionSelectView getAgreementView() {
        if (agreementView == null) {
            agreementView = new ResolutionSelectView(this);
            vb.root.addView(agreementView);
        }
        return agreementView;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake for as long as this window is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        View rootView = getLayoutInflater().inflate(R.layout.activity_adavnced_blur, null, false);
        RelativeLayout root = (RelativeLayout) rootView;
        ActivityAdavncedBlurBinding binding = null;
        // Bind the layout's views; stops at the first one that is missing
        int missingId = R.id.bottomColumnRL;
        // missingId is reassigned before each lookup, so when the block is left early it still
        // holds the ID of the view that failed. For example, if thumbIV is missing, the exception
        // names thumbIV.
        bindViews:
        {
            RelativeLayout bottomColumnRL = (RelativeLayout) ViewFinder.findChildViewById(rootView, missingId);
            if (bottomColumnRL == null) break bindViews;
            missingId = R.id.bottomTipTV;
            TextView bottomTipTV = (TextView) ViewFinder.findChildViewById(rootView, missingId);
            if (bottomTipTV == null) break bindViews;
            missingId = R.id.bottomTipTV2;
            TextView bottomTipTV2 = (TextView) ViewFinder.findChildViewById(rootView, missingId);
            if (bottomTipTV2 == null) break bindViews;
            missingId = R.id.btn_back;
            ImageView btnBack = (ImageView) ViewFinder.findChildViewById(rootView, missingId);
            if (btnBack == null) break bindViews;
            missingId = R.id.btn_switch_mode;
            FrameLayout btnSwitchMode = (FrameLayout) ViewFinder.findChildViewById(rootView, missingId);
            if (btnSwitchMode == null) break bindViews;
            missingId = R.id.chooseIntensitySbView;
            ChooseIntensitySeekBarView chooseIntensitySbView = (ChooseIntensitySeekBarView) ViewFinder.findChildViewById(rootView, missingId);
            if (chooseIntensitySbView == null) break bindViews;
            missingId = R.id.debugInfoTV;
            TextView debugInfoTV = (TextView) ViewFinder.findChildViewById(rootView, missingId);
            if (debugInfoTV == null) break bindViews;
            missingId = R.id.intensityText;
            // This view, progressColumnRL and topColumnRL must exist, but none of the three is
            // passed to the binding.
            if ((TextView) ViewFinder.findChildViewById(rootView, missingId) == null) break bindViews;
            missingId = R.id.iv_mode1;
            ImageView ivMode1 = (ImageView) ViewFinder.findChildViewById(rootView, missingId);
            if (ivMode1 == null) break bindViews;
            missingId = R.id.iv_mode2;
            ImageView ivMode2 = (ImageView) ViewFinder.findChildViewById(rootView, missingId);
            if (ivMode2 == null) break bindViews;
            missingId = R.id.playIconView;
            PlayIconView playIconView = (PlayIconView) ViewFinder.findChildViewById(rootView, missingId);
            if (playIconView == null) break bindViews;
            missingId = R.id.processBtn;
            RelativeLayout processBtn = (RelativeLayout) ViewFinder.findChildViewById(rootView, missingId);
            if (processBtn == null) break bindViews;
            missingId = R.id.processIntensityTV;
            TextView processIntensityTV = (TextView) ViewFinder.findChildViewById(rootView, missingId);
            if (processIntensityTV == null) break bindViews;
            missingId = R.id.processTextTV;
            TextView processTextTV = (TextView) ViewFinder.findChildViewById(rootView, missingId);
            if (processTextTV == null) break bindViews;
            missingId = R.id.progressColumnRL;
            if ((RelativeLayout) ViewFinder.findChildViewById(rootView, missingId) == null) break bindViews;
            missingId = R.id.rl_sv_container;
            RelativeLayout rlSvContainer = (RelativeLayout) ViewFinder.findChildViewById(rootView, missingId);
            if (rlSvContainer == null) break bindViews;
            missingId = R.id.surfaceView;
            SurfaceView surfaceView = (SurfaceView) ViewFinder.findChildViewById(rootView, missingId);
            if (surfaceView == null) break bindViews;
            missingId = R.id.thumbIV;
            ImageView thumbIV = (ImageView) ViewFinder.findChildViewById(rootView, missingId);
            if (thumbIV == null) break bindViews;
            missingId = R.id.topColumnRL;
            if ((RelativeLayout) ViewFinder.findChildViewById(rootView, missingId) == null) break bindViews;
            missingId = R.id.tv_blur_mode;
            TextView tvBlurMode = (TextView) ViewFinder.findChildViewById(rootView, missingId);
            if (tvBlurMode == null) break bindViews;
            binding = new ActivityAdavncedBlurBinding(root, bottomColumnRL, bottomTipTV, bottomTipTV2, btnBack,
                    btnSwitchMode, chooseIntensitySbView, debugInfoTV, ivMode1, ivMode2, playIconView, processBtn,
                    processIntensityTV, processTextTV, rlSvContainer, surfaceView, thumbIV, tvBlurMode);
        }
        // binding stays null only after a break out of the block, so this throws with the resource
        // name of the missing view.
        if (binding == null) {
            String resourceName = rootView.getResources().getResourceName(missingId);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        vb = binding;
        setContentView(root);

        // Guarded so that a second registration of the same subscriber is never attempted.
        if (!App.eventBusDef().isRegistered(this)) {
            App.eventBusDef().register(this);
        }

        String[] mediaPaths = getIntent().getStringArrayExtra("media_path");
        boolean ok = false;
        if (mediaPaths != null && mediaPaths.length > 0) {
            // Only the first path is used, and it is passed as both arguments.
            MediaMetadata videoMetadata = MediaMetadata.create(MediaType.VIDEO, mediaPaths[0], mediaPaths[0]);
            if (videoMetadata.isValid()) {
                ok = true;
                beginTime = getIntent().getLongExtra("cut_activity_begin_time", 0);
                // A missing end-time extra defaults to the full duration. The check below also
                // turns an explicit 0 into the full duration, so an end time of 0 never produces
                // an empty range.
                endTime = getIntent().getLongExtra("cut_activity_end_time", videoMetadata.durationUs);

                if (endTime == 0L) {
                    endTime = videoMetadata.durationUs;
                }

                hv = new ScaledClipHolder(videoMetadata);
                setWaitScreen(true);

                ThreadUtils.execute(new BlurLoadTask(this, 0));
            }
        }
        // An absent, empty or invalid path closes the screen before any listener is wired or any
        // player is started.
        if (!ok) {
            finish();
            return;
        }
        ThreadUtils.execute(new BlurLoadTask(this, 2));

        updateIntensityLabel(0);
        vb.playIconView.setIcons(R.drawable.intensity_btn_play, R.drawable.icon_adavnced_play_view_preparing, R.drawable.intensity_btn_pause);
        vb.playIconView.setSize(DisplayUtils.dpToPx(21.0F), DisplayUtils.dpToPx(21.0F));
        vb.surfaceView.getHolder().addCallback(surfaceCallback);

        String part1 = getContext().getString(R.string.adavnced_bottom_tip_part1);
        String part2 = getContext().getString(R.string.adavnced_bottom_tip_part2);
        String part3 = getContext().getString(R.string.adavnced_bottom_tip_part3);
        // The tip joins three strings, and only the middle part is colored opaque red. For
        // example, if part1 has 5 characters and part2 has 3, the span covers indices 5 to 8.
        SpannableStringBuilder builder = new SpannableStringBuilder(part1 + part2 + part3);
        builder.setSpan(new ForegroundColorSpan(0xFFFF0000), part1.length(), part1.length() + part2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        vb.bottomTipTV.setText(builder);

        if (AppUtils.shouldShowDragHint()) {
            // The drag hint task runs one second later, and only when AppUtils says the hint
            // should show.
            ThreadUtils.postDelayed(new BlurActivityTask(this, 1), 1000L);
        }
        vb.debugInfoTV.setVisibility(View.GONE);
        vb.btnSwitchMode.setOnClickListener(new BlurActionListener(this, 1));

        app.clicks.AppUtils.reportEvent("cn_core data", "板块进入_动态模糊_高级");
        // Posted to the container's queue, so it runs on the UI thread after onCreate has
        // returned.
        vb.rlSvContainer.post(new BlurActivityTask(this, 0));

        vb.surfaceView.setOnClickListener(new BlurActionListener(this, 0));
        // The same handler instance serves the back button, the thumbnail and the process button.
        ClickHandler clickHandler = new ClickHandler(this, 4);
        vb.btnBack.setOnClickListener(clickHandler);

        vb.thumbIV.setOnClickListener(clickHandler);

        vb.processBtn.setOnClickListener(clickHandler);

        //intensity change listener
        vb.chooseIntensitySbView.setChooseIntensityViewListener(new CallbackRouter(this, 2));
        startPlayer();
    }

    /**
     * Does nothing if a player already exists or if BlurLevelTable reports no demo videos. The
     * clip is chosen by hv.scale, and if no surface exists yet, the surface callbacks attach one
     * later.
     */
    public final void startPlayer() {
        if (player != null) {
            return;
        }
        if (!BlurLevelTable.hasDemoVideos()) {
            return;
        }

        MediaMetadata clip = hv.findClip(hv.scale);
        player = new SimpleVideoPlayer(clip);
        player.addListener(playerCallback);
        player.setPreviewSurface(surface, surfaceWidth, surfaceHeight);
    }

    /**
     * Resizes the surface view to a rectangle computed from the container's size and the clip's
     * display aspect ratio. If that fails, it shows the values that were used, logs the error and
     * closes the screen.
     */
    public final void updatePreviewSize(float scale) {
        MediaMetadata clip = hv.findClip(scale);
        int maxWidth = vb.rlSvContainer.getWidth();
        int maxHeight = vb.rlSvContainer.getHeight();
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) vb.surfaceView.getLayoutParams();
        Rect fitted = new Rect();
        try {
            GeometryUtil.AspectFit.fit(fitted, maxWidth, maxHeight, clip.getDisplayAspectRatio());
            layoutParams.width = fitted.width();
            layoutParams.height = fitted.height();
            vb.surfaceView.setLayoutParams(layoutParams);
            fitted.width();
            fitted.height();
        } catch (Exception e) {

            Toast.makeText(this, Strings.joinedBuilder(maxWidth, " ", maxHeight, " ").append(clip.getDisplayAspectRatio()).toString(), Toast.LENGTH_LONG).show();
            Log.e("AdavncedBlurActivity", "initViews: ", e);
            finish();
        }
    }

    /**
     * The level is mapped to a speed through BlurLevelTable and stored as both scales.
     * prepareForExport then tears down the current player, so the next preview is built from the
     * newly chosen clip.
     */
    public final void setIntensity(int intensity) {
        intensityLevel = intensity;
        float scale = BlurLevelTable.getSpeedForLevel(intensity);
        hv.scale = scale;
        hv.currentScale = scale;
        prepareForExport();
        getIntensityOverlay().hide();
        updateIntensityLabel(intensity);
    }

    /**
     * Statuses 1, 2 and 3 are the only ones handled: 1 hides the icon, 2 and 3 show it. Any other
     * value changes nothing.
     */
    public final void setButtonStatus(int status) {
        switch (status) {
            case 1:
                vb.playIconView.setStatus(1);
                vb.playIconView.hide();
                break;
            case 2:
                vb.playIconView.setStatus(2);
                vb.playIconView.setVisibility(View.VISIBLE);
                break;
            case 3:
                vb.playIconView.setStatus(3);
                vb.playIconView.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Replays the current range unless there is no player or it is already playing. At the base
     * scale the range is from beginTime to endTime. At any other scale it runs from 0 for the full
     * duration of the currentScale clip.
     */
    public final void updatePlaybackRange() {
        PreviewController player = this.player;
        if (player == null || player.isPlaying()) {
            return;
        }
        if (this.player == null) {
            return;
        }
        setButtonStatus(2);
        long start = 0L;
        long duration = 0L;
        if (hv.isAtBaseScale()) {
            start = beginTime;
        } else {
            start = 0;
        }

        if (hv.isAtBaseScale()) {
            duration = endTime - beginTime;
        } else {
            duration = hv.findClip(hv.currentScale).durationUs;
        }

        long end = start + duration;
        long seekUs = player.currentTime;
        // A position outside the range restarts at its start. For example, with begin 2,000,000
        // and end 5,000,000, a current time of 6,000,000 seeks to 2,000,000, while 3,000,000 is
        // kept.
        if (seekUs >= end || seekUs < start) {
            seekUs = start;
        }
        player.play(seekUs, end, 0, 0, false);
    }

    public final void updateIntensityLabel(int position) {
        // The process controls are shown as selected only when the level differs from the table's
        // default level.
        boolean isChanged = position != BlurLevelTable.getDefaultLevel();
        vb.processBtn.setSelected(isChanged);
        vb.processTextTV.setSelected(isChanged);
        vb.processIntensityTV.setSelected(isChanged);
        vb.processIntensityTV.setText(getText(R.string.intensity) + " " + position);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // In dialog mode the dialog's own loop is restarted. Otherwise the preview is rebuilt only
        // if it was not ready and a resume was pending.
        if (useDialogMode) {
            getBlurDialog().playLoop();
        } else if (!playerReady && pendingResume) {
            prepareForExport();
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Releases the dialog's player in dialog mode, if the dialog and its player exist.
        // Otherwise the activity's own player is stopped.
        if (useDialogMode && blurDialog != null) {
            AdvancedBlurUserVideoDialog dialog = blurDialog;
            if (dialog.player != null) dialog.releasePlayer(null);
        } else {
            stopPlayer(null);
        }
    }

    @Override
    public final void onBackPressed() {
        // super is not called here. The task runs after the player has been released, or straight
        // away if there is no player.
        stopPlayer(new BlurActivityTask(this, 2));
    }

    /**
     * The listener is removed before release, so no later player event reaches the icon. The
     * runnable is passed to release2 with the main handler. When there is no player, it runs
     * synchronously instead.
     */
    public final void stopPlayer(Runnable runnable) {
        if (player != null) {
            setButtonStatus(3);
            player.removeListener(playerCallback);
            player.release2(MainHandler.HANDLER, runnable);
            player = null;
        } else if (runnable != null) {
            runnable.run();
        }
    }

    public final void setMaskVisible(boolean visible) {
        if (visible) {
            // Created once and reused; it covers the whole root.
            if (coveringView == null) {
                coveringView = new View(this);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                coveringView.setLayoutParams(layoutParams);
                coveringView.setBackgroundColor(Integer.MIN_VALUE);
                // A click listener makes the mask clickable, so taps land on it and never reach
                // the views beneath.
                coveringView.setOnClickListener(PlaceholderClickListener.ZERO);
                vb.root.addView(coveringView);
            }
            coveringView.setVisibility(View.VISIBLE);
            // Raised each time it is shown, so it also covers views added to the root after it,
            // such as the overlays.
            coveringView.bringToFront();
        } else {
            if (coveringView != null) {
                coveringView.setVisibility(View.GONE);
            }
        }
    }

    public final void prepareForExport() {
        // The screen is covered and the surface hidden before the player is stopped. The load task
        // passed to stopPlayer runs only once the release has finished.
        setMaskVisible(true);
        vb.surfaceView.setVisibility(View.INVISIBLE);
        stopPlayer(new BlurLoadTask(this, 1));
    }

    @Override
    public final void onDestroy() {
        if (blurDialog != null && blurDialog.isShowing()) {
            blurDialog.dismiss();
            blurDialog = null;
        }

        if (exportDialog != null) {
            exportDialog.dismiss();
            exportDialog = null;
        }
        // The check avoids recycling a bitmap a second time.
        if (thumb != null && !thumb.isRecycled()) {
            thumb.recycle();
        }

        super.onDestroy();
    }

    /**
     * Converts the positions of the bottom column and the process button into root coordinates.
     * The first mask height is the column's top y, and the second is the root height minus the
     * button's top y. For example, a root 2000 high with the button at y 1800 gives 200.
     */
    public final void layoutIntensityPanel() {
        float[] leftRightWorldPosition = {vb.bottomColumnRL.getX(), vb.bottomColumnRL.getY()};
        app.clicks.AppUtils.convertPointsBetweenViews(leftRightWorldPosition, (View) vb.bottomColumnRL.getParent(), vb.root);
        float[] leftRightWorldPosition4Bottom = {vb.processBtn.getX(), vb.processBtn.getY()};
        app.clicks.AppUtils.convertPointsBetweenViews(leftRightWorldPosition4Bottom, (View) vb.processBtn.getParent(), vb.root);
        getIntensityOverlay().setMaskHeights((int) leftRightWorldPosition[1], (int) (vb.root.getHeight() - leftRightWorldPosition4Bottom[1]));
        getIntensityOverlay().show();
    }

    /**
     * Delivered on the main thread. Only kind 1 acts, and only when the resolution view has
     * already been created.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveBillingEvent(PurchaseTag purchaseTag) {
        if (purchaseTag.kind == 1) {
            if (agreementView != null) {
                agreementView.refresh();
            }
        }
    }

    /**
     * Builds a failure report from the device maker, model and SDK level. The export tag, both
     * resolution names, the CPU name, the memory text and the clip's file extension are serialized
     * to JSON in ext, and the report is posted with a logging callback.
     */
    public static void reportExportFailure(AdavncedBlurActivity activity, String exportedTag, int lastResolution, int originalResolution) {
        ReportBugRequest report = new ReportBugRequest();
        report.appName = "GarlaTor Android Export";
        report.appVersion = "1.2.5";
        report.deviceBrand = Build.MANUFACTURER;
        report.deviceVersion = Build.MODEL;
        report.os = Build.VERSION.SDK_INT + "";
        ExportedFailedInfo info = new ExportedFailedInfo();
        info.exportedTag = exportedTag;
        info.lastExportedResolution = VideoResolution.resolutionCodeToName(lastResolution);
        info.originalExportedResolution = VideoResolution.resolutionCodeToName(originalResolution);
        info.cpu = AppFeatureManager.getInstance().getCpuName();
        info.runningMemory = SystemUtils.getTotalMemoryText(activity.getContext());
        info.videoFormat = activity.hv.defaultClip.fileExtension;
        report.ext = JsonUtil.toJson(info);
        PostMan.getInstance().postRequest(report, new LogCallback());
    }

    /**
     * Decides in onStart and onStop whether the dialog's player or the activity's own player is
     * resumed and released.
     */
    public boolean useDialogMode;
    /**
     * Created on first use; later calls return the same dialog, and onDestroy dismisses it if it
     * is showing.
     */
    public final AdvancedBlurUserVideoDialog getBlurDialog() {
        if (blurDialog == null) {
            blurDialog = new AdvancedBlurUserVideoDialog(this);
        }
        return blurDialog;
    }

}
