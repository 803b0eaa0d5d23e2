/*
 * Previews a chosen video on a SurfaceView and lets the user pick a blur intensity before export.
 * onCreate builds the view binding by hand, reads the media path and cut range from the intent,
 * creates a BlurParamState and starts background jobs. The surface callback keeps surface,
 * surfaceWidth and surfaceHeight current and passes them to any live player, so the player and the
 * surface can appear in either order. The player listener drives the play icon and restarts
 * preview when playback ends. onStop releases the active player, onStart either refreshes the
 * dialog's playback or rebuilds the preview, and back press releases the player before running a
 * job.
 */
package com.weltetec.garlator.compatibility.activity.blur.adavnced;

import androidx.viewbinding.ViewBindings;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.App;
import com.weltetec.garlator.view.ChooseIntensitySeekBarView;
import com.weltetec.garlator.view.PlayIconView;
import com.weltetec.garlator.view.ResolutionSelectView;

import app.tasks.BaseActivity;
import app.tasks.ClickDispatcher;
import app.tasks.ClickHandler;
import app.billing.PurchaseTag;
import app.blur.BlurActivityJob;
import app.blur.BlurIntensityListener;
import app.blur.BlurParamState;
import app.blur.BlurStepTask;
import blur.ui.UserVideoBlurDialog;
import geometry.GeometryUtil;
import threading.MainHandler;
import app.promo.AppUtils;
import app.promo.BlurLevelTable;
import app.binding.PlayerPanelBinding;
import app.ui.AdvancedMotionDragView;
import media.MediaMetadata;
import media.MediaType;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import preview2.PreviewController;
import app.dialog.ProcessingDialog;
import app.media.transcode.ExportTaskHandler;
import app.speed.update.DisplayUtils;
import app.speed.update.ThreadUtils;
import app.player2.SimpleVideoPlayer;

public class CMAdavncedBlurActivity extends BaseActivity {
    /**
     * Built by hand in onCreate once every required child view is found; all view access below
     * goes through it.
     */
    public PlayerPanelBinding binding;
    public SimpleVideoPlayer player;

    /**
     * Created lazily by getBlurDialog; onDestroy dismisses it only if it was ever created and is
     * showing.
     */
    public UserVideoBlurDialog blurDialog;
    /**
     * Null while no surface exists, with surfaceWidth and surfaceHeight both zero; initPlayer
     * hands these values to a new player as they are.
     */
    public Surface surface;
    public int surfaceWidth;
    public int surfaceHeight;
    /**
     * Together with reloadOnStart and showOnStart, these flags choose what onStart and onStop do:
     * showOnStart routes playback through the dialog, and reloadOnStart rebuilds the preview only
     * when resumed is false.
     */
    public boolean resumed;
    public boolean reloadOnStart;
    public boolean showOnStart;
    public BlurParamState paramState;
    /**
     * Cut range read from the intent, in the same unit as the media's durationUs; endTime falls
     * back to the full duration.
     */
    public long beginTime;
    public long endTime;
    public Bitmap bitmap;
    /**
     * Always endTime minus beginTime, fixed in onCreate.
     */
    public long rangeLength;
    public AdvancedMotionDragView motionDragView;
    public ResolutionSelectView resolutionSelectView;
    public ProcessingDialog processingDialog;
    /**
     * Dim overlay created on the first setMaskVisible(true) and reused afterwards.
     */
    public View maskView;

    public ExportTaskHandler exportHandler;
    // The intensity level last chosen on the seek bar; the renderer reads its table values.
    public int intensityLevel;
    // Set while an export runs, from the resolution choice until the export ends.
    public boolean exporting;

    public final UserVideoBlurDialog getBlurDialog() {
        if (blurDialog == null) {
            blurDialog = new UserVideoBlurDialog(this);
        }
        return blurDialog;
    }

    /**
     * Added to the root only on the first call, so later calls reuse the same child instead of
     * stacking duplicates.
     */
    public final AdvancedMotionDragView getMotionDragView() {
        if (motionDragView == null) {
            motionDragView = new AdvancedMotionDragView(this);
            binding.getRoot().addView(motionDragView);
        }
        return motionDragView;
    }

    public final ResolutionSelectView getResolutionSelectView() {
        if (resolutionSelectView == null) {
            resolutionSelectView = new ResolutionSelectView(this);
            binding.getRoot().addView(resolutionSelectView);
        }
        return resolutionSelectView;
    }

    public final ProcessingDialog getProcessingDialog() {
        if (processingDialog == null) {
            processingDialog = new ProcessingDialog(this);
        }
        return processingDialog;
    }

    /**
     * Returns early when a player already exists, so repeated calls never create a second one, and
     * also when BlurLevelTable reports no demo videos. The surface passed in may still be null
     * with zero size; surfaceCreated then hands the real one to this player.
     */
    public final void initPlayer() {
        if (player != null) {
            return;
        }
        if (!BlurLevelTable.hasDemoVideos()) {
            return;
        }
        MediaMetadata mi = paramState.getParamFor(paramState.currentValue);
        player = new SimpleVideoPlayer(mi);
        player.addListener(playerListener);
        player.setPreviewSurface(surface, surfaceWidth, surfaceHeight);
    }

    /**
     * Sizes the SurfaceView to the rectangle that GeometryUtil.AspectFit.fit computes from the
     * overlay's current size and the display aspect ratio of the params for the given ratio. On
     * any exception it shows the overlay size and ratio in a toast, logs the error and closes the
     * screen.
     */
    public final void applySurfaceRatio(float ratio) {
        MediaMetadata mi = paramState.getParamFor(ratio);
        int srcWidth = ((RelativeLayout) binding.overlay).getWidth();
        int srcHeight = ((RelativeLayout) binding.overlay).getHeight();
        ViewGroup.MarginLayoutParams svParams =
            (ViewGroup.MarginLayoutParams) ((SurfaceView) binding.pager).getLayoutParams();
        Rect dstRect = new Rect();
        try {
            GeometryUtil.AspectFit.fit(dstRect, srcWidth, srcHeight,
                mi.getDisplayAspectRatio());
            svParams.width = dstRect.width();
            svParams.height = dstRect.height();
            ((SurfaceView) binding.pager).setLayoutParams(svParams);
        } catch (Exception e) {
            Toast.makeText(this, srcWidth + " " + srcHeight + " " + mi.getDisplayAspectRatio(), Toast.LENGTH_LONG).show();
            Log.e("AdavncedBlurActivity", "initViews: ", e);
            finish();
        }
    }

    /**
     * Progress is ignored; onResumed hides the icon, while pause and end show it with status 3.
     */
    public final PreviewController.PlaybackListener playerListener = new PreviewController.PlaybackListener() {
        @Override
        public void onProgress(long curTimeUs) {
        }

        @Override
        public void onResumed() {
            setPlayIcon(1);
        }

        @Override
        public void onEnded() {
            setPlayIcon(3);
            // Restarts preview after the end; playPreview only acts once the player reports it is
            // no longer playing, so playback loops over the range.
            playPreview();
        }

        @Override
        public void onPaused() {
            setPlayIcon(3);
        }

        @Override
        public Handler getNotifyHandler() {
            // Callbacks go through MainHandler.handler, the same handler releasePlayer passes to
            // release2.
            return MainHandler.handler;
        }
    };

    /**
     * Statuses 1 to 3 are the only handled values: 1 hides the icon, 2 and 3 show it. playPreview
     * sets 2 before playing, onResumed sets 1, and pause, end and release set 3. Any other value
     * leaves the icon unchanged.
     */
    public final void setPlayIcon(int previewStatus) {
        switch (previewStatus) {
            case 1:
                ((PlayIconView) binding.previewImage).setStatus(1);
                ((PlayIconView) binding.previewImage).hide();
                break;
            case 2:
                ((PlayIconView) binding.previewImage).setStatus(2);
                ((PlayIconView) binding.previewImage).setVisibility(View.VISIBLE);
                break;
            case 3:
                ((PlayIconView) binding.previewImage).setStatus(3);
                ((PlayIconView) binding.previewImage).setVisibility(View.VISIBLE);
                break;
        }
    }

    public SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            surface = holder.getSurface();
            // surfaceCreated gives no size, so the size is read from the SurfaceView itself;
            // surfaceChanged then overwrites it with the reported width and height.
            surfaceWidth = ((SurfaceView) binding.pager).getWidth();
            surfaceHeight = ((SurfaceView) binding.pager).getHeight();
            Log.e("AdavncedBlurActivity", "surfaceCreated: " + surface + " " + player + " " + surfaceWidth + " " + surfaceHeight);
            if (player != null) {
                player.setPreviewSurface(holder.getSurface(), surfaceWidth, surfaceHeight);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            surface = holder.getSurface();
            surfaceWidth = width;
            surfaceHeight = height;
            Log.e("AdavncedBlurActivity", "surfaceChanged: " + surface + " " + player + " " + surfaceWidth + " " + surfaceHeight);
            if (player != null) {
                player.setPreviewSurface(holder.getSurface(), width, height);
            }
            // Every size change also tries to start preview; this does nothing while there is no
            // player or it is already playing.
            playPreview();
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            Log.e("AdavncedBlurActivity", "surfaceDestroyed: ");
            // Cleared so that a player created later is not given the destroyed surface; the live
            // player is detached with a null surface and zero size.
            surface = null;
            surfaceWidth = 0;
            surfaceHeight = 0;
            if (player != null) {
                player.setPreviewSurface(null, 0, 0);
            }
        }
    };

    /**
     * Dims the screen and hides the SurfaceView, then runs BlurStepTask step 2 once the player has
     * been released, or at once if there is none.
     */
    public final void showPlayerView() {
        setMaskVisible(true);
        ((SurfaceView) binding.pager).setVisibility(View.INVISIBLE);
        releasePlayer(new BlurStepTask(this, 2));
    }

    /**
     * The field is nulled right after release2 is called, so initPlayer can build a new player
     * without waiting; the callback goes to release2 with MainHandler.handler. With no player the
     * callback runs at once on the caller's thread, and a null callback is skipped.
     */
    public final void releasePlayer(Runnable callback) {
        if (player != null) {
            setPlayIcon(3);
            player.removeListener(playerListener);
            player.release2(MainHandler.handler, callback);
            player = null;
        } else if (callback != null) {
            callback.run();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on while this screen is in front, since preview can play for long
        // stretches.
        getWindow().setFlags(
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        );
        View view = getLayoutInflater().inflate(R.layout.activity_cm_adavnced_blur, null, false);
        RelativeLayout root = (RelativeLayout) view;
        int id;
        // Each lookup stores its id before searching, so breaking out of this block leaves id
        // naming the first missing view, which the exception after the block reports.
        missingView:
        {
            id = R.id.bottomColumnRL;
            RelativeLayout bottomColumnRL = (RelativeLayout) ViewBindings.findChildViewById(view, id);
            if (bottomColumnRL == null) break missingView;
            id = R.id.bottomTipTV;
            TextView bottomTipTV = (TextView) ViewBindings.findChildViewById(view, id);
            if (bottomTipTV == null) break missingView;
            id = R.id.btn_back;
            ImageView btnBack = (ImageView) ViewBindings.findChildViewById(view, id);
            if (btnBack == null) break missingView;
            id = R.id.chooseIntensitySbView;
            ChooseIntensitySeekBarView chooseIntensitySbView = (ChooseIntensitySeekBarView) ViewBindings.findChildViewById(view, id);
            if (chooseIntensitySbView == null) break missingView;
            id = R.id.debugInfoTV;
            TextView debugInfoTV = (TextView) ViewBindings.findChildViewById(view, id);
            if (debugInfoTV == null) break missingView;
            id = R.id.intensityText;
            TextView intensityText = (TextView) ViewBindings.findChildViewById(view, id);
            if (intensityText == null) break missingView;
            id = R.id.playIconView;
            PlayIconView playIconView = (PlayIconView) ViewBindings.findChildViewById(view, id);
            if (playIconView == null) break missingView;
            id = R.id.processBtn;
            RelativeLayout processBtn = (RelativeLayout) ViewBindings.findChildViewById(view, id);
            if (processBtn == null) break missingView;
            id = R.id.processIntensityTV;
            TextView processIntensityTV = (TextView) ViewBindings.findChildViewById(view, id);
            if (processIntensityTV == null) break missingView;
            id = R.id.processTextTV;
            TextView processTextTV = (TextView) ViewBindings.findChildViewById(view, id);
            if (processTextTV == null) break missingView;
            id = R.id.progressColumnRL;
            RelativeLayout progressColumnRL = (RelativeLayout) ViewBindings.findChildViewById(view, id);
            if (progressColumnRL == null) break missingView;
            id = R.id.rl_sv_container;
            RelativeLayout svContainer = (RelativeLayout) ViewBindings.findChildViewById(view, id);
            if (svContainer == null) break missingView;
            id = R.id.surfaceView;
            SurfaceView surfaceView = (SurfaceView) ViewBindings.findChildViewById(view, id);
            if (surfaceView == null) break missingView;
            id = R.id.thumbIV;
            ImageView thumbIV = (ImageView) ViewBindings.findChildViewById(view, id);
            if (thumbIV == null) break missingView;
            id = R.id.topColumnRL;
            RelativeLayout topColumnRL = (RelativeLayout) ViewBindings.findChildViewById(view, id);
            if (topColumnRL == null) break missingView;

            binding = new PlayerPanelBinding(root, root, bottomColumnRL, bottomTipTV, btnBack,
                chooseIntensitySbView, debugInfoTV, intensityText, playIconView, processBtn,
                processIntensityTV, processTextTV, progressColumnRL, svContainer, surfaceView,
                thumbIV, topColumnRL);
            setContentView(binding.getRoot());
            boolean ready = false;
            // Registration is guarded because EventBus throws when the same subscriber is
            // registered twice.
            if (!App.eventBusDef().isRegistered(this)) {
                App.eventBusDef().register(this);
            }
            // Only the first path is used. A missing or empty array, or metadata that is not
            // valid, leaves ready false and the screen finishes.
            String[] paths = getIntent().getStringArrayExtra("media_path");
            if (paths != null && paths.length > 0) {
                String path = paths[0];
                MediaMetadata mi = MediaMetadata.create(MediaType.VIDEO, path, path);
                if (mi.isValid()) {
                    beginTime = getIntent().getLongExtra("cut_activity_begin_time", 0L);
                    // An absent end extra defaults to the duration, and an explicit 0 is also
                    // mapped to it. Example: duration 10,000,000 with no extras gives beginTime 0,
                    // endTime 10,000,000 and rangeLength 10,000,000.
                    endTime = getIntent().getLongExtra("cut_activity_end_time", mi.durationUs);
                    if (endTime == 0) {
                        endTime = mi.durationUs;
                    }
                    rangeLength = endTime - beginTime;
                    paramState = new BlurParamState(mi);
                    ready = true;
                    // The wait screen is shown before BlurActivityJob step 1 is queued in the
                    // background.
                    setWaitScreen(true);
                    ThreadUtils.execute(new BlurActivityJob(this, 1));
                }
            }
            if (!ready) {
                finish();
                // Returning here keeps the remaining setup from touching paramState, which is
                // still null.
                return;
            }
            ThreadUtils.execute(new BlurActivityJob(this, 2));
            // The intensity label starts at level 0.
            updateIntensityUi(0);
            ((PlayIconView) binding.previewImage).setIcons(
                R.drawable.intensity_btn_play,
                R.drawable.icon_adavnced_play_view_preparing,
                R.drawable.intensity_btn_pause
            );
            ((PlayIconView) binding.previewImage).setSize(
                DisplayUtils.dpToPx(21.0f),
                DisplayUtils.dpToPx(21.0f)
            );
            ((SurfaceView) binding.pager).
                getHolder().addCallback(surfaceCallback);
            String s1 = getContext().getString(R.string.adavnced_bottom_tip_part1);
            String s2 = getContext().getString(R.string.adavnced_bottom_tip_part2);
            String s3 = getContext().getString(R.string.adavnced_bottom_tip_part3);
            SpannableStringBuilder span = new SpannableStringBuilder(s1 + s2 + s3);
            // Only the middle part is red: with parts of 5, 3 and 4 characters, the span covers
            // offsets 5 to 8 of the 12-character text.
            span.setSpan(new ForegroundColorSpan(Color.RED), s1.length(), s1.length() + s2.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            binding.titleLabel.setText(span);
            if (AppUtils.shouldShowDragHint()) {
                // The drag hint step runs one second later, and only when
                // AppUtils.shouldShowDragHint allows it.
                ThreadUtils.postDelayed(new BlurStepTask(this, 1), 1000L);
            }
            binding.durationLabel.setVisibility(View.GONE);
            ((RelativeLayout) binding.overlay).post(new BlurStepTask(this, 0));
            ((SurfaceView) binding.pager).setOnClickListener(new ClickHandler(this, 26));
            // One dispatcher, built with code 29, handles taps on all three views.
            ClickDispatcher clickDispatcher = new ClickDispatcher(this, 29);
            binding.thumbnail.setOnClickListener(clickDispatcher);
            binding.iconImage.setOnClickListener(clickDispatcher);
            ((RelativeLayout) binding.container).setOnClickListener(clickDispatcher);
            ((ChooseIntensitySeekBarView) binding.actionIcon).setChooseIntensityViewListener(new BlurIntensityListener(this));
            // Runs last, after paramState exists and the surface callback is registered.
            initPlayer();
            return;
        }
        // Turns the id left by the failed lookup into its resource name for the exception message.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroy() {
        // Dismissing a dialog that is still showing before the activity goes away avoids leaking
        // its window.
        if (blurDialog != null && blurDialog.isShowing()) {
            blurDialog.dismiss();
        }
        // The bitmap is recycled only if it exists and has not been recycled already.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        super.onDestroy();
    }

    /**
     * Delivered on the main thread. Only events of kind 1 are acted on, and only when the
     * resolution view has already been created.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveBillingEvent(PurchaseTag purchaseTag) {
        if (purchaseTag.kind == 1) {
            if (resolutionSelectView != null) {
                resolutionSelectView.refresh();
            }
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        // When showOnStart is set, the dialog resumes its own playback. Otherwise the preview is
        // rebuilt only if reloadOnStart is set and resumed is false.
        if (showOnStart) {
            getBlurDialog().updatePlayback();
        } else if (!resumed && reloadOnStart) {
            showPlayerView();
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Mirrors onStart: with showOnStart, the dialog's player is released only if it exists;
        // otherwise the activity's own player is released without a callback.
        if (showOnStart) {
            UserVideoBlurDialog dialog = getBlurDialog();
            if (dialog.blurPlayer != null)
                dialog.releasePlayer(null);
        } else {
            releasePlayer(null);
        }
    }

    public final void setMaskVisible(boolean visible) {
        if (visible) {
            if (maskView == null) {
                maskView = new View(this);
                ViewGroup.LayoutParams lp =
                    new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                maskView.setLayoutParams(lp);
                // Black at half alpha. The empty click listener consumes taps, so views under the
                // mask do not receive them.
                maskView.setBackgroundColor(0x80000000);
                maskView.setOnClickListener(v -> {
                });
                binding.getRoot().addView(maskView);
            }
            maskView.setVisibility(View.VISIBLE);
            // Raised again on every show so it stays above children added after it.
            maskView.bringToFront();
        } else {
            if (maskView != null) {
                maskView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Converts the positions of panelLayout and the container into root coordinates. The top mask
     * then covers down to the panel, and the bottom mask covers from the container to the root's
     * bottom. Example: panel at y 200 and container at y 1500 in a 1920-pixel root give heights
     * 200 and 420.
     */
    public final void updateDragMasks() {
        float[] pos = new float[]{binding.panelLayout.getX(), binding.panelLayout.getY()};
        app.clicks.AppUtils.convertPointsBetweenViews(pos, (View) binding.panelLayout.getParent(), binding.getRoot());
        float[] pos2 = new float[]{((RelativeLayout) binding.container).getX(), ((RelativeLayout) binding.container).getY()};
        app.clicks.AppUtils.convertPointsBetweenViews(pos2, (View) ((RelativeLayout) binding.container).getParent(), binding.getRoot());
        getMotionDragView().setMaskHeights((int) pos[1], (int) (binding.getRoot().getHeight() - pos2[1]));
        getMotionDragView().show();
    }

    // Plays the cut range or the whole selected media, resuming from the current position when it lies inside.
    public final void playPreview() {
        if (player == null || player.isPlaying())
            return;
        if (player != null) {
            setPlayIcon(2);
            // At the default parameters, preview covers the cut range; otherwise it runs from 0 to
            // the target params' duration. Example: begin 2,000,000 and end 7,000,000 give start
            // 2,000,000 and end 5,000,000 + 2,000,000 = 7,000,000. A current time of 8,000,000 is
            // outside that range, so playback starts at 2,000,000.
            long start = paramState.isAtDefault() ? beginTime : 0;
            long end = (paramState.isAtDefault() ? endTime - beginTime : paramState.getParamFor(paramState.targetValue).durationUs) + start;
            long pos = player.currentTime < end && player.currentTime >= start
                ? player.currentTime
                : start;
            player.play(pos, end, 0, 0, false);
        }
    }

    public final void updateIntensityUi(int progress) {
        // Any level other than the table's default marks the container and both labels as
        // selected, so their selected-state styling shows.
        boolean changed = progress != BlurLevelTable.getDefaultLevel();
        ((RelativeLayout) binding.container).setSelected(changed);
        binding.timeLabel.setSelected(changed);
        binding.countLabel.setSelected(changed);
        // The label shows the intensity string followed by the raw progress value.
        binding.countLabel.setText(getText(R.string.intensity) + " " + progress);
    }

    /**
     * Back runs BlurActivityJob step 0 only after the player has been released, or at once if
     * there is none, instead of closing directly.
     */
    @Override
    public final void onBackPressed() {
        releasePlayer(new BlurActivityJob(this, 0));
    }

    public static final int DEFAULT_ID = 0;
    public int flag;
}
