/*
 * Lets the user mark a time range of a video with two draggable cursors, preview it on a
 * SurfaceView and export that range to a new mp4 at a chosen resolution and frame rate. onCreate
 * binds every required view or throws, then reads the video's metadata from the intent. If the
 * video is not valid it closes the screen with a result; otherwise it wires the listeners and
 * creates the preview player. The player lives from initPlayer (onCreate, onStart) to
 * releasePlayer (onStop, back), and it shares the stored surface and size with the SurfaceHolder
 * callback, so whichever of the two comes last attaches the preview. Touch listeners turn pixel
 * margins into microsecond times in leftCursorTime and rightCursorTime, which exportVideo reads.
 * handleExportResult either shows a failure dialog or steps the resolution code down and calls
 * exportVideo again; at code 2 it ends with an option dialog, deletion of the output file and a
 * failure report.
 */
package com.weltetec.garlator.activity.videoconvert;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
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

import app.helper.AppHelper;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.resutil.http.PostMan;
import com.weltetec.resutil.http.entity.ExportedFailedInfo;
import com.weltetec.resutil.http.entity.ReportBugRequest;
import com.weltetec.garlator.App;
import com.weltetec.garlator.entity.ConvertReportInfo;
import com.weltetec.garlator.view.OutFormatView;
import com.weltetec.garlator.view.PlayIconView;

import app.promo.BillingManager;
import app.promo.StoragePathManager;
import app.promo.VideoResolution;

import app.dialog.ProcessingDialog;
import app.dialog.ConvertOptionDialog;
import app.dialog.MessageDialog;

import app.videoexport.ExportResult;
import app.videoexport.AppFeatureManager;
import app.videoexport.GlVideoExporter;
import app.videoexport.ExportListener;

import app.thumb2.ClipLoader;
import app.thumb2.Thumb;
import app.thumb2.ThumbManager;

import app.timeline3.ThumbnailView;

import app.timing.PlaybackTimer;

import app.tasks.BaseActivity;
import app.tasks.ClickHandler;

import app.dispatch2.EventRouter;

import app.speed.update.ThreadUtils;
import app.thumb.SystemUtils;
import app.thumb.ToastUtils;
import app.billing.PurchaseTag;

import app.norvorix.export.ExportProgressTask;

import app.vip.VipStore;

import app.clicks.AppUtils;

import app.binding.ToolbarHolder;

import app.videoconvert.VideoCutTask;
import app.videoconvert.OutFormatCallback;
import app.videoconvert.VideoShareCallback;
import app.videoconvert.ExportEndTask;
import app.videoconvert.ConvertFailCallback;
import app.videoconvert.HttpLogCallback;
import app.videoconvert.VideoConvertPlayer;

import com.prilaren.vavcomposition.export.ExportConfig;

import json.JsonUtil;
import files.FileUtil;
import threading.MainHandler;

import media.MediaMetadata;
import media.MediaType;

import media.video.AudioSourcePcmInput;

import playback.engine.SimpleVideoRender;

import preview2.PreviewController;

import androidx.viewbinding.ViewBindings;

import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.RejectedExecutionException;

/**
 * 视频转换裁剪界面。
 */
public class VideoConvertCutActivity extends BaseActivity {
    public static final int ZERO_VALUE = 0;

    public static final int NO_ACTION = 0;

    /**
     * Holds the inflated root and every child view looked up in onCreate; it stays null unless all
     * of them were found, and the rest of the class reaches views only through its fields.
     */
    public ToolbarHolder binding;

    /**
     * Metadata of the input video; its durationUs is the scale that every pixel-to-time conversion
     * below multiplies or divides by.
     */
    public MediaMetadata videoInfo;
    /**
     * Committed range in microseconds, copied from the live cursor times only when a cursor drag
     * ends with ACTION_UP or ACTION_CANCEL.
     */
    public long cursorStartTime;
    public long cursorEndTime;
    /**
     * Live range in microseconds, rewritten on every move of the matching cursor; exportVideo and
     * initPlayer read these, so they always use the last dragged position.
     */
    public long leftCursorTime;
    public long rightCursorTime;
    /**
     * Smallest pixel gap allowed between the two cursors, computed in onCreate from the frame rate
     * and duration.
     */
    public float minCutWidth;
    /**
     * Pixel inset of 20 dp at each end of the cursor track; no cursor margin may go below it, and
     * time zero sits at this offset.
     */
    public int cursorPadding;

    /**
     * Non-null only between initPlayer and releasePlayer; every use checks for null because touch
     * and surface events can arrive while the player is released.
     */
    public VideoConvertPlayer player;
    /**
     * Last surface reported by the holder callback, kept so a player created later can attach to
     * it; it is reset to null, and the size to 0, when the surface is destroyed.
     */
    public Surface surface;
    public int surfaceWidth, surfaceHeight;

    /**
     * Set up in onCreate and released in onDestroy; the two thumb lists hold thumbs that
     * releaseResources hands back to it.
     */
    public ThumbManager thumbnailLoader;
    public ClipLoader frameExtractor;
    public ArrayList<Thumb> frameTasks = new ArrayList<>();
    public ArrayList<Thumb> thumbnailTasks = new ArrayList<>();

    public ProcessingDialog exportDialog;
    /**
     * While true, onStart does not recreate the player; handleExportResult sets it back to false
     * after the last failed retry.
     */
    public boolean exporting;
    public GlVideoExporter exporter;
    /**
     * Sent as the starting resolution in reportExportFailure, beside the code that failed last.
     */
    public int exportResolution;
    public VideoShareCallback dialogListener;
    /**
     * Created on the first final failure and reused afterwards; onDestroy dismisses it and drops
     * the reference.
     */
    public ConvertOptionDialog failedDialog;

    /**
     * The dialog is created on the first call only, so every caller, including handleExportResult
     * after retries, works on the same instance and its dismiss closes the one being shown.
     */
    public final ProcessingDialog getExportDialog() {
        if (exportDialog == null) {
            exportDialog = new ProcessingDialog(this);
        }
        return exportDialog;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the screen on for as long as this window is visible, which covers both preview and
        // export.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        View rootView = getLayoutInflater().inflate(R.layout.activity_video_convert_cut, null, false);
        // 依次查找必需的子视图，缺少任何一个时跳出并抛出异常
        int missingId;
        bind:
        {
            // missingId is set before each lookup, so after a break it still holds the id that was
            // not found, and the exception below can name it.
            missingId = R.id.ad_layout;
            RelativeLayout adLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, R.id.ad_layout);
            if (adLayout == null) break bind;
            missingId = R.id.bottomColumnRL;
            RelativeLayout bottomColumnRL = (RelativeLayout) ViewBindings.findChildViewById(rootView, R.id.bottomColumnRL);
            if (bottomColumnRL == null) break bind;
            missingId = R.id.btn_back;
            ImageView btnBack = (ImageView) ViewBindings.findChildViewById(rootView, R.id.btn_back);
            if (btnBack == null) break bind;
            missingId = R.id.btn_confirm;
            ImageView btnConfirm = (ImageView) ViewBindings.findChildViewById(rootView, R.id.btn_confirm);
            if (btnConfirm == null) break bind;
            missingId = R.id.cursorTimeLabel;
            TextView cursorTimeLabel = (TextView) ViewBindings.findChildViewById(rootView, R.id.cursorTimeLabel);
            if (cursorTimeLabel == null) break bind;
            missingId = R.id.leftBlack;
            ImageView leftBlack = (ImageView) ViewBindings.findChildViewById(rootView, R.id.leftBlack);
            if (leftBlack == null) break bind;
            missingId = R.id.leftCursor;
            ImageView leftCursor = (ImageView) ViewBindings.findChildViewById(rootView, R.id.leftCursor);
            if (leftCursor == null) break bind;
            missingId = R.id.playControlRL;
            RelativeLayout playControlRL = (RelativeLayout) ViewBindings.findChildViewById(rootView, R.id.playControlRL);
            if (playControlRL == null) break bind;
            missingId = R.id.playCursor;
            View playCursor = ViewBindings.findChildViewById(rootView, R.id.playCursor);
            if (playCursor == null) break bind;
            missingId = R.id.playIconView;
            PlayIconView playIconView = (PlayIconView) ViewBindings.findChildViewById(rootView, R.id.playIconView);
            if (playIconView == null) break bind;
            missingId = R.id.playTimeLabel;
            TextView playTimeLabel = (TextView) ViewBindings.findChildViewById(rootView, R.id.playTimeLabel);
            if (playTimeLabel == null) break bind;
            missingId = R.id.problemBtn;
            TextView problemBtn = (TextView) ViewBindings.findChildViewById(rootView, R.id.problemBtn);
            if (problemBtn == null) break bind;
            missingId = R.id.progressColumnRL;
            RelativeLayout progressColumnRL = (RelativeLayout) ViewBindings.findChildViewById(rootView, R.id.progressColumnRL);
            if (progressColumnRL == null) break bind;
            missingId = R.id.rightBlack;
            ImageView rightBlack = (ImageView) ViewBindings.findChildViewById(rootView, R.id.rightBlack);
            if (rightBlack == null) break bind;
            missingId = R.id.rightCursor;
            ImageView rightCursor = (ImageView) ViewBindings.findChildViewById(rootView, R.id.rightCursor);
            if (rightCursor == null) break bind;
            missingId = R.id.rl_sv_container;
            RelativeLayout rlSvContainer = (RelativeLayout) ViewBindings.findChildViewById(rootView, R.id.rl_sv_container);
            if (rlSvContainer == null) break bind;
            missingId = R.id.surfaceView;
            SurfaceView surfaceView = (SurfaceView) ViewBindings.findChildViewById(rootView, R.id.surfaceView);
            if (surfaceView == null) break bind;
            missingId = R.id.thumbnailBar;
            LinearLayout thumbnailBar = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.thumbnailBar);
            if (thumbnailBar == null) break bind;
            missingId = R.id.timeAxisRL;
            RelativeLayout timeAxisRL = (RelativeLayout) ViewBindings.findChildViewById(rootView, R.id.timeAxisRL);
            if (timeAxisRL == null) break bind;
            missingId = R.id.topColumnRL;
            RelativeLayout topColumnRL = (RelativeLayout) ViewBindings.findChildViewById(rootView, R.id.topColumnRL);
            if (topColumnRL == null) break bind;
            missingId = R.id.vOutputFormat;
            OutFormatView vOutputFormat = (OutFormatView) ViewBindings.findChildViewById(rootView, R.id.vOutputFormat);
            if (vOutputFormat == null) break bind;
            // Reached only when every lookup succeeded; the holder's field names differ from the
            // ids, so the order of the constructor arguments decides which view each field holds.
            binding = new ToolbarHolder((RelativeLayout) rootView, adLayout, bottomColumnRL, btnBack,
                    btnConfirm, cursorTimeLabel, leftBlack, leftCursor, playControlRL,
                    playCursor, playIconView, playTimeLabel, problemBtn, progressColumnRL,
                    rightBlack, rightCursor, rlSvContainer, surfaceView,
                    thumbnailBar, timeAxisRL, topColumnRL, vOutputFormat);
        }
        // binding can be null here only if a break left the block early; getResourceName turns the
        // saved id into its resource name for the message.
        if (binding == null) {
            String message = "Missing required view with ID: ".concat(rootView.getResources().getResourceName(missingId));
            throw new NullPointerException(message);
        }
        setContentView(rootView);
        // The check keeps the activity from being registered twice; once registered, billing
        // events reach onReceiveBillingEvent.
        if (!App.eventBusDef().isRegistered(this)) {
            App.eventBusDef().register(this);
        }

        String inputMediaPath = getIntent().getStringExtra("INPUT_VIDEO_PATH");
        videoInfo = MediaMetadata.create(MediaType.VIDEO, inputMediaPath);
        if (videoInfo.isValid()) {
            cursorStartTime = 0;
            cursorEndTime = videoInfo.durationUs;
            leftCursorTime = cursorStartTime;
            rightCursorTime = cursorEndTime;
            // 视频最短截取一帧
            float cutDuration = (float) (1.0 / videoInfo.frameRate / (videoInfo.durationUs / 1E6f));
            // Worked example: a 10 s video at 30 fps on a 1080 px screen gives 1/30/10*1080 = 3.6
            // px here, max(3.6, 0) = 3.6, then 0.1/10*1080 = 10.8 px below and min(10.8, 3.6) =
            // 3.6 px.
            minCutWidth = Math.max(cutDuration * SystemUtils.getScreenWidth(), minCutWidth);
            // 视频最短截取 0.1 秒
            float cutDuration2 = 0.1f / (videoInfo.durationUs / 1E6f);
            minCutWidth = Math.min(cutDuration2 * SystemUtils.getScreenWidth(), minCutWidth);
        }
        // An unsupported video ends the screen at once with RESULT_OK, its path and
        // key_is_support_convert set to false, so the caller must read the extra to tell this case
        // apart; returning skips all view and player setup.
        if (!videoInfo.isValid()) {
            ToastUtils.showShortToast(getString(R.string.video_not_support_tip));
            Intent data = new Intent();
            data.putExtra("media_path", videoInfo.absPath);
            data.putExtra("key_is_support_convert", false);
            setResult(RESULT_OK, data);
            finish();
            return;
        }
        binding.fifthLabel.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        binding.fifthLabel.getPaint().setAntiAlias(true);
        cursorPadding = SystemUtils.dpToPx(20);
        ((PlayIconView) binding.sixthDivider).setIcons(R.drawable.adavnced_btn_play, R.drawable.icon_cut_play_view_preparing, R.drawable.adavnced_btn_pause);
        ((SurfaceView) binding.seventhDivider).getHolder().addCallback(surfaceCallback);
        // Posted so it runs after layout; before layout getWidth and getLeft return 0, and the
        // play cursor would land at the wrong spot.
        binding.sixthPanel.post(() -> updatePlayCursorPosition(this, leftCursorTime));
        binding.eighthDivider.post(new VideoCutTask(this, 1));
        // Both handles share one listener, which tells them apart by the view passed to onTouch.
        binding.thirdIcon.setOnTouchListener(cursorTouchListener);
        binding.fifthIcon.setOnTouchListener(cursorTouchListener);
        binding.eighthDivider.setOnTouchListener(timelineTouchListener);
        // Hidden for VIP users; onReceiveBillingEvent applies the same rule again when a purchase
        // event arrives.
        binding.bottomPanel.setVisibility(VipStore.vip ? View.GONE : View.VISIBLE);
        ((OutFormatView) binding.ninthDivider).setCb(new OutFormatCallback(this));
        ClickHandler btnClickListener = new ClickHandler(this, 20);
        binding.sixthDivider.setOnClickListener(btnClickListener);
        binding.firstIcon.setOnClickListener(btnClickListener);
        binding.secondIcon.setOnClickListener(btnClickListener);
        binding.fifthLabel.setOnClickListener(btnClickListener);
        dialogListener = new VideoShareCallback(this);
        thumbnailLoader = new ThumbManager();
        thumbnailLoader.init(
                Runtime.getRuntime().availableProcessors() + 1,
                SystemUtils.dpToPx(30) * SystemUtils.dpToPx(30)
        );

        // initPlayer runs here and again from onStart; its null check turns the second call into a
        // no-op while the first player is alive.
        initPlayer();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Dismissed before the activity goes away so no dialog stays attached to a destroyed
        // window.
        if (failedDialog != null) {
            failedDialog.dismiss();
            failedDialog = null;
        }
        // Thumbs are handed back to thumbnailLoader inside releaseResources, so the loader is
        // released only after that.
        releaseResources();
        if (thumbnailLoader != null) {
            thumbnailLoader.release();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveBillingEvent(PurchaseTag tag) {
        // Delivered on the main thread per the subscription, so views are touched directly; only
        // kind 1 is handled, refreshing the output-format tip if that view is visible and the
        // bottom panel rule from onCreate.
        if (tag.kind == 1) {
            OutFormatView outFormatView = (OutFormatView) binding.ninthDivider;
            if (outFormatView.getVisibility() == View.VISIBLE) {
                outFormatView.updateTipVisibility();
            }
            binding.bottomPanel.setVisibility(VipStore.vip ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public final void onBackPressed() {
        // finish is passed to releasePlayer instead of being called here, so it travels with the
        // release when a player exists and runs at once when none does; PlaybackTimer.reset runs
        // right after, whether or not finish has run yet.
        this.releasePlayer(this::finish);
        PlaybackTimer.reset();
    }

    @Override
    public final void onStart() {
        super.onStart();
        // The player is recreated on each return to the foreground, except while exporting is
        // true.
        if (!exporting) {
            initPlayer();
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Passing null releases the player with no follow-up action; onStart brings it back.
        this.releasePlayer(null);
    }

    /**
     * 设置视频帧预览界面。
     */
    public SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // The size is read from the view because this callback carries none; surfaceChanged
            // later overwrites it with the holder's size.
            surface = holder.getSurface();
            surfaceWidth = binding.seventhDivider.getWidth();
            surfaceHeight = binding.seventhDivider.getHeight();
            Log.e("OfFrameTestActivity", "surfaceCreated: " + surface + " " + player + " " + surfaceWidth + " " + surfaceHeight);
            // If no player exists yet, initPlayer applies the stored surface and size when it
            // creates one.
            if (player != null) {
                player.player.setPreviewSurface(holder.getSurface(), surfaceWidth, surfaceHeight);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            surface = holder.getSurface();
            surfaceWidth = width;
            surfaceHeight = height;
            Log.e("OfFrameTestActivity", "surfaceChanged: " + surface + " " + player + " " + width + " " + height);
            if (player != null) {
                player.player.setPreviewSurface(holder.getSurface(), surfaceWidth, surfaceHeight);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            Log.e("OfFrameTestActivity", "surfaceDestroyed: ");
            // Cleared so that a player created after this point starts with no surface rather than
            // one that is gone.
            surface = null;
            surfaceWidth = 0;
            surfaceHeight = 0;
            if (player != null) {
                // Detaches the preview before the surface is destroyed.
                player.player.setPreviewSurface(null, 0, 0);
            }
        }
    };

    public final void initPlayer() {
        // Returns at once if a player exists, so calls from both onCreate and onStart create only
        // one player.
        if (player != null) {
            return;
        }
        player = new VideoConvertPlayer(videoInfo);
        player.player.addListener(playerListener);
        // The stored surface may be null with size 0 if the holder has not reported yet; the
        // surface callback then attaches it later.
        player.player.setPreviewSurface(surface, surfaceWidth, surfaceHeight);
        // Starts the new player at the selected left cursor, not at time zero.
        player.player.seekTo(leftCursorTime);
    }

    public final void releasePlayer(Runnable finishTask) {
        // The status is set and the listener removed before release, so no later progress callback
        // moves the play cursor; finishTask goes to release2 together with the main handler.
        if (player != null) {
            setPlayStatus(3);
            player.player.removeListener(playerListener);
            player.player.release2(MainHandler.handler, finishTask);
            player = null;
        } else if (finishTask != null) {
            finishTask.run();
        }
    }

    public final void releaseResources() {
        // Each child is cast to ThumbnailView and given a null thumb before the views are removed,
        // so every child of this container must be a ThumbnailView.
        for (int i = 0; i < ((LinearLayout) binding.eighthDivider).getChildCount(); i++) {
            ((ThumbnailView) ((LinearLayout) binding.eighthDivider).getChildAt(i)).setThumb(null);
        }
        ((LinearLayout) binding.eighthDivider).removeAllViews();
        // If recycling throws RejectedExecutionException, the rest of the loops and the clear
        // calls are skipped, and the lists keep their remaining thumbs.
        try {
            for (Thumb thumb : frameTasks) {
                thumbnailLoader.recycleThumb(thumb);
            }
            frameTasks.clear();
            for (Thumb thumb : thumbnailTasks) {
                thumbnailLoader.recycleThumb(thumb);
            }
            thumbnailTasks.clear();
        } catch (RejectedExecutionException ignored) {
        }
        if (frameExtractor != null) {
            // A failing release is only logged; the field is nulled either way, so a later call
            // does not release it again.
            try {
                frameExtractor.release();
            } catch (Exception e) {
                Log.e("OfFrameTestActivity", "release: ", e);
            }
            frameExtractor = null;
        }
    }

    /**
     * 设置播放状态。
     *
     * @param status 要设置的状态。
     */
    public final void setPlayStatus(int status) {
        ((PlayIconView) binding.sixthDivider).setStatus(status);
    }

    /**
     * Returning the main handler from getNotifyHandler asks for these callbacks on the main
     * thread, where the icon and cursor updates below must run.
     */
    public final PreviewController.PlaybackListener playerListener = new PreviewController.PlaybackListener() {
        @Override
        public void onPaused() {
            setPlayStatus(1);
        }

        @Override
        public void onResumed() {
            setPlayStatus(3);
        }

        @Override
        public void onProgress(long time) {
            updatePlayCursorPosition(VideoConvertCutActivity.this, time);
        }

        @Override
        public void onEnded() {
            setPlayStatus(3);
        }

        @Override
        public Handler getNotifyHandler() {
            return MainHandler.handler;
        }
    };

    /**
     * 设置截取开始点和结束点调节 View。
     */
    public View.OnTouchListener cursorTouchListener = new View.OnTouchListener() {

        // State captured on ACTION_DOWN: the raw x and starting margin of the touched handle;
        // later events add the finger's travel to these.
        private float downRawX;
        private int downLeftMargin;
        private float downRightRawX;
        private int downRightMargin;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Raw screen x is used because the handle itself moves under the finger, so a
            // view-relative x would shift during the drag.
            float rawX = event.getRawX();
            int frameColumnWidth = binding.seventhPanel.getWidth();
            RelativeLayout.LayoutParams leftCursorLp = (RelativeLayout.LayoutParams) binding.fourthIcon.getLayoutParams();
            RelativeLayout.LayoutParams rightCursorLp = (RelativeLayout.LayoutParams) binding.sixthIcon.getLayoutParams();
            // Every action other than ACTION_DOWN is handled as a move, including the final
            // ACTION_UP or ACTION_CANCEL, so the last position is applied before the range is
            // committed.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (view == binding.thirdIcon) {
                    downRawX = rawX;
                    downLeftMargin = leftCursorLp.leftMargin;
                } else if (view == binding.fifthIcon) {
                    downRightRawX = rawX;
                    downRightMargin = rightCursorLp.rightMargin;
                }
            } else {
                RelativeLayout.LayoutParams timeLabelLp = (RelativeLayout.LayoutParams) binding.firstLabel.getLayoutParams();
                // Usable track length in pixels: e.g. a 1000 px column with two 20 px handles and
                // a 60 px padding gives 1000 - 20 - 20 - 120 = 840.
                float margin = frameColumnWidth - leftCursorLp.width - rightCursorLp.width - cursorPadding * 2;
                long currentTime = 0;
                // Moves pick the branch by view id, while ACTION_DOWN compared the view with
                // thirdIcon and fifthIcon; a view matching neither id moves nothing, and the label
                // shows 0.
                if (view.getId() == R.id.leftBlack) {
                    float maxMargin = margin - rightCursorLp.rightMargin + 2 * cursorPadding - minCutWidth;
                    // Clamps the dragged margin between cursorPadding and the point that still
                    // leaves minCutWidth before the right cursor; e.g. margin 840, padding 60,
                    // right margin 60 and minCutWidth 3.6 give a limit of 840 - 60 + 120 - 3.6 =
                    // 896.4.
                    int finalMargin = (int) Math.max(cursorPadding, Math.min(maxMargin, downLeftMargin + rawX - downRawX));
                    leftCursorLp.leftMargin = finalMargin;
                    // Maps margin back to time: a margin of 480 gives (480 - 60) / 840 = 0.5, so 5
                    // 000 000 us of a 10 s video; the int difference is divided by the float
                    // margin, so nothing is lost to integer division.
                    currentTime = (long) ((finalMargin - cursorPadding) / margin * videoInfo.durationUs);
                    timeLabelLp.leftMargin = finalMargin - (timeLabelLp.width - leftCursorLp.width) / 2; // 计算时间标签的位置
                    leftCursorTime = currentTime;
                } else if (view.getId() == R.id.rightBlack) {
                    float maxMargin = margin - leftCursorLp.leftMargin + 2 * cursorPadding - minCutWidth;
                    // rawX is subtracted because dragging right shrinks the right margin; the
                    // clamp mirrors the left case, with the left margin as the opposite bound.
                    int finalMargin = (int) Math.max(cursorPadding, Math.min(maxMargin, downRightMargin - rawX + downRightRawX));
                    rightCursorLp.rightMargin = finalMargin;
                    // Measured from the right end: a right margin of 270 with padding 60 and
                    // margin 840 gives 1 - 210/840 = 0.75, i.e. 7 500 000 us of a 10 s video.
                    currentTime = (long) ((1 - (finalMargin - cursorPadding) / margin) * videoInfo.durationUs);
                    timeLabelLp.leftMargin = frameColumnWidth - finalMargin - rightCursorLp.width - (timeLabelLp.width - rightCursorLp.width) / 2; // 计算时间标签的位置
                    rightCursorTime = currentTime;
                }
                binding.firstLabel.setText(AppHelper.formatSecondsDecimal(currentTime));
                binding.fourthIcon.setLayoutParams(leftCursorLp);
                binding.sixthIcon.setLayoutParams(rightCursorLp);
                // The range is committed and the player sought only on release; during the drag
                // the label stays visible and the player does not move.
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    binding.firstLabel.setVisibility(View.INVISIBLE);
                    if (player != null) {
                        player.player.seekTo(leftCursorTime);
                    }
                    cursorStartTime = leftCursorTime;
                    cursorEndTime = rightCursorTime;
                    updatePlayCursorPosition(VideoConvertCutActivity.this, cursorStartTime);
                } else {
                    binding.firstLabel.setVisibility(View.VISIBLE);
                }
            }
            // Returning true consumes ACTION_DOWN, which is what keeps the move and up events
            // coming to this listener.
            return true;
        }
    };

    /**
     * 设置截取时间轴触摸事件。
     */
    public View.OnTouchListener timelineTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Clamping x to [0, width] keeps a drag past either end inside the video; e.g. x = 250
            // on a 1000 px view of a 10 s video gives 2 500 000 us.
            float moveX = Math.min(binding.eighthDivider.getWidth(), Math.max(0, event.getX()));
            long currentTime = (long) (videoInfo.durationUs * moveX / binding.eighthDivider.getWidth());
            // Every touch event seeks, not only ACTION_UP, so dragging scrubs the preview; the
            // range cursors are left unchanged.
            if (player != null) {
                player.player.seekTo(currentTime);
            }
            updatePlayCursorPosition(VideoConvertCutActivity.this, currentTime);
            return true;
        }
    };

    /**
     * 导出视频。
     *
     * @param targetResolution 要导出的分辨率。
     * @param targetFrameRate  要导出的帧率。
     */
    public final void exportVideo(int targetResolution, int targetFrameRate, boolean isFirst) {
        // The base name keeps only the part before the first dot: clip.mov gives clip, a.b.mp4
        // gives a, and a name with no dot is kept whole.
        String videoFileName = new File(videoInfo.absPath).getName();
        String[] videoFileNames = videoFileName.split("\\.");
        String videoName = videoFileNames.length > 1 ? videoFileNames[0] : videoFileName;
        StoragePathManager storagePathManager = StoragePathManager.getInstance();
        String resolutionName = VideoResolution.resolutionCodeToName(targetResolution);
        String frameRateName = targetFrameRate + "fps";
        Date date = new Date(System.currentTimeMillis());
        // The name joins a fixed prefix, the formatted current date, the resolution name, the
        // frame rate with fps and the base name, e.g. ending in _30fps_clip.mp4, inside the public
        // directory.
        String fileName = "GarlaTor_" + storagePathManager.dateFormat.format(date) + "_" + resolutionName
                + "_" + frameRateName + "_" + videoName + ".mp4";
        String savedPath = StoragePathManager.getInstance().getPublicDir() + fileName;

        // 准备保存的路径
        try {
            // If the file cannot be created, the export stops before any dialog or exporter is set
            // up, and the user sees only a toast.
            FileUtil.createFile(savedPath);
        } catch (IOException e) {
            Log.e("OfFrameTestActivity", "onBtnExportClicked: ", e);
            ToastUtils.showShortToast(getString(R.string.unknown_error_tip));
            return;
        }

        ExportConfig config;
        // A code of -1 builds the config from the source display size instead of a resolution
        // code; both branches export rightCursorTime - leftCursorTime microseconds, pass the
        // source's hasAudio flag and give PlaybackTimer the output size.
        if (targetResolution != -1) {
            // The aspect ratio is display width over height as a float, e.g. 1920 / 1080 = 1.777.
            config = ExportConfig.Factory.createByResolution(targetResolution, videoInfo.getDisplayWidth() * 1f / videoInfo.getDisplayHeight(), savedPath, rightCursorTime - leftCursorTime, targetFrameRate, videoInfo.hasAudio);
            int[] size = ExportConfig.Factory.calcOutputSize(targetResolution, videoInfo.getDisplayWidth() * 1f / videoInfo.getDisplayHeight());
            PlaybackTimer.setSession(new PlaybackTimer.Range(size[0], size[1]));
        } else {
            config = ExportConfig.Factory.createBySize(0.38f, videoInfo.getDisplayWidth(), videoInfo.getDisplayHeight(), savedPath, rightCursorTime - leftCursorTime, targetFrameRate, videoInfo.hasAudio);
            PlaybackTimer.setSession(new PlaybackTimer.Range(videoInfo.getDisplayWidth(), videoInfo.getDisplayHeight()));
        }
        ExportConfig finalConfig = config;

        // The cancel listener is set again on each call, retries included, and show runs only if
        // the dialog is not already showing, so retries keep one dialog on screen.
        getExportDialog().setCancelListener(new EventRouter(this, 20));
        if (!getExportDialog().isShowing()) {
            getExportDialog().show();
        }
        // Captured once per attempt and passed to each progress task.
        long startTime = System.currentTimeMillis();
        exporter = new GlVideoExporter();
        // The size check picks the render's mode argument: 1 when the source size passes, 2
        // otherwise.
        boolean supportedSize = app.speed.update.AppUtils.isSupportedVideoSize(videoInfo.filePath, videoInfo.fileExtension, videoInfo.getDisplayWidth(), videoInfo.getDisplayHeight());
        SimpleVideoRender videoRender = new SimpleVideoRender(videoInfo,
                leftCursorTime,
                supportedSize ? 1 : 2,
                "格式转换导出");
        videoRender.forExport = true;
        // Both the video and audio sources are given leftCursorTime as their start.
        exporter.setSources(videoRender, new AudioSourcePcmInput(videoInfo, leftCursorTime, 1));
        exporter.export(finalConfig, new ExportHandler(this) {
            // Last whole percent seen; a progress task is posted only when the percent changes, so
            // repeated callbacks within one percent post nothing.
            int lastProgress = 0;

            @Override
            public void onProgress(long currentTimeUs, long totalUs) {
                // E.g. 3 000 000 of 10 000 000 us gives 30; if totalUs is 0 the float division
                // yields NaN or infinity, which the int cast turns into 0 or Integer.MAX_VALUE.
                int progress = (int) (currentTimeUs * 1f / totalUs * 100);
                if (lastProgress != progress) {
                    ThreadUtils.post(new ExportProgressTask(this, totalUs, currentTimeUs, startTime, 1));
                }
                lastProgress = progress;
                // PlaybackTimer receives the percent from every callback, changed or not.
                PlaybackTimer.onProgress(progress);
            }

            @Override
            public void onResult(ExportConfig vavConfig, ExportResult result, Uri uri) {
                Log.e("OfFrameTestActivity", "onEnd: ");
                // runOnUiThread runs the end task at once when already on the main thread and
                // queues it otherwise; the task gets the file name, path and retry flags along
                // with the result.
                runOnUiThread(new ExportEndTask(this, result, uri, finalConfig, fileName, isFirst, targetResolution, savedPath, targetFrameRate));
            }
        });
    }

    /**
     * 更新视频播放游标位置。
     *
     * @param currentTime 更新的时间。
     */
    public static void updatePlayCursorPosition(VideoConvertCutActivity activity, long currentTime) {
        // Maps time to x as width * time / duration plus the view's left offset; e.g. 1000 px, 2
        // 500 000 of 10 000 000 us and left 40 give 290, and the product is computed as a long.
        RelativeLayout.LayoutParams playCursorLp = (RelativeLayout.LayoutParams) activity.binding.overlayView.getLayoutParams();
        playCursorLp.leftMargin = (int) (activity.binding.eighthDivider.getWidth() * currentTime / activity.videoInfo.durationUs + activity.binding.eighthDivider.getLeft());
        activity.binding.overlayView.setLayoutParams(playCursorLp);
        Log.e("OfFrameTestActivity", "updatePlayCursorPosition: " + activity.binding.eighthDivider.getLeft() + "  " + currentTime);
    }

    /**
     * 分发选择的 Media 视频。
     *
     * @param videoPath 选择的视频的路径。
     */
    public static void dispatchMediaPath(VideoConvertCutActivity activity, String videoPath) {
        BillingManager.getInstance().openBilling(activity, videoPath);
    }

    /**
     * 导出视频结果处理。
     */
    public static void handleExportResult(VideoConvertCutActivity activity, int targetResolution, boolean isFirst, int targetFrameRate, String outputPath) {
        // With isFirst false the progress dialog closes and a message dialog is shown, whose
        // ConvertFailCallback gets the resolution, frame rate and output path; with isFirst true
        // the code retries or, at code 2, gives up.
        if (!isFirst) {
            activity.getExportDialog().dismiss();
            MessageDialog dialog = MessageDialog.newInstance(activity.getString(R.string.exported_failed_dialog_title),
                    activity.getString(R.string.exported_failed_dialog_content),
                    activity.getString(R.string.exported_failed_dialog_btn_one),
                    activity.getString(R.string.exported_failed_dialog_btn_two));
            dialog.listener = new ConvertFailCallback(activity, targetResolution, targetFrameRate, outputPath);
            dialog.show(activity.getSupportFragmentManager(), "Failed to export");
        } else {
            // 2 is both the last code tried and the fallback, since codes other than 16, 13, 10
            // and 8 leave it at 2.
            int lowerResolution = 2;
            if (targetResolution == 2) {
                activity.getExportDialog().dismiss();
                if (activity.failedDialog == null) {
                    activity.failedDialog = new ConvertOptionDialog(activity);
                    activity.failedDialog.callback = activity.dialogListener;
                }
                activity.failedDialog.show(0, activity.videoInfo.absPath);
                // The failure is recorded as an analytics event and the output file is deleted; a
                // failing delete is only printed.
                AppUtils.reportEvent("cn_core data", "格式转换_convert_失败");
                try {
                    FileUtil.deleteFile(outputPath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Clearing the flag lets onStart recreate the preview player.
                activity.exporting = false;
                if (isFirst) {
                    // Reports the failed code together with exportResolution as the starting one.
                    activity.reportExportFailure("导出失败", targetResolution, activity.exportResolution);
                }
            } else {
                // 分辨率降低一个档位重新导出
                if (targetResolution == 16) {
                    lowerResolution = 13;
                } else if (targetResolution == 13) {
                    lowerResolution = 10;
                } else if (targetResolution == 10) {
                    lowerResolution = 8;
                } else if (targetResolution == 8) {
                    lowerResolution = 5;
                }
                // Retry ladder: 16 -> 13 -> 10 -> 8 -> 5, then 5 falls back to 2, and a failure at
                // 2 takes the branch above; each retry passes isFirst true and keeps the frame
                // rate.
                activity.exportVideo(lowerResolution, targetFrameRate, true);
            }
        }
    }

    /**
     * 上报可选分辨率导出失败信息。
     *
     * @param reason             上报的失败类型。
     * @param exportResolution   上报失败的分辨率。
     * @param exportedResolution 导出失败时指定的原分辨率，用于对比调试。
     */
    public final void reportExportFailure(String reason, int exportResolution, int exportedResolution) {
        // Fills the report with device and build fields, then puts the export details into ext as
        // JSON.
        ReportBugRequest request = new ReportBugRequest();
        request.appName = "GarlaTor Android Export";
        request.appVersion = "1.2.5";
        request.deviceBrand = Build.MANUFACTURER;
        request.deviceVersion = Build.MODEL;
        request.os = Build.VERSION.SDK_INT + "";
        ExportedFailedInfo reportContent = new ExportedFailedInfo();
        reportContent.exportedTag = reason;
        // Both codes are turned into names, so the report shows the last code tried and the
        // starting one side by side.
        reportContent.lastExportedResolution = VideoResolution.resolutionCodeToName(exportResolution);
        reportContent.originalExportedResolution = VideoResolution.resolutionCodeToName(exportedResolution);
        reportContent.cpu = AppFeatureManager.getInstance().getCpuName();
        reportContent.runningMemory = SystemUtils.getTotalMemoryText(getContext());
        reportContent.videoFormat = videoInfo.fileExtension;
        request.ext = JsonUtil.toJson(reportContent);
        // The post goes to PostMan with an ExportCallback that only logs the outcome; nothing here
        // waits for it or reacts to it.
        PostMan.getInstance().postRequest(request, new ExportCallback());
    }

    /**
     * Sends a similar report for a conversion result: stackTrace carries a fixed failure text only
     * when the code is neither SUCCESS nor CANCELLED, and is empty otherwise, while ext holds the
     * given ConvertReportInfo as JSON.
     */
    public static void reportImportFailure(VideoConvertCutActivity activity, ExportResult errCode, ConvertReportInfo request) {
        ReportBugRequest requestData = new ReportBugRequest();
        requestData.appName = "GarlaTor Android Import ";
        requestData.appVersion = "1.2.5";
        requestData.deviceBrand = Build.MANUFACTURER;
        requestData.deviceVersion = Build.MODEL;
        requestData.os = Build.VERSION.SDK_INT + "";
        requestData.stackTrace = errCode.code != ExportResult.SUCCESS && errCode.code != ExportResult.CANCELLED ? "转码失败" : "";
        requestData.ext = JsonUtil.toJson(request);
        Log.e("OfFrameTestActivity", "reportRequest: " + ReportBugRequest.class.getName());
        PostMan.getInstance().postRequest(requestData, new HttpLogCallback());
    }

    /**
     * The export's listener; its end and progress tasks reach the activity through it.
     */
    public abstract static class ExportHandler implements ExportListener {
        /**
         * Set once in the constructor; the subclass in exportVideo passes the handler itself to
         * ExportProgressTask and ExportEndTask, which reach the activity through this field.
         */
        public final VideoConvertCutActivity activity;

        public ExportHandler(VideoConvertCutActivity activity) {
            this.activity = activity;
        }
    }
}
