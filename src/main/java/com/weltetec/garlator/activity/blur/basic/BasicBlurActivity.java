/*
 * Runs the basic motion-blur editor for one video: it reads the clip from the launching intent,
 * builds the view holder, drives a preview player on a SurfaceView and exports the blurred clip to
 * a file. All time positions are in microseconds and are mapped linearly onto the timeline strip:
 * beginTime..endTime is the whole selectable range, and the session in cutConfig holds the trim
 * start (currentTime), trim end (totalTime) and fade point (startTime). The touch listeners turn
 * drags into new session times, and setStartTime, setEndTime and setFadeTime write them to the
 * session. Those setters also post them to the render thread, but only while a player exists. A
 * player exists only between surfaceCreated and surfaceDestroyed, so surfaceCreated replays the
 * stored session values. Export picks a resolution code, and onExportResult retries at lower codes
 * when an export fails.
 */
package com.weltetec.garlator.activity.blur.basic;

import androidx.viewbinding.ViewBindings;
import android.content.Intent;
import android.graphics.PointF;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.resutil.http.PostMan;
import com.weltetec.resutil.http.entity.ExportedFailedInfo;
import com.weltetec.resutil.http.entity.ReportBugRequest;
import com.weltetec.garlator.App;
import com.weltetec.garlator.activity.blur.basic.view.BasicBlurSettingView;
import com.weltetec.garlator.entity.basicblur.BasicBlurConfig;
import com.weltetec.garlator.entity.basicblur.BasicBlurInfo;
import com.weltetec.garlator.entity.basicblur.BasicBlurOptionType;
import com.weltetec.garlator.view.CompatibleResolutionSelectView;
import com.weltetec.garlator.view.PlayIconView;

import com.prilaren.vavcomposition.export.ExportConfig;

import app.promo.StoragePathManager;
import app.promo.VideoResolution;

import app.thumb.SystemUtils;
import app.thumb.TaskRunner;
import app.thumb.ToastUtils;

import app.blur2.AudioController;
import app.blur2.BlurStream;
import app.blur2.LongSetterTask;

import app.dialog.MessageDialog;
import app.dialog.QuitConfirmDialog;
import app.dialog.SavingDialog;
import app.dialog.SimpleMessageDialog;

import app.tasks.BaseActivity;

import blur.BasicBlurSession;
import blur.BlurActivityRunnable;
import blur.BlurClickListener;
import blur.BlurExportCallback;
import blur.BlurSetupRunnable;
import blur.BlurSettingCallback;
import blur.ExportEndTask;
import blur.FrameInterpolateTask;

import app.thumb2.ClipLoader;
import app.thumb2.Thumb;
import app.thumb2.ThumbManager;

import app.tasks3.TaskDispatcher;
import app.binding.BlurSettingsHolder;
import threading.MainHandler;
import jobs.LongValueTask;
import resize.ResizeTask;
import preview2.PreviewController;
import app.timeline3.ThumbnailView;
import app.billing.PurchaseTag;
import app.timing.PlaybackTimer;
import app.dispatch2.EventRouter;
import app.videoexport.ExportListener;
import app.videoexport.ExportResult;
import app.videoexport.AppFeatureManager;
import app.callbacks.ActionCallback;
import app.clicks.AppUtils;
import app.vip.VipStore;
import media.MediaMetadata;
import media.MediaType;
import json.JsonUtil;
import gl.GlUtil;
import files.FileUtil;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.RejectedExecutionException;

public class BasicBlurActivity extends BaseActivity {
    private static final String TAG = "BasicBlurActivity";
    public BlurSettingsHolder binding;

    /**
     * Outer bounds of the timeline in microseconds, read from the intent in onCreate and not
     * changed later; every pixel-to-time conversion divides by endTime - beginTime.
     */
    public long beginTime;
    public long endTime;

    public ThumbManager taskExecutor;
    public ClipLoader mediaReader;
    /**
     * Thumbnails handed back to taskExecutor in releaseResources; both lists are cleared there
     * after recycling.
     */
    public ArrayList<Thumb> pendingFrames = new ArrayList<>();
    public ArrayList<Thumb> pendingThumbnails = new ArrayList<>();
    public CompatibleResolutionSelectView overlayView;
    /**
     * When true, onResume leaves the preview surface hidden; startExport resets it to false when
     * it gives up before exporting.
     */
    public boolean needsRefresh;
    public SavingDialog exportDialog;


    /**
     * Non-null only between surfaceCreated and surfaceDestroyed, so every method that posts render
     * work checks it first; updateOutputSize does not check and relies on its caller.
     */
    public AudioController player;

    /**
     * Session that owns the trim and fade times, the selected blur id and the per-id completion
     * flags; it is the source of truth that survives player re-creation.
     */
    public BasicBlurSession cutConfig;

    /**
     * Sent as the original resolution in failure reports, alongside the code of the last export
     * attempt.
     */
    public int exportResolution;

    /**
     * Smallest pixel distance allowed between the two trim handles. It starts at 0 and onCreate
     * sets it to the width of one frame, capped at the width of 0.1 s of timeline.
     */
    public float minCursorGap;
    /**
     * Horizontal padding in px inside the handle area; the usable track width everywhere is panel
     * width minus both handle widths minus twice this value.
     */
    public int sideMargin;
    /**
     * Subtracted from the play cursor's left margin in updatePlayCursor, so the cursor sits this
     * far left of the computed time position.
     */
    public float cursorOffset;

    public QuitConfirmDialog exitDialog;
    public static final int ZERO_VALUE = 0;


    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);

        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        );
        View root = getLayoutInflater().inflate(R.layout.activity_basic_blur, null, false);
        // Look up every required child view; the first missing one is reported below.
        int missingId = 0;
        // Labeled block: each lookup stores its id in missingId before checking, and any null
        // result breaks out, leaving that id set so the code after the block can name the missing
        // view.
        bindViews:
        {
            missingId = R.id.basicBlurSettingView;
            BasicBlurSettingView blurSettingView = (BasicBlurSettingView) ViewBindings.findChildViewById(root, R.id.basicBlurSettingView);
            if (blurSettingView == null) break bindViews;
            missingId = R.id.bottomColumnRL;
            if ((RelativeLayout) ViewBindings.findChildViewById(root, R.id.bottomColumnRL) == null) break bindViews;
            missingId = R.id.btn_back;
            ImageView backButton = (ImageView) ViewBindings.findChildViewById(root, R.id.btn_back);
            if (backButton == null) break bindViews;
            missingId = R.id.btn_export;
            RelativeLayout exportButton = (RelativeLayout) ViewBindings.findChildViewById(root, R.id.btn_export);
            if (exportButton == null) break bindViews;
            missingId = R.id.colorMaskView;
            View colorMaskView = ViewBindings.findChildViewById(root, R.id.colorMaskView);
            if (colorMaskView == null) break bindViews;
            missingId = R.id.debugInfoTV;
            TextView debugInfoText = (TextView) ViewBindings.findChildViewById(root, R.id.debugInfoTV);
            if (debugInfoText == null) break bindViews;
            missingId = R.id.exportProIV;
            ImageView exportProIcon = (ImageView) ViewBindings.findChildViewById(root, R.id.exportProIV);
            if (exportProIcon == null) break bindViews;
            missingId = R.id.fadeColorMaskView;
            View fadeColorMaskView = ViewBindings.findChildViewById(root, R.id.fadeColorMaskView);
            if (fadeColorMaskView == null) break bindViews;
            missingId = R.id.fadeTagIV;
            ImageView fadeTagIcon = (ImageView) ViewBindings.findChildViewById(root, R.id.fadeTagIV);
            if (fadeTagIcon == null) break bindViews;
            missingId = R.id.leftCursor;
            ImageView leftCursor = (ImageView) ViewBindings.findChildViewById(root, R.id.leftCursor);
            if (leftCursor == null) break bindViews;
            missingId = R.id.playCursor;
            View playCursor = ViewBindings.findChildViewById(root, R.id.playCursor);
            if (playCursor == null) break bindViews;
            missingId = R.id.playIconView;
            PlayIconView playIconView = (PlayIconView) ViewBindings.findChildViewById(root, R.id.playIconView);
            if (playIconView == null) break bindViews;
            missingId = R.id.progressColumnRL;
            if ((RelativeLayout) ViewBindings.findChildViewById(root, R.id.progressColumnRL) == null) break bindViews;
            missingId = R.id.rightCursor;
            ImageView rightCursor = (ImageView) ViewBindings.findChildViewById(root, R.id.rightCursor);
            if (rightCursor == null) break bindViews;
            missingId = R.id.rl_sv_container;
            RelativeLayout surfaceContainer = (RelativeLayout) ViewBindings.findChildViewById(root, R.id.rl_sv_container);
            if (surfaceContainer == null) break bindViews;
            missingId = R.id.surfaceView;
            SurfaceView surfaceView = (SurfaceView) ViewBindings.findChildViewById(root, R.id.surfaceView);
            if (surfaceView == null) break bindViews;
            missingId = R.id.thumbnailBar;
            LinearLayout thumbnailBar = (LinearLayout) ViewBindings.findChildViewById(root, R.id.thumbnailBar);
            if (thumbnailBar == null) break bindViews;
            missingId = R.id.timeAxisRL;
            RelativeLayout timeAxis = (RelativeLayout) ViewBindings.findChildViewById(root, R.id.timeAxisRL);
            if (timeAxis == null) break bindViews;
            missingId = R.id.topColumnRL;
            if ((RelativeLayout) ViewBindings.findChildViewById(root, R.id.topColumnRL) == null) break bindViews;
            binding = new BlurSettingsHolder((RelativeLayout) root, blurSettingView, backButton, exportButton,
                    colorMaskView, debugInfoText, exportProIcon, fadeColorMaskView, fadeTagIcon, leftCursor,
                    playCursor, playIconView, rightCursor, surfaceContainer, surfaceView, thumbnailBar, timeAxis);
            // Reached only when every lookup succeeded, so clearing missingId here is what lets
            // the check below pass.
            missingId = 0;
        }
        // getResourceName turns the numeric id into its resource name for the exception message.
        if (missingId != 0) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(root.getResources().getResourceName(missingId)));
        }
        setContentView(binding.root);

        // Guarded so that a second onCreate on the same instance does not register it twice, which
        // the event bus would reject.
        if (!App.eventBusDef().isRegistered(this)) {
            App.eventBusDef().register(this);
        }

        Intent extra = getIntent();
        boolean hasMedia = false;

        // Only the first path is used; a null or empty array leaves hasMedia false and the
        // activity finishes below.
        String[] mediaPaths = extra.getStringArrayExtra("media_path");
        if (mediaPaths != null && mediaPaths.length != 0) {
            String mediaPath = mediaPaths[0];
            MediaMetadata metadata = MediaMetadata.create(MediaType.VIDEO, mediaPath, mediaPath);
            hasMedia = true;
            cutConfig = new BasicBlurSession(metadata);
            this.beginTime = extra.getLongExtra("cut_activity_begin_time", 0L);
            // The end extra defaults to the media duration, and an explicit 0 is also treated as
            // "use the whole clip".
            this.endTime = extra.getLongExtra("cut_activity_end_time", metadata.durationUs);
            if (this.endTime == 0L) {
                this.endTime = metadata.durationUs;
            }
            setStartTime(beginTime);
            setEndTime(endTime);


            // Fraction of the timeline covered by one frame: with 30 fps and a 10 s range it is
            // 1/30/10 ≈ 0.0033, which is 3.6 px on a 1080 px screen.
            float min = (float) (1.0 / metadata.frameRate / ((endTime - beginTime) / 1e6f));
            minCursorGap = Math.max(SystemUtils.getScreenWidth() * min, minCursorGap);

            // Cap equal to 0.1 s of timeline: for a 10 s range, 0.01 × 1080 = 10.8 px, so the gap
            // in the example stays 3.6 px; for very short clips the cap wins.
            float max = 0.1f / ((endTime - beginTime) / 1e6f);
            minCursorGap = Math.min(SystemUtils.getScreenWidth() * max, minCursorGap);
        }

        // Without a clip there is nothing to edit, and the code below dereferences cutConfig, so
        // leaving here is required.
        if (!hasMedia) {
            finish();
            return;
        }

        sideMargin = SystemUtils.dpToPx(17.0F);
        cursorOffset = SystemUtils.dpToPx(5.0F);

        // The player is created and destroyed from this callback, so registering it before the
        // surface appears is what brings the preview to life.
        binding.playerSurface.getHolder().addCallback(surfaceCallback);

        binding.controlsPanel.post(new BlurActivityRunnable(this, 0));

        binding.actionBar.post(new BlurSetupRunnable(this, 1));
        // Both trim handles share one listener that tells them apart by view; the strip and the
        // play cursor share another, and the divider drags the whole trim window.
        binding.maskImage.setOnTouchListener(trimCursorTouchListener);
        binding.closeIcon.setOnTouchListener(trimCursorTouchListener);
        binding.actionBar.setOnTouchListener(playCursorTouchListener);
        binding.previewImage.setOnTouchListener(fadeTagTouchListener);
        binding.overlayView.setOnTouchListener(playCursorTouchListener);

        binding.divider.setOnTouchListener(maskTouchListener);

        GradientDrawable dividerBg = new GradientDrawable();
        dividerBg.setShape(GradientDrawable.RECTANGLE);
        dividerBg.setColor(0x8042A4FF);
        dividerBg.setStroke(SystemUtils.dpToPx(3.0F), 0xFF42A4FF);
        binding.divider.setBackground(dividerBg);

        GradientDrawable separatorBg = new GradientDrawable();
        separatorBg.setShape(GradientDrawable.RECTANGLE);
        separatorBg.setColor(0x80FE478C);
        separatorBg.setStroke(SystemUtils.dpToPx(3.0F), 0xFFFE7CAD);
        binding.separator.setBackground(separatorBg);


        binding.playIcon.setIcons(R.drawable.adavnced_btn_play, R.drawable.icon_cut_play_view_preparing, R.drawable.adavnced_btn_pause);
        binding.titleText.setVisibility(View.GONE);

        TaskRunner.execute(new BlurActivityRunnable(this, 1));

        BlurClickListener clickListener = new BlurClickListener(this);
        binding.playIcon.setOnClickListener(clickListener);
        binding.imageView.setOnClickListener(clickListener);
        binding.panel.setOnClickListener(clickListener);


        binding.blurSettingView.setCb(new BlurSettingCallback(this));

        // Thumbnail manager set up with the processor count plus one and a size taken from 30 dp
        // squared; releaseResources recycles through it, and onDestroy releases it afterwards.
        ThumbManager executor = new ThumbManager();
        executor.init(Runtime.getRuntime().availableProcessors() + 1, SystemUtils.dpToPx(30.0F) * SystemUtils.dpToPx(30.0F));
        this.taskExecutor = executor;

        // Makes the SurfaceView visible, which causes its surface to be created and, through
        // surfaceCallback, the player to be built.
        showPreview();
        updateProBadge();


        AppUtils.reportEvent("cn_core data", "板块进入_动态模糊_基础");
    }


    /**
     * Binds the player's lifetime to the surface. Hiding the SurfaceView in onPause destroys the
     * surface and the player, and making it visible again builds a new player with the session's
     * state.
     */
    public SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // Updates the output size after a resize and returns the preview to the start of the
            // timeline, not to the trim start.
            player.pipeline.setPreviewSurface(holder.getSurface(), width, height);
            player.pipeline.seekTo(beginTime);
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // The player is constructed from the session's callback object, so cutConfig must
            // already exist; onCreate finishes before this if there was no media.
            player = new AudioController(cutConfig.callback);
            player.pipeline.setPreviewSurface(holder.getSurface(),
                    binding.playerSurface.getWidth(), binding.playerSurface.getHeight());
            player.pipeline.addListener(playbackCallback);
            // Applies the current blur's parameters; it does nothing until cutConfig.modified is
            // true.
            applyBlurType(cutConfig.currentId);

            // A new player is built on every surface creation. The stored trim start, trim end and
            // fade point are posted again here because the setters only reach a player that
            // already exists. The mode posted is the session's current mode, or "even" before the
            // config has loaded.
            player.pipeline.executeOnRender(new LongSetterTask(player, cutConfig.currentTime, 1), true);
            player.pipeline.executeOnRender(new LongSetterTask(player, cutConfig.totalTime, 0), true);
            player.pipeline.executeOnRender(new LongValueTask(player, cutConfig.startTime, 6), true);
            String mode = cutConfig.modified
                    ? cutConfig.getCurrentConfig().getDiscreteParameter(BasicBlurOptionType.mode) : null;
            player.pipeline.executeOnRender(new TaskDispatcher(player, mode != null ? mode : "even", 27), true);

            // Shows state 3 on the play button, the same state used for resumed and ended
            // playback.
            setPlayState(BasicBlurActivity.this, 3);
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Runs in reverse order of surfaceCreated: stop listening first, detach the surface,
            // release, then null the field so later setters skip the render thread.
            player.pipeline.removeListener(playbackCallback);
            player.pipeline.setPreviewSurface(null, 0, 0);
            player.pipeline.release2(null, null);
            player = null;
        }
    };


    /**
     * Drags the fade handle. Pixel movement since ACTION_DOWN is turned into a time delta over the
     * full timeline and added to the fade time recorded at touch-down, so small rounding errors do
     * not build up across moves.
     */
    public View.OnTouchListener fadeTagTouchListener = new View.OnTouchListener() {
        float downX;
        private long startTime;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (v.getId() == binding.previewImage.getId()) {
                float eventX = event.getRawX();
                final int action = event.getAction();
                // Every non-DOWN action, including ACTION_UP, recomputes the position, so lifting
                // the finger reapplies the last drag position.
                if (action == MotionEvent.ACTION_DOWN) {
                    downX = eventX;
                    startTime = cutConfig.startTime;
                } else {
                    int panelWidth = binding.bottomPanel.getWidth();


                    RelativeLayout.LayoutParams paramA = (RelativeLayout.LayoutParams) binding.maskImage.getLayoutParams();
                    RelativeLayout.LayoutParams paramB = (RelativeLayout.LayoutParams) binding.closeIcon.getLayoutParams();

                    int viewAreaWidth = panelWidth - paramA.width - paramB.width;
                    float width = viewAreaWidth - sideMargin * 2;

                    // Example: with a 900 px track and a 10 s range, a 90 px drag is 0.1 of the
                    // track, moving the fade point by 1 s.
                    float x = eventX - downX;
                    double percent = x * 1.0 / width;
                    // Clamped into the trim window: the fade point never goes before the trim
                    // start or past the trim end.
                    long newStartTime = (long) Math.max(cutConfig.currentTime, (Math.min(startTime + (percent * (endTime - beginTime)), cutConfig.totalTime)));
                    setFadeTime(newStartTime);

                    updateFadeCursor();
                }
                Log.e(TAG, "onTouch: startTime: " + cutConfig.currentTime + " fadeTime: " + cutConfig.startTime + " endTime: " + cutConfig.totalTime);
                return true;
            }
            // Touches on other views are not consumed, so they pass on to other handlers.
            return false;
        }
    };

    /**
     * Drags either trim handle. maskImage's left margin encodes the trim start and closeIcon's
     * right margin encodes the trim end, and the fade point is moved along according to the
     * current mode.
     */
    public View.OnTouchListener trimCursorTouchListener = new View.OnTouchListener() {
        float downRawX;
        int downLeftMargin;
        float downRightRawX;
        int downRightMargin;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            float rawX = event.getRawX();
            int panelWidth = binding.bottomPanel.getWidth();

            RelativeLayout.LayoutParams paramA = (RelativeLayout.LayoutParams) binding.maskImage.getLayoutParams();
            RelativeLayout.LayoutParams paramB = (RelativeLayout.LayoutParams) binding.closeIcon.getLayoutParams();

            final int action = event.getAction();
            // Only the touched handle's starting position is recorded, so the two handles can be
            // dragged independently.
            if (action == MotionEvent.ACTION_DOWN) {
                if (v == binding.maskImage) {
                    downRawX = rawX;
                    downLeftMargin = paramA.leftMargin;
                } else if (v == binding.closeIcon) {
                    downRightRawX = rawX;
                    downRightMargin = paramB.rightMargin;
                }
            } else {
                // Track width in px: panel width minus both handle widths minus the side padding
                // on each side.
                int viewAreaWidth = panelWidth - paramA.width - paramB.width;
                float width = viewAreaWidth - (sideMargin * 2);
                if (v.getId() == binding.maskImage.getId()) {
                    // Keeps the left handle at least sideMargin from the edge and at least
                    // minCursorGap short of where the right handle's margin places the trim end.
                    int left = (int) Math.max(sideMargin, Math.min(width - paramB.rightMargin + (sideMargin * 2) - minCursorGap, downLeftMargin + rawX - downRawX));
                    paramA.leftMargin = left;
                    // Example: sideMargin 50, track 900 and left margin 275 give (275-50)/900 =
                    // 0.25, so on a 10 s range the trim start is beginTime + 2.5 s.
                    long x = (long) ((left - sideMargin) / width * (endTime - beginTime));
                    long time = cutConfig.currentTime;
                    setStartTime(beginTime + x);

                    String mode = cutConfig.getCurrentConfig().getDiscreteParameter(BasicBlurOptionType.mode);
                    // In fadein mode the fade point moves by the same amount as the trim start, so
                    // the fade length is kept, but it is capped at the trim end.
                    if (mode.equals("fadein")) {
                        long fadeX = (beginTime + x) - time;
                        long fadeTime = cutConfig.startTime + fadeX;
                        fadeTime = fadeTime > cutConfig.totalTime ? cutConfig.totalTime : fadeTime;
                        setFadeTime(fadeTime);

                        updateFadeCursor();
                    } else if (mode.equals("fadeout")) {
                        long fadeTime = beginTime + x;
                        if (fadeTime >= cutConfig.startTime) {
                            setFadeTime(fadeTime);
                            updateFadeCursor();
                        }
                    }
                } else if (v.getId() == binding.closeIcon.getId()) {
                    // Mirror of the left clamp: the right margin stays at least sideMargin and
                    // leaves at least minCursorGap to the left handle.
                    int right = (int) Math.max(sideMargin, Math.min((width - paramA.leftMargin + (sideMargin * 2) - minCursorGap), downRightMargin - rawX + downRightRawX));
                    paramB.rightMargin = right;

                    long range = endTime - beginTime;
                    // The right margin counts from the right edge, so the fraction is inverted:
                    // margin 275 with sideMargin 50 and track 900 gives 1 - 0.25 = 0.75 of the
                    // range.
                    long time = (long) ((1.0F - (right - sideMargin) / width) * range);
                    long total = cutConfig.totalTime;
                    setEndTime(beginTime + time);

                    String mode = cutConfig.getCurrentConfig().getDiscreteParameter(BasicBlurOptionType.mode);
                    // In fadein mode the fade point is pulled back only when the new trim end
                    // falls on or before it.
                    if (mode.equals("fadein")) {
                        long fadeTime = beginTime + time;
                        if (fadeTime <= cutConfig.startTime) {
                            setFadeTime(fadeTime);
                            updateFadeCursor();
                        }
                    } else if (mode.equals("fadeout")) {
                        // In fadeout mode the fade keeps its distance to the trim end (old end
                        // minus fade point) and is floored at the trim start.
                        long fadeTime = (beginTime + time) - (total - cutConfig.startTime);
                        fadeTime = fadeTime < cutConfig.currentTime ? cutConfig.currentTime :
                                fadeTime;
                        setFadeTime(fadeTime);
                        updateFadeCursor();
                    }
                }
                // Layout params are reassigned after every move so the changed margins are
                // applied.
                binding.maskImage.setLayoutParams(paramA);
                binding.closeIcon.setLayoutParams(paramB);
            }
            Log.e(TAG, "onTouch: startTime: " + cutConfig.currentTime + " fadeTime: " + cutConfig.startTime + " endTime: " + cutConfig.totalTime);
            return true;
        }
    };

    /**
     * Drags the whole trim window by its divider. Start, end and fade are all shifted by one
     * shared delta taken from the values recorded at touch-down.
     */
    public View.OnTouchListener maskTouchListener = new View.OnTouchListener() {
        float downRawX;
        private long downStartTime;
        private long downEndTime;
        private long downFadeTime;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            float rawX = event.getRawX();

            final int action = event.getAction();
            // Recording all three times at touch-down lets each move compute an absolute offset
            // rather than add increments.
            if (action == MotionEvent.ACTION_DOWN) {
                downRawX = rawX;
                downStartTime = cutConfig.currentTime;
                downEndTime = cutConfig.totalTime;
                downFadeTime = cutConfig.startTime;
            } else {
                int panelWidth = binding.bottomPanel.getWidth();


                RelativeLayout.LayoutParams paramA = (RelativeLayout.LayoutParams) binding.maskImage.getLayoutParams();
                RelativeLayout.LayoutParams paramB = (RelativeLayout.LayoutParams) binding.closeIcon.getLayoutParams();

                int viewAreaWidth = panelWidth - paramA.width - paramB.width;
                float width = viewAreaWidth - sideMargin * 2;

                double percent = (rawX - downRawX) * 1.0 / width;
                long x = (long) (percent * (endTime - beginTime));

                // The delta is clamped on both sides so the window stays inside beginTime..endTime
                // while keeping its length; e.g. start 1 s with a -3 s drag is reduced to -1 s.
                if (downStartTime + x < beginTime) {
                    x = beginTime - downStartTime;
                }
                if (downEndTime + x > endTime) {
                    x = endTime - downEndTime;
                }
                setStartTime(downStartTime + x);
                setEndTime(downEndTime + x);
                // In "even" mode the fade point is left alone; in any other mode it travels with
                // the window.
                if (!"even".equals(cutConfig.getCurrentConfig().getDiscreteParameter(BasicBlurOptionType.mode))) {

                    setFadeTime(downFadeTime + x);

                }

                // Inverse of the handle-to-time mapping: session times are turned back into
                // margins so the handles follow the clamped times, not the raw finger position.
                int binding2 = (int) ((cutConfig.currentTime - beginTime) * 1.0f / (endTime - beginTime) * width + sideMargin);
                int binding3 = (int) ((1 - (cutConfig.totalTime - beginTime) * 1.0f / (endTime
                        - beginTime)) * width + sideMargin);
                paramA.leftMargin = binding2;
                paramB.rightMargin = binding3;

                binding.maskImage.requestLayout();
                binding.closeIcon.requestLayout();
            }
            Log.e(TAG, "onMaskTouch: startTime: " + cutConfig.currentTime + " fadeTime: " + cutConfig.startTime + " endTime: " + cutConfig.totalTime);
            return true;
        }
    };

    /**
     * Seeks by touch on the thumbnail strip or on the play cursor itself; the x position is mapped
     * over the full timeline.
     */
    public View.OnTouchListener playCursorTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Touches on the cursor arrive in its own coordinates, so they are converted into the
            // strip's coordinates before the shared mapping below.
            if (v.getId() == binding.overlayView.getId()) {
                PointF pointF = new PointF(event.getX(), event.getY());
                AppUtils.convertPoint(pointF, binding.overlayView, binding.actionBar);
                event.setLocation(pointF.x, pointF.y);
            }
            // Clamped to the strip, so dragging past either end seeks to beginTime or endTime.
            float x1 = Math.min(binding.actionBar.getWidth(), Math.max(0.0F, event.getX()));
            long time = (long) ((endTime - beginTime) * x1 / binding.actionBar.getWidth());
            if (player != null) {
                player.pipeline.seekTo(beginTime + time);

                BasicBlurActivity.updatePlayCursor(BasicBlurActivity.this, time);
            }
            return true;
        }
    };


    /**
     * Reflects player progress and state on the play cursor and play button. Since these callbacks
     * change views, the handler returned here must run on the UI thread.
     */
    public final PreviewController.PlaybackListener playbackCallback = new PreviewController.PlaybackListener() {
        @Override
        public void onProgress(long currentPosition) {
            // The player reports absolute positions; updatePlayCursor expects an offset from
            // beginTime.
            BasicBlurActivity.updatePlayCursor(BasicBlurActivity.this, currentPosition - beginTime);
        }

        @Override
        public void onPaused() {
            // State 1 is shown while paused; resumed and ended both show 3.
            setPlayState(BasicBlurActivity.this, 1);
        }

        @Override
        public void onResumed() {
            setPlayState(BasicBlurActivity.this, 3);
        }

        @Override
        public void onEnded() {
            setPlayState(BasicBlurActivity.this, 3);
        }

        @Override
        public Handler getNotifyHandler() {
            return MainHandler.handler;
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Thumbnails are recycled through taskExecutor here, so this has to run before
        // taskExecutor.release below.
        releaseResources();

        if (taskExecutor != null) {
            taskExecutor.release();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the preview again after a pause unless needsRefresh asks to keep it hidden.
        if (!needsRefresh) {
            showPreview();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hiding the SurfaceView releases its surface, which runs surfaceDestroyed and frees the
        // player while in the background.
        binding.playerSurface.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        confirmExit();
    }

    /**
     * Delivered on the main thread; only kind 1 refreshes the resolution overlay, if it exists,
     * and the blur option list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveBillingEvent(PurchaseTag tag) {
        if (tag.kind == 1) {
            if (overlayView != null) {
                overlayView.refresh();
            }
            binding.blurSettingView.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Frees the thumbnail strip and the media reader; runs from onDestroy.
     */
    public void releaseResources() {
        // Each child is cast to ThumbnailView, so only such views may be added to actionBar;
        // clearing their thumbs comes before the views are removed.
        for (int i = 0; i < binding.actionBar.getChildCount(); i++) {
            ThumbnailView thumbView = (ThumbnailView) binding.actionBar.getChildAt(i);
            thumbView.setThumb(null);
        }
        binding.actionBar.removeAllViews();

        // A RejectedExecutionException from recycling is swallowed so the media reader below is
        // still released.
        try {
            for (Thumb frame : pendingFrames) {
                taskExecutor.recycleThumb(frame);
            }
            pendingFrames.clear();

            for (Thumb thumbnail : pendingThumbnails) {
                taskExecutor.recycleThumb(thumbnail);
            }
            pendingThumbnails.clear();
        } catch (RejectedExecutionException e) {
        }

        // A failing release is only logged, and the field is nulled either way so it is not
        // released twice.
        if (mediaReader != null) {
            try {
                mediaReader.release();
            } catch (Exception e) {
                Log.e(TAG, "release: ", e);
            }
            mediaReader = null;
        }
    }

    /**
     * Trim start. The value is always stored in the session first, so surfaceCreated can replay it
     * to a player created later.
     */
    public void setStartTime(long x) {
        cutConfig.currentTime = x;
        if (player != null) {
            player.pipeline.executeOnRender(new LongSetterTask(player, x, 1), true);
        }
    }

    public void setEndTime(long x) {
        cutConfig.totalTime = x;
        if (player != null) {
            player.pipeline.executeOnRender(new LongSetterTask(player, x, 0), true);
        }
    }

    /**
     * Created on first use and added to the root layout once; later calls return the same view.
     */
    public CompatibleResolutionSelectView getOverlayView() {
        if (overlayView == null) {
            overlayView = new CompatibleResolutionSelectView(this);
            binding.root.addView(overlayView);
        }
        return overlayView;
    }


    /**
     * Created on first use; onExportResult dismisses exportDialog directly and relies on
     * startExport having created it here.
     */
    public SavingDialog getExportDialog() {
        if (exportDialog == null) {
            exportDialog = new SavingDialog(this);
        }
        return exportDialog;
    }


    /**
     * Leaves at once when the current blur is marked completed in the session; otherwise asks for
     * confirmation.
     */
    public void confirmExit() {
        String currentId = cutConfig.currentId;
        // The containsKey check keeps get from returning null, which would throw when unboxed in
        // the condition.
        if (currentId != null && cutConfig.completed.containsKey(currentId)
                && cutConfig.completed.get(currentId)) {
            exitWithResult();
        } else {
            if (exitDialog == null) {
                exitDialog = new QuitConfirmDialog(this);
                exitDialog.listener = new EventRouter(this, 5);
            }
            exitDialog.show();
        }
    }

    /**
     * Returns RESULT_CANCELED with the "edit_page_back_key" flag set to true, so the caller can
     * tell this exit apart from a plain cancel.
     */
    public void exitWithResult() {
        Intent intent = new Intent();
        intent.putExtra("edit_page_back_key", true);
        setResult(RESULT_CANCELED, intent);
        finish();
        // Runs after finish(), which only schedules the activity's end, so the reset still
        // happens.
        PlaybackTimer.reset();
    }

    /**
     * Fade point, stored in the session's startTime field, not in beginTime.
     */
    public void setFadeTime(long x) {
        cutConfig.startTime = x;
        if (player != null) {
            player.pipeline.executeOnRender(new LongValueTask(player, x, 6), true);
        }
    }

    /**
     * Switches between "even", "fadein" and "fadeout". It moves the separator and fade handle to
     * the matching trim handle and puts the fade point at a default place.
     */
    public void applyMode(String mode) {
        if (player != null) {
            player.pipeline.executeOnRender(new TaskDispatcher(player, mode, 27), true);
        }

        // "even" has no fade segment, so both fade views are hidden and no times change.
        if (mode.equals("even")) {
            binding.separator.setVisibility(View.GONE);
            binding.previewImage.setVisibility(View.GONE);
        } else {
            binding.separator.setVisibility(View.VISIBLE);
            binding.previewImage.setVisibility(View.VISIBLE);

            // Old LEFT_OF and RIGHT_OF rules are removed first, because the two modes anchor to
            // opposite handles and leftover rules would conflict.
            RelativeLayout.LayoutParams param1 = (RelativeLayout.LayoutParams) binding.separator.getLayoutParams();
            param1.removeRule(RelativeLayout.LEFT_OF);
            param1.removeRule(RelativeLayout.RIGHT_OF);

            RelativeLayout.LayoutParams param2 = (RelativeLayout.LayoutParams) binding.previewImage.getLayoutParams();

            param2.removeRule(RelativeLayout.LEFT_OF);
            param2.removeRule(RelativeLayout.RIGHT_OF);

            param2.rightMargin = 0;
            param2.leftMargin = 0;

            // These locals hide the endTime field; the full timeline is read as this.endTime
            // further down.
            long startTime = cutConfig.currentTime;
            long endTime = cutConfig.totalTime;
            long fadeTime = 0L;
            if (mode.equals("fadein")) {
                // Fade in: the fade point goes UNIT_TIME after the trim start, capped at the trim
                // end, so a trim shorter than UNIT_TIME puts it on the end.
                fadeTime = Math.min(startTime + BasicBlurSession.UNIT_TIME, endTime);
                param1.addRule(RelativeLayout.RIGHT_OF, binding.maskImage.getId());

                binding.previewImage.setSelected(false);

                param2.leftMargin = -param2.width / 2;
                param2.addRule(RelativeLayout.RIGHT_OF, binding.separator.getId());
            } else if (mode.equals("fadeout")) {
                // Fade out: the fade point goes UNIT_TIME before the trim end, floored at the trim
                // start.
                fadeTime = Math.max(startTime, endTime - BasicBlurSession.UNIT_TIME);

                param1.addRule(RelativeLayout.LEFT_OF, binding.closeIcon.getId());

                binding.previewImage.setSelected(true);

                param2.rightMargin = -param2.width / 2;
                param2.addRule(RelativeLayout.LEFT_OF, binding.separator.getId());
            }

            Log.e(TAG, "onModeSelectChange: startTime: " + startTime + " fadeTime: " + fadeTime + " " + "endTime: " + endTime);

            // Trim times are sent again unchanged, so the player gets them along with the new
            // mode.
            setStartTime(startTime);
            setEndTime(endTime);


            int panelWidth = binding.bottomPanel.getWidth();


            RelativeLayout.LayoutParams paramA = (RelativeLayout.LayoutParams) binding.maskImage.getLayoutParams();
            RelativeLayout.LayoutParams paramB = (RelativeLayout.LayoutParams) binding.closeIcon.getLayoutParams();

            int viewAreaWidth = panelWidth - paramA.width - paramB.width;
            int width = viewAreaWidth - (sideMargin * 2);


            // Handle margins are recomputed from the session times using the same linear mapping
            // as the drag listeners.
            int left = (int) ((cutConfig.currentTime - beginTime) * 1.0f / (this.endTime - beginTime) * width + sideMargin);
            int right = (int) ((1 - (cutConfig.totalTime - beginTime) * 1.0f / (this.endTime - beginTime)) * width + sideMargin);
            paramA.leftMargin = left;
            paramB.rightMargin = right;

            binding.maskImage.setLayoutParams(paramA);
            binding.closeIcon.setLayoutParams(paramB);


            // The fade point is set after the handles move, because updateFadeCursor reads the
            // current handle widths and session times.
            setFadeTime(fadeTime);
            updateFadeCursor();

            binding.separator.requestLayout();
            binding.previewImage.requestLayout();
        }
    }

    /**
     * Sizes the separator to the fade segment. In fadein it spans trim start to fade point, in
     * fadeout fade point to trim end; in other modes it spans the whole trim.
     */
    public void updateFadeCursor() {
        String mode = cutConfig.getCurrentConfig().getDiscreteParameter(BasicBlurOptionType.mode);

        long startTime = cutConfig.currentTime;
        long endTime = cutConfig.totalTime;
        if (mode.equals("fadein")) {
            endTime = cutConfig.startTime;
        } else if (mode.equals("fadeout")) {
            startTime = cutConfig.startTime;
        }

        int panelWidth = binding.bottomPanel.getWidth();


        RelativeLayout.LayoutParams paramA = (RelativeLayout.LayoutParams) binding.maskImage.getLayoutParams();
        RelativeLayout.LayoutParams paramB = (RelativeLayout.LayoutParams) binding.closeIcon.getLayoutParams();

        int viewAreaWidth = panelWidth - paramA.width - paramB.width;
        float width = viewAreaWidth - sideMargin * 2;

        // Example: range 10 s, track 900 px, fadein with trim start 2 s and fade 4 s gives 2/10 ×
        // 900 = 180 px, plus 10 dp below.
        int x = (int) ((endTime - startTime) * 1.0 / (this.endTime - this.beginTime) * width);
        binding.separator.getLayoutParams().width = SystemUtils.dpToPx(10.0F) + x;
        Log.e(TAG, "updateFadeCursor: width:" + x);
        binding.separator.requestLayout();
    }

    public void showPreview() {
        binding.playerSurface.setVisibility(View.VISIBLE);
    }

    /**
     * Static helper that places the play cursor for an offset x from beginTime; a zero-length
     * range returns early to avoid dividing by zero.
     */
    public static void updatePlayCursor(BasicBlurActivity activity, long x) {
        RelativeLayout.LayoutParams paramA = (RelativeLayout.LayoutParams) activity.binding.overlayView.getLayoutParams();

        long range = activity.endTime - activity.beginTime;
        if (range == 0) {
            return;
        }
        int width = activity.binding.actionBar.getWidth();
        // width * x is computed in long, so large microsecond offsets do not overflow before the
        // division.
        paramA.leftMargin = (int) (width * x / range + activity.binding.actionBar.getLeft() - activity.cursorOffset);
        activity.binding.overlayView.setLayoutParams(paramA);

        Log.e(TAG, "updatePlayCursorPosition: " + activity.binding.actionBar.getLeft() + "  " + x);
    }


    /**
     * Forwards the state code to the play icon, which shows the matching icon set in onCreate.
     */
    public static void setPlayState(BasicBlurActivity activity, int state) {
        activity.binding.playIcon.setStatus(state);
    }

    /**
     * "Original" sends -1 × -1; any other name is turned into a resolution code and sized to the
     * source display aspect ratio.
     */
    public void updateOutputSize(String resolutionName) {
        int outputWidth = -1;
        int outputHeight = -1;
        boolean isOriginal = "Original".equals(resolutionName);
        if (!isOriginal) {
            int resCode = VideoResolution.resolutionNameToCode(resolutionName);
            int[] resolution = ExportConfig.Factory.computeResolution(resCode, (float) cutConfig.callback.getDisplayAspectRatio());
            outputWidth = resolution[0];
            outputHeight = resolution[1];
        }
        // Dereferences player without a check, so callers must make sure it exists; applyBlurType
        // does.
        player.pipeline.executeOnRender(new ResizeTask(player, outputWidth, outputHeight, 1), true);
    }


    /**
     * Pushes the selected blur's settings to the player: continuous values first, then discrete
     * choices, then the effect mode and preview size for the id.
     */
    public void applyBlurType(String id) {
        // Skipped while there is no player or while the session's modified flag is false;
        // surfaceCreated calls this again once a player exists.
        if (player == null || !cutConfig.modified) {
            return;
        }

        BasicBlurConfig config = cutConfig.findConfig(id);

        // Either iterator may be null, in which case that group is skipped.
        Iterator<Map.Entry<BasicBlurOptionType, Float>> iterator = config.getContinuousParameterIterator();
        while (iterator != null && iterator.hasNext()) {
            Map.Entry<BasicBlurOptionType, Float> entry = iterator.next();
            switch (entry.getKey()) {
                case intensity:
                    // Values are normalized with cutConfig.currentId, not the id argument, before
                    // they reach the player.
                    float intensity = BasicBlurSession.normalizeParam(cutConfig.currentId, BasicBlurOptionType.intensity, entry.getValue());
                    player.setStrength(intensity);
                    break;
                case brightness:
                    float brightness = BasicBlurSession.normalizeParam(cutConfig.currentId, BasicBlurOptionType.brightness, entry.getValue());
                    player.setSpeed(brightness);
                    break;
                case angle:
                    float angle = BasicBlurSession.normalizeParam(cutConfig.currentId, BasicBlurOptionType.angle, entry.getValue());
                    player.setVolume(angle);
                    break;
            }
        }


        // "type" passes true to setMuted only for the value "max"; "direction" passes true to
        // setEnabled only for "horizontal".
        Iterator<Map.Entry<BasicBlurOptionType, String>> iterator2 = config.getDiscreteParameterIterator();
        while (iterator2 != null && iterator2.hasNext()) {
            Map.Entry<BasicBlurOptionType, String> entry = iterator2.next();
            switch (entry.getKey()) {
                case type:
                    String value = entry.getValue();
                    player.setMuted(value.equals("max"));
                    break;

                case direction:
                    player.setEnabled(entry.getValue().equals("horizontal"));
                    break;
            }
        }

        // Each known id picks a mode code and a preview size; an id not listed changes neither.
        if (player != null) {
            switch (id) {
                case "spin":
                    player.setMode(9);
                    updateOutputSize("Original");
                    break;
                case "octagon":
                    player.setMode(1);
                    updateOutputSize("Original");
                    break;
                case "heart":
                    player.setMode(2);
                    // heart, star and circular2 preview at "480p"; every other listed id previews
                    // at the original size.
                    updateOutputSize("480p");
                    break;
                case "star":
                    player.setMode(3);
                    updateOutputSize("480p");
                    break;
                case "directional":
                    player.setMode(7);
                    updateOutputSize("Original");
                    break;
                case "zoom":
                    player.setMode(8);
                    updateOutputSize("Original");
                    break;
                case "circular1":
                    player.setMode(5);
                    updateOutputSize("Original");
                    break;
                case "circular2":
                    player.setMode(11);
                    updateOutputSize("480p");
                    break;
                case "minimax":
                    player.setMode(10);
                    updateOutputSize("Original");
                    break;
                case "hexagonal":
                    player.setMode(0);
                    updateOutputSize("Original");
                    break;
                case "gaussian":
                    player.setMode(12);
                    updateOutputSize("Original");
                    break;
            }
        }
    }


    /**
     * The badge shows only when the current blur info exists, is not free, and the user is not
     * VIP.
     */
    public void updateProBadge() {
        BasicBlurInfo info = cutConfig.getCurrentInfo();
        if (info != null && !info.free && !VipStore.vip) {
            binding.iconView.setVisibility(View.VISIBLE);
        } else {
            binding.iconView.setVisibility(View.GONE);
        }
    }

    /**
     * Handles a finished export attempt; resolution is the code just tried and string is the
     * output path.
     */
    public static void onExportResult(BasicBlurActivity activity, int resolution, boolean released,
                                      MediaMetadata metadata, Runnable r, String string) {
        // When released is false, the user is offered a retry through a dialog whose callback gets
        // everything needed to export again.
        if (!released) {
            activity.exportDialog.dismiss();
            MessageDialog dialog = MessageDialog.newInstance(activity.getString(R.string.exported_failed_dialog_title), activity.getString(R
                            .string.exported_failed_dialog_content),
                    activity.getString(R.string.exported_failed_dialog_btn_one),
                    activity.getString(R.string.exported_failed_dialog_btn_two));
            dialog.listener = new BlurExportCallback(activity, resolution, metadata, r, string);
            dialog.show(activity.getSupportFragmentManager(), "Failed to export");
        } else if (resolution == 2) {
            activity.exportDialog.dismiss();
            SimpleMessageDialog.newInstance(activity.getString(R.string.exported_failed_tip_text),
                    activity.getString(R.string.ok)).show(activity.getSupportFragmentManager(),
                    "reexport failed");
            try {
                FileUtil.deleteFile(string);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (r != null) {
                r.run();
            }
            if (released) {
                activity.reportExportFailure("导出失败", resolution, activity.exportResolution,
                        metadata.fileExtension);
            }
        } else {
            // Retry at the next lower resolution.
            int nextResolution = 2;
            if (resolution == 16) {
                nextResolution = 13;
            } else if (resolution == 13) {
                nextResolution = 10;
            } else if (resolution == 10) {
                nextResolution = 8;
            } else if (resolution == 8) {
                nextResolution = 5;
            }
            // Retry chain 16 → 13 → 10 → 8 → 5, and any other code drops straight to 2; e.g. a
            // failed 10 is retried at 8.
            activity.startExport(metadata, nextResolution, true, r);
        }
    }

    /**
     * Starts an export over the full beginTime..endTime range; released and r are passed on so
     * onExportResult can run the retry chain.
     */
    public void startExport(MediaMetadata metadata, int targetRes, boolean released, Runnable r) {
        long dur = endTime - beginTime;
        StoragePathManager pathManager = StoragePathManager.getInstance();
        String blurId = cutConfig.currentId;
        Date date = new Date(System.currentTimeMillis());
        // The file name joins a formatted timestamp and the blur id, so exports from different
        // blurs at the same moment do not share a name.
        String fileName = "BasicBlur_Video_" + pathManager.dateFormat.format(date) + "_" + blurId + ".mp4";
        String path = StoragePathManager.getInstance().getPublicDir() + fileName;

        // If the output file cannot be created, a toast is shown and no export starts.
        try {
            FileUtil.createFile(path);
        } catch (IOException e) {
            Log.e(TAG, "onBtnExportClicked: ", e);
            ToastUtils.showShortToast(getString(R.string.unknown_error_tip));
            return;
        }

        // The resolution is sized to the display aspect ratio; e.g. a 1920 × 1080 display gives
        // about 1.78.
        int[] resolution = ExportConfig.Factory.computeResolution(targetRes, metadata.getDisplayWidth()
                * 1f / metadata.getDisplayHeight());
        PlaybackTimer.setSession(new PlaybackTimer.Range(resolution[0], resolution[1]));
        ExportConfig config = ExportConfig.Factory.create(targetRes, metadata.getDisplayWidth() * 1f /
                metadata.getDisplayHeight(), path, dur, (int) metadata.frameRate,
                metadata.hasAudio);

        // Output larger than the GL maximum size in either dimension is refused before any work
        // starts; the ExportResult built here is only logged.
        int maxSize = GlUtil.getMaxSize(false);
        if (config.width > maxSize || config.height > maxSize) {
            ExportResult result = new ExportResult(1003,
                    "超出最大纹理大小限制", null);
            Log.e(TAG, "onEnd: " + result);
            ToastUtils.showShortToast(getResources().getString(R.string.convert_failed_tip));
            needsRefresh = false;
            showPreview();
            return;
        }

        // The stream gets the session and beginTime, so the export uses the same trim and fade
        // values as the preview.
        BlurStream platformStream = new BlurStream(cutConfig, beginTime);
        getExportDialog().listener = new ActionCallback(this, platformStream, 3);
        if (!getExportDialog().isShowing()) {
            getExportDialog().show();
        }

        // Captured once and passed to every progress task, so elapsed time can be measured from
        // the start of the export.
        long exportStart = System.currentTimeMillis();
        platformStream.export(config, new ExportListener() {
            long lastProgressTime;

            @Override
            public void onProgress(long exported, long total) {
                long now = System.currentTimeMillis();
                // Updates within 40 ms of the last forwarded one are dropped; lastProgressTime
                // starts at 0, so the first update always passes.
                if (now - lastProgressTime <= 40) {
                    return;
                }
                // Here this is the listener, an instance of the inner ExportListener below, whose
                // activity field gives the task access to the activity.
                runOnUiThread(new FrameInterpolateTask(this, exported, total, exportStart, 0));
                lastProgressTime = now;
            }

            @Override
            public void onResult(ExportConfig result, ExportResult exportResult, Uri uri) {
                // The result is handed to the UI thread with the path, target code, released flag
                // and r, which the retry chain needs.
                runOnUiThread(new ExportEndTask(this, platformStream, exportResult, uri, config, fileName,
                        released, targetRes, metadata, path, r));
            }
        });
    }

    /**
     * Builds a failure report with device, CPU, memory and resolution details, then posts it
     * without waiting for the result.
     */
    public void reportExportFailure(String error, int resolution, int originalResolution, String format) {
        ReportBugRequest report = new ReportBugRequest();
        report.appName = "GarlaTor Android Export";
        report.appVersion = "1.2.5";
        report.deviceBrand = Build.MANUFACTURER;
        report.deviceVersion = Build.MODEL;
        report.os = android.os.Build.VERSION.SDK_INT + "";

        ExportedFailedInfo info = new ExportedFailedInfo();
        info.exportedTag = error;
        info.lastExportedResolution = VideoResolution.resolutionCodeToName(resolution);
        info.originalExportedResolution = VideoResolution.resolutionCodeToName(originalResolution);
        info.cpu = AppFeatureManager.getInstance().getCpuInfo();
        info.runningMemory = SystemUtils.getTotalMemoryText(getContext());
        info.videoFormat = format;
        report.ext = JsonUtil.toJson(info);

        // The request is asynchronous; ReportCallback only logs the outcome, so a failed report
        // changes nothing in the activity.
        PostMan.getInstance().postRequest(report, new ReportCallback());
    }

    /**
     * Static nested class, so a pending report holds no reference to the activity.
     */
    public static final class ReportCallback implements Callback {

        @Override
        public void onFailure(Call call, IOException e) {
            Log.e(TAG, "onFailure: ");
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            Log.e(TAG, "onResponse: ");
        }
    }


    /**
     * Inside this activity the simple name ExportListener means this inner class, not the imported
     * interface, so the listener built in startExport gets the activity field.
     */
    public abstract class ExportListener implements app.videoexport.ExportListener {
        public final BasicBlurActivity activity = BasicBlurActivity.this;
    }
}
