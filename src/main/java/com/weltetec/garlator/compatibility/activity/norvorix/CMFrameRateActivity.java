/*
 * Previews one video taken from the intent, lets the user pick another frame rate, and shows the
 * converted result. onCreate binds the layout, builds a FrameCache session from the first media
 * path and the cut range, and starts an AudioVideoPlayer that draws to the SurfaceView whose
 * surface surfaceCallback keeps in fields. startPreview and startConvert set the session indices,
 * recompute speed with applySpeed, and release the current player through stopPlayer before a
 * follow-up runnable runs. updatePlayState then switches among the original, convert and finish
 * bottom panels. Player progress and drags on the thumbnail bar are mapped to and from the
 * cursor's pixel position through getDisplayDuration. loadThumbnails fills the bar from a
 * ThumbManager pool that releaseThumbnails drains; times are in microseconds, offset by beginTime
 * while session.isAtFrameRate() is true.
 */
package com.weltetec.garlator.compatibility.activity.norvorix;

import androidx.viewbinding.ViewBindings;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.App;
import com.weltetec.garlator.compatibility.entity.CMFrameCvModel;
import com.weltetec.garlator.compatibility.view.CMChooseFrameRateView;
import com.weltetec.garlator.view.PlayIconView;
import com.weltetec.garlator.view.CompatibleResolutionSelectView;

import app.promo.AppUtils;
import app.promo.BillingManager;

import app.thumb.SystemUtils;

import app.norvorix.export.DeferredAction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Objects;
import java.util.concurrent.RejectedExecutionException;

import app.ui.HighFrameRateTipView;

import com.prilaren.vavcomposition.export.ExportConfig;
import app.media.transcode.ExportTaskHandler;

import preview.PreviewController;

import app.dialog.StarDialog;
import app.dialog.RateDialog;
import app.dialog.QuitConfirmDialog;
import app.dialog.StarRatingDialog;
import app.dialog.ConvertingProgressDialog;

import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

import app.tasks.BaseActivity;

import app.timeline3.ThumbnailView;

import app.billing.PurchaseTag;

import databinding.ActivityCmFrameRateBinding;

import app.thumb2.ThumbManager;
import app.thumb2.ClipLoader;
import app.thumb2.Thumb;

import app.vip.VipStore;

import app.player3.AudioVideoPlayer;
import app.player3.PlayerTask;

import norvorix.FrameCache;
import norvorix.FrameRateClickListener;
import norvorix.FrameRateCallbacks;
import norvorix.FrameRateRunnable;
import norvorix.ActivityRunnable;
import norvorix.FpsClickListener;
import norvorix.ConvertClickListener;
import norvorix.ToggleInfoClickListener;

import media.MediaMetadata;

import media.MediaType;

import threading.MainHandler;

import gammamath.Strings;

public class CMFrameRateActivity extends BaseActivity {
    /**
     * Both constants are 0. DEFAULT_INDEX is assigned in the static initializer rather than
     * inline, so it is not a compile-time constant.
     */
    public static final int ZERO_VALUE = 0;

    public static final int DEFAULT_INDEX;
    /**
     * Created lazily by getPopup and reused afterwards.
     */
    public ConvertingProgressDialog popup;
    /**
     * Built by the first confirmExit call that needs it, with FrameRateCallbacks as its listener,
     * and reused on later exits.
     */
    public QuitConfirmDialog dialog;
    public ExportTaskHandler exportHandler;
    /**
     * Set in onCreate only after every required view is found; every later method reaches the
     * views through it.
     */
    public ActivityCmFrameRateBinding binding;
    /**
     * Holds the per-rate entries (the frames map), the source frameRate and the
     * baseIndex/currentIndex selection that most methods branch on.
     */
    public FrameCache session;
    /**
     * Null whenever no player is running: stopPlayer clears it and startPlayer builds one only
     * when it is null, so at most one exists at a time.
     */
    public AudioVideoPlayer player;
    /**
     * Kept current by surfaceCallback so that a player created later by startPlayer gets the live
     * surface and size; after the surface is destroyed it is null with a 0×0 size.
     */
    public Surface surface;
    public int surfaceWidth;
    public int surfaceHeight;
    /**
     * cursorStart and cursorEnd are rewritten by startPreview and startConvert; sourceStart and
     * sourceEnd keep the cut range read in onCreate and feed the size estimate and the shown
     * duration.
     */
    public long cursorStart;
    public long cursorEnd;
    public long sourceStart;
    public long sourceEnd;
    /**
     * Cut range in microseconds, read from the intent; endTime falls back to the video duration
     * when it is absent or 0.
     */
    public long beginTime;
    public long endTime;
    /**
     * Derived in onCreate from the frame rate, the cut length and the screen width.
     */
    public float maxScale;
    /**
     * Pool created in onCreate; thumbTask is the loader currently taken from it and is null after
     * releaseThumbnails.
     */
    public ThumbManager threadPool;
    public ClipLoader thumbTask;
    /**
     * onStart calls startPlayer only while this is false.
     */
    public boolean started;
    public StarDialog starDialog;
    public RateDialog rateDialog;
    public StarRatingDialog starRatingDialog;
    /**
     * Overlay views created on first use by getWaitView and getLoadingView and added to the root
     * layout.
     */
    public CompatibleResolutionSelectView waitView;
    public HighFrameRateTipView loadingView;
    /**
     * Playback rate set by applySpeed. getDisplayDuration divides the clip range by it, so 0.25
     * makes the bar span four times the clip length.
     */
    public float speed = 1.0f;
    /**
     * Both lists hold thumbs that releaseThumbnails hands back to threadPool and then clears.
     */
    public ArrayList<Thumb> pendingThumbs = new ArrayList<>();
    public ArrayList<Thumb> pendingTasks = new ArrayList<>();
    /**
     * Copies the SurfaceView's surface into fields and forwards it to a running player; with no
     * player the values are only stored, and startPlayer picks them up later.
     */
    public SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            CMFrameRateActivity.this.surface = holder.getSurface();
            CMFrameRateActivity.this.surfaceWidth = width;
            CMFrameRateActivity.this.surfaceHeight = height;
            Strings.appendLog(Strings.builder("surfaceChanged: ").append(CMFrameRateActivity.this.surface).append(" ")
                    .append(CMFrameRateActivity.this.player).append(" ").append(width).append(" "), height, "FrameRateActivity");
            final AudioVideoPlayer player = CMFrameRateActivity.this.player;
            if (player != null) {
                player.playerCore.setPreviewSurface(holder.getSurface(), CMFrameRateActivity.this.surfaceWidth, CMFrameRateActivity.this.surfaceHeight);
            }
        }

        @Override
        public final void surfaceCreated(SurfaceHolder holder) {
            CMFrameRateActivity.this.surface = holder.getSurface();
            // surfaceCreated carries no dimensions, so the view's current size is used here;
            // surfaceChanged then overwrites it with the reported size.
            CMFrameRateActivity.this.surfaceWidth = CMFrameRateActivity.this.binding.surfaceView.getWidth();
            CMFrameRateActivity.this.surfaceHeight = CMFrameRateActivity.this.binding.surfaceView.getHeight();
            Strings.appendLog(Strings.builder("surfaceCreated: ").append(CMFrameRateActivity.this.surface).append(" ")
                    .append(CMFrameRateActivity.this.player).append(" ").append(CMFrameRateActivity.this.surfaceWidth).append(" "),
                    CMFrameRateActivity.this.surfaceHeight, "FrameRateActivity");
            final AudioVideoPlayer player = CMFrameRateActivity.this.player;
            if (player != null) {
                player.playerCore.setPreviewSurface(holder.getSurface(), CMFrameRateActivity.this.surfaceWidth, CMFrameRateActivity.this.surfaceHeight);
            }
        }

        @Override
        public final void surfaceDestroyed(SurfaceHolder holder) {
            Log.e("FrameRateActivity", "surfaceDestroyed: ");
            // Cleared so that a player built afterwards is not handed a destroyed surface.
            CMFrameRateActivity.this.surface = null;
            CMFrameRateActivity.this.surfaceWidth = 0;
            CMFrameRateActivity.this.surfaceHeight = 0;
            final AudioVideoPlayer player = CMFrameRateActivity.this.player;
            if (player != null) {
                // The running player is detached from the surface at the same moment.
                player.playerCore.setPreviewSurface(null, 0, 0);
            }
        }
    };
    /**
     * Tip string for each entry of chooseFrameRateView.frameRates, matched by index in
     * updateSlowPlayTip; -1 marks an entry with no tip.
     */
    public final ArrayList<Integer> frameRateOptions;
    public View.OnTouchListener touchListener;
    public final PreviewController.PlaybackListener playCallback;

    static {
        DEFAULT_INDEX = 0;
    }

    public CMFrameRateActivity() {
        // Index 0 holds -1, so updateSlowPlayTip shows no tip for it; the last two entries share
        // one string.
        this.frameRateOptions = new ArrayList<Integer>(Arrays.asList(-1,
                R.string.tip_24_fps, R.string.tip_30_fps, R.string.tip_60_fps,
                R.string.tip_120_and_240_fps, R.string.tip_120_and_240_fps));
        // Dragging on the thumbnail bar seeks the player
        this.touchListener = new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View view, MotionEvent event) {
                // Clamps x to [0, bar width] so a drag past either edge pins to the start or end.
                // With a 1000 px bar and a display duration of 8,000,000 µs, a touch at 250 px
                // gives position 2,000,000.
                final float x = Math.min(CMFrameRateActivity.this.binding.thumbnailBar.getWidth(), Math.max(0.0f, event.getX()));
                final long position = (long) (CMFrameRateActivity.this.getDisplayDuration() * x / CMFrameRateActivity.this.binding.thumbnailBar.getWidth());
                final AudioVideoPlayer player = CMFrameRateActivity.this.player;
                if (player != null) {
                    // When the session is at the frame rate, the player's timeline starts at
                    // beginTime, so that offset is added back before seeking; the cursor itself
                    // takes the unshifted position.
                    final long seekTime = (CMFrameRateActivity.this.session.isAtFrameRate() ? CMFrameRateActivity.this.beginTime : 0L) + position;
                    player.playerCore.seekTo(seekTime);
                    CMFrameRateActivity.updatePlayCursor(CMFrameRateActivity.this, position);
                }
                // Returning true consumes the down event, so the bar keeps receiving the move
                // events of the drag.
                return true;
            }
        };
        this.playCallback = new PreviewController.PlaybackListener() {
            @Override
            public final void onProgress(long time) {
                // Inverse of the touch mapping: subtracts beginTime when at the frame rate so that
                // the cursor position is measured from the bar's start.
                CMFrameRateActivity.updatePlayCursor(CMFrameRateActivity.this,
                        time - (CMFrameRateActivity.this.session.isAtFrameRate() ? CMFrameRateActivity.this.beginTime : 0L));
            }

            @Override
            public final void onReady() {
                // onReady sets status 1; pause and finish both set 3, the same value stopPlayer
                // sets.
                CMFrameRateActivity.this.setBottomStatus(1);
            }

            @Override
            public final void onPaused() {
                CMFrameRateActivity.this.setBottomStatus(3);
            }

            @Override
            public final void onFinished() {
                CMFrameRateActivity.this.setBottomStatus(3);
            }

            @Override
            public final Handler getNotifyHandler() {
                // Gives the player MainHandler.handler as the handler for these notifications.
                return MainHandler.handler;
            }
        };
    }

    /**
     * Moves playCursor to the pixel that matches offset n within the display duration: bar width ×
     * n / duration + bar left. With a 1000 px bar at left 40, n = 2,000,000 and duration =
     * 8,000,000, leftMargin is 290. When the duration is 0 nothing moves, which avoids the
     * division.
     */
    public static void updatePlayCursor(final CMFrameRateActivity activity, final long n) {
        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) activity.binding.playCursor.getLayoutParams();
        activity.session.getCurrentFrame().getMediaMetadata();
        final long displayDuration = activity.getDisplayDuration();
        if (displayDuration != 0L) {
            layoutParams.leftMargin = (int) (activity.binding.thumbnailBar.getWidth() * n / displayDuration + activity.binding.thumbnailBar.getLeft());
            activity.binding.playCursor.setLayoutParams(layoutParams);
            Log.e("FrameRateActivity", "updatePlayCursorPosition: " + activity.binding.thumbnailBar.getLeft() + "  " + n);
        }
    }

    /**
     * Static helper that opens the BillingManager flow from this activity with the given string; a
     * null activity throws before the call.
     */
    public static void openDocument(final CMFrameRateActivity cmFrameRateActivity, final String s) {
        Objects.requireNonNull(cmFrameRateActivity);
        BillingManager.getInstance().openBilling(cmFrameRateActivity, s);
    }

    public final void showPlayingFps(final long n) {
        // Titles the screen with n cut to an int followed by the fps label, e.g. 60 gives "60" and
        // then the string.
        this.binding.titleTV.setText("" + (int) n + this.getContext().getString(R.string.fps_video_playing));
    }

    /**
     * Chooses the bottom panel: b2 (original) wins over b (finished), and neither means the
     * convert panel. b3 also reloads the thumbnail bar.
     */
    public final void updatePlayState(final boolean b, final boolean b2, final boolean b3) {
        final CMFrameCvModel currentFrame = this.session.getCurrentFrame();
        if (b2) {
            this.binding.bottomOriginalRL.setVisibility(View.VISIBLE);
            this.binding.bottomConvertRL.setVisibility(View.GONE);
            this.binding.bottomFinishRL.setVisibility(View.GONE);
            this.binding.saveIV.setVisibility(View.GONE);
            this.showDuration(this.sourceEnd - this.sourceStart);
            this.updateSlowPlayTip(false);
        }
        else if (b) {
            this.binding.bottomOriginalRL.setVisibility(View.GONE);
            this.binding.bottomConvertRL.setVisibility(View.GONE);
            this.binding.bottomFinishRL.setVisibility(View.VISIBLE);
            // The save button appears only while the current entry is not yet saved.
            this.binding.saveIV.setVisibility(currentFrame.isSaved() ? View.GONE : View.VISIBLE);
            // The finished panel reports the cut range; the other two report the source range.
            this.showDuration(this.endTime - this.beginTime);
            this.updateSlowPlayTip(true);
        }
        else {
            this.binding.bottomOriginalRL.setVisibility(View.GONE);
            this.binding.bottomConvertRL.setVisibility(View.VISIBLE);
            this.binding.bottomFinishRL.setVisibility(View.GONE);
            this.binding.saveIV.setVisibility(View.GONE);
            // Size estimate for baseIndex, printed with two decimals in a field five characters
            // wide.
            this.binding.estimatedSizeTV.setText(String.format("%5.2f MB", this.estimateSizeMb(this.session.baseIndex)));
            this.showDuration(this.sourceEnd - this.sourceStart);
            this.updateSlowPlayTip(false);
            // Only the convert panel re-checks the pro banner.
            this.updateSlowTipVisibility();
        }
        // The title shows session.currentIndex, the same value applySpeed reads.
        this.showPlayingFps(this.session.currentIndex);
        if (b3) {
            this.loadThumbnails();
        }
    }

    /**
     * Length the thumbnail bar stands for, in microseconds of playback: the cut range when at the
     * frame rate, otherwise the current entry's whole duration, divided by speed. A 4,000,000 µs
     * range at speed 0.25 gives 16,000,000.
     */
    public final long getDisplayDuration() {
        float n;
        if (this.session.isAtFrameRate()) {
            n = this.endTime - this.beginTime;
        }
        else {
            n = this.session.getCurrentFrame().getMediaMetadata().durationUs;
        }
        return (long) (n / this.speed);
    }

    /**
     * Estimated output size in MB for rate n. The audio and video bit rates are each divided by
     * 1048576 to give Mbit/s, multiplied by the source range in seconds, and divided by 8. A 10 s
     * clip without audio whose calcBitRate result is 8,388,608 gives 8 Mbit/s × 10 / 8 = 10 MB.
     */
    public final double estimateSizeMb(final int n) {
        final MediaMetadata metadata = this.session.getMetadata();
        final double bitRateMb = (metadata.hasAudio ? 192000.0f : 0.0f) / 1048576.0
                + ExportConfig.ExportConfigHelper.calcBitRate(10, n, metadata.getWidth(), metadata.getHeight()) / 1048576.0f;
        return (this.sourceEnd - this.sourceStart) / 1000000.0 * bitRateMb / 8.0;
    }

    /**
     * Sets baseIndex. If the session is not at the frame rate, it resets currentIndex to the
     * source frameRate and the cursor to the source range, recomputes speed, shows the wait
     * screen, and releases the player with a DeferredAction that carries b. Otherwise it only
     * updates the panel for b.
     */
    public final void startConvert(final boolean b, final int baseIndex) {
        this.session.baseIndex = baseIndex;
        if (!this.session.isAtFrameRate()) {
            this.session.currentIndex = this.session.frameRate;
            this.cursorStart = this.sourceStart;
            this.cursorEnd = this.sourceEnd;
            this.applySpeed();
            this.setWaitScreen(true);
            this.stopPlayer(new DeferredAction(this, b, 2));
            return;
        }
        // Restores a player, if none is running, before the panel is updated.
        if (this.player == null) {
            this.startPlayer();
        }
        this.updatePlayState(false, b, false);
    }

    /**
     * Previews rate baseIndex. currentIndex must be set before applySpeed, because applySpeed
     * reads it to choose the speed.
     */
    public final void startPreview(final int baseIndex) {
        this.session.baseIndex = baseIndex;
        this.session.currentIndex = baseIndex;
        if (this.session.isAtFrameRate()) {
            this.cursorStart = this.beginTime;
            this.cursorEnd = this.endTime;
        }
        else {
            this.cursorStart = 0L;
            this.cursorEnd = this.session.getCurrentFrame().getMediaMetadata().durationUs;
        }
        this.applySpeed();
        this.setWaitScreen(true);
        // The follow-up runnable goes through stopPlayer, which runs it at once when no player
        // exists.
        this.stopPlayer(new FrameRateRunnable(this, 1));
    }

    /**
     * Rebuilds the thumbnail bar for the current entry; if the metadata is invalid, the bar stays
     * empty after the release.
     */
    public final void loadThumbnails() {
        this.releaseThumbnails();
        final MediaMetadata mediaMetadata = this.session.getCurrentFrame().getMediaMetadata();
        if (!mediaMetadata.isValid()) {
            return;
        }
        (this.thumbTask = this.threadPool.requestByPath(mediaMetadata.filePath)).setCallback(new FrameRateCallbacks(this));
        final int height = this.binding.thumbnailBar.getHeight();
        // Each thumb keeps the video's aspect ratio at the bar's height, using 63 dp while the bar
        // has not been laid out (height 0).
        final float thumbWidth = (height == 0 ? SystemUtils.dpToPx(63.0f) : height) * 1.0f * mediaMetadata.getWidth() / mediaMetadata.getHeight();
        // Creates enough views to cover the bar, plus one. A 1000 px bar that is 100 px high, over
        // a 1920×1080 video, gives thumbWidth ≈ 177.8 and ceil(5.62) = 6, so 7 views.
        final int n2 = (int) Math.ceil(this.binding.thumbnailBar.getWidth() / thumbWidth) + 1;
        for (int i = 0; i < n2; ++i) {
            final ThumbnailView view = new ThumbnailView(this);
            view.setLayoutParams(new LinearLayout.LayoutParams((int) thumbWidth, ViewGroup.LayoutParams.MATCH_PARENT));
            this.binding.thumbnailBar.addView(view);
        }
        final ClipLoader thumbTask = this.thumbTask;
        // A loader that is already released gets no load request.
        if (!thumbTask.released) {
            // The same range getDisplayDuration uses before speed is applied.
            final long endTime = this.session.isAtFrameRate() ? this.endTime : mediaMetadata.durationUs;
            final long beginTime = this.session.isAtFrameRate() ? this.beginTime : 0L;
            // Thumbnails are sampled evenly over the shown clip's range, one step per view. A 6 s
            // range over 6 views steps every 1,000,000 µs.
            final long n3 = (endTime - beginTime) / n2;
            try {
                // A rejected submission is swallowed, and the views are left without thumbs.
                thumbTask.load(beginTime, endTime, n3);
            }
            catch (RejectedExecutionException ex) {}
        }
    }

    /**
     * Created on the first call and added on top of the root layout; later calls return the same
     * view.
     */
    public final CompatibleResolutionSelectView getWaitView() {
        if (this.waitView == null) {
            this.waitView = new CompatibleResolutionSelectView(this);
            this.binding.getRoot().addView(this.waitView);
        }
        return this.waitView;
    }

    /**
     * Built once on demand; unlike the overlays, it is not added to the layout here.
     */
    public final ConvertingProgressDialog getPopup() {
        if (this.popup == null) {
            this.popup = new ConvertingProgressDialog(this);
        }
        return this.popup;
    }

    @Override
    public final void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        // The display stays awake while this screen is open.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Inflated without a parent; it becomes the content view only after every view has been
        // checked.
        final View view = this.getLayoutInflater().inflate(R.layout.activity_cm_frame_rate, null, false);
        int id;
        // Any missing view leaves this block and ends in the exception below
        missingId: {
            // id is set before each lookup so that the exception after the block names the first
            // missing view.
            id = R.id.backIV;
            final ImageView backIV = (ImageView) ViewBindings.findChildViewById(view, R.id.backIV);
            if (backIV == null) {
                break missingId;
            }
            id = R.id.bottomColumnRL;
            // Some views, such as this one, are only checked for presence and are not passed to
            // the binding.
            if ((RelativeLayout) ViewBindings.findChildViewById(view, R.id.bottomColumnRL) == null) {
                break missingId;
            }
            id = R.id.bottomConvertRL;
            final RelativeLayout bottomConvertRL = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.bottomConvertRL);
            if (bottomConvertRL == null) {
                break missingId;
            }
            id = R.id.bottomFinishRL;
            final RelativeLayout bottomFinishRL = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.bottomFinishRL);
            if (bottomFinishRL == null) {
                break missingId;
            }
            id = R.id.bottomOriginalRL;
            final RelativeLayout bottomOriginalRL = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.bottomOriginalRL);
            if (bottomOriginalRL == null) {
                break missingId;
            }
            id = R.id.chooseFrameRateView;
            final CMChooseFrameRateView chooseFrameRateView = (CMChooseFrameRateView) ViewBindings.findChildViewById(view, R.id.chooseFrameRateView);
            if (chooseFrameRateView == null) {
                break missingId;
            }
            id = R.id.convertBtnRL;
            final RelativeLayout convertBtnRL = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.convertBtnRL);
            if (convertBtnRL == null) {
                break missingId;
            }
            id = R.id.cursorTimeLabel;
            if ((TextView) ViewBindings.findChildViewById(view, R.id.cursorTimeLabel) == null) {
                break missingId;
            }
            id = R.id.debugInfoTV;
            final TextView debugInfoTV = (TextView) ViewBindings.findChildViewById(view, R.id.debugInfoTV);
            if (debugInfoTV == null) {
                break missingId;
            }
            id = R.id.durationTV;
            final TextView durationTV = (TextView) ViewBindings.findChildViewById(view, R.id.durationTV);
            if (durationTV == null) {
                break missingId;
            }
            id = R.id.estimatedSizeTV;
            final TextView estimatedSizeTV = (TextView) ViewBindings.findChildViewById(view, R.id.estimatedSizeTV);
            if (estimatedSizeTV == null) {
                break missingId;
            }
            id = R.id.finishIV;
            final ImageView finishIV = (ImageView) ViewBindings.findChildViewById(view, R.id.finishIV);
            if (finishIV == null) {
                break missingId;
            }
            id = R.id.finishTV;
            final TextView finishTV = (TextView) ViewBindings.findChildViewById(view, R.id.finishTV);
            if (finishTV == null) {
                break missingId;
            }
            id = R.id.fpsTipTV;
            final TextView fpsTipTV = (TextView) ViewBindings.findChildViewById(view, R.id.fpsTipTV);
            if (fpsTipTV == null) {
                break missingId;
            }
            // The root is passed to the binding constructor twice: once as the root and once in a
            // child slot.
            final RelativeLayout root = (RelativeLayout) view;
            id = R.id.inputFrameRateTV;
            final TextView inputFrameRateTV = (TextView) ViewBindings.findChildViewById(view, R.id.inputFrameRateTV);
            if (inputFrameRateTV == null) {
                break missingId;
            }
            id = R.id.originalTV;
            if ((TextView) ViewBindings.findChildViewById(view, R.id.originalTV) == null) {
                break missingId;
            }
            id = R.id.playControlRL;
            if ((RelativeLayout) ViewBindings.findChildViewById(view, R.id.playControlRL) == null) {
                break missingId;
            }
            id = R.id.playCursor;
            final View playCursor = ViewBindings.findChildViewById(view, R.id.playCursor);
            if (playCursor == null) {
                break missingId;
            }
            id = R.id.playIconIV;
            final PlayIconView playIconIV = (PlayIconView) ViewBindings.findChildViewById(view, R.id.playIconIV);
            if (playIconIV == null) {
                break missingId;
            }
            id = R.id.playTimeLabel;
            if ((TextView) ViewBindings.findChildViewById(view, R.id.playTimeLabel) == null) {
                break missingId;
            }
            id = R.id.proRL;
            final RelativeLayout proRL = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.proRL);
            if (proRL == null) {
                break missingId;
            }
            id = R.id.progressColumnRL;
            if ((RelativeLayout) ViewBindings.findChildViewById(view, R.id.progressColumnRL) == null) {
                break missingId;
            }
            id = R.id.rl_sv_container;
            final RelativeLayout rlSvContainer = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.rl_sv_container);
            if (rlSvContainer == null) {
                break missingId;
            }
            id = R.id.saveIV;
            final TextView saveIV = (TextView) ViewBindings.findChildViewById(view, R.id.saveIV);
            if (saveIV == null) {
                break missingId;
            }
            id = R.id.slowPlayTipIV;
            final ImageView slowPlayTipIV = (ImageView) ViewBindings.findChildViewById(view, R.id.slowPlayTipIV);
            if (slowPlayTipIV == null) {
                break missingId;
            }
            id = R.id.slowPlayTipRL;
            final RelativeLayout slowPlayTipRL = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.slowPlayTipRL);
            if (slowPlayTipRL == null) {
                break missingId;
            }
            id = R.id.slowPlayTipTV;
            final TextView slowPlayTipTV = (TextView) ViewBindings.findChildViewById(view, R.id.slowPlayTipTV);
            if (slowPlayTipTV == null) {
                break missingId;
            }
            id = R.id.surfaceView;
            final SurfaceView surfaceView = (SurfaceView) ViewBindings.findChildViewById(view, R.id.surfaceView);
            if (surfaceView == null) {
                break missingId;
            }
            id = R.id.thumbnailBar;
            final LinearLayout thumbnailBar = (LinearLayout) ViewBindings.findChildViewById(view, R.id.thumbnailBar);
            if (thumbnailBar == null) {
                break missingId;
            }
            id = R.id.titleRL;
            if ((RelativeLayout) ViewBindings.findChildViewById(view, R.id.titleRL) == null) {
                break missingId;
            }
            id = R.id.titleTV;
            final TextView titleTV = (TextView) ViewBindings.findChildViewById(view, R.id.titleTV);
            if (titleTV == null) {
                break missingId;
            }
            id = R.id.topColumnRL;
            final RelativeLayout topColumnRL = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.topColumnRL);
            if (topColumnRL == null) {
                break missingId;
            }
            this.setContentView((this.binding = new ActivityCmFrameRateBinding(root, backIV,
                    bottomConvertRL, bottomFinishRL, bottomOriginalRL, chooseFrameRateView,
                    convertBtnRL, debugInfoTV, durationTV, estimatedSizeTV, finishIV,
                    finishTV, fpsTipTV, root, inputFrameRateTV, playCursor,
                    playIconIV, proRL, rlSvContainer, saveIV,
                    slowPlayTipIV, slowPlayTipRL, slowPlayTipTV, surfaceView,
                    thumbnailBar, titleTV, topColumnRL)).getRoot());
            // Registers only if not already registered, since EventBus refuses to register the
            // same subscriber twice.
            if (!App.eventBusDef().isRegistered(this)) {
                App.eventBusDef().register(this);
            }
            SystemUtils.dpToPx(20.0f);
            final Intent intent = this.getIntent();
            boolean b;
            final String[] stringArrayExtra = intent.getStringArrayExtra("media_path");
            // Only the first path is used. A missing or empty array, or a path with invalid
            // metadata, finishes the activity before any player or listener is set up.
            if (stringArrayExtra != null && stringArrayExtra.length > 0) {
                final String s = stringArrayExtra[0];
                final MediaMetadata b2 = MediaMetadata.create(MediaType.VIDEO, s, s);
                if (b2.isValid()) {
                    this.session = new FrameCache(b2);
                    this.beginTime = intent.getLongExtra("cut_activity_begin_time", 0L);
                    // An explicit end time of 0 is treated as absent and replaced by the full
                    // duration.
                    if ((this.endTime = intent.getLongExtra("cut_activity_end_time", b2.durationUs)) == 0L) {
                        this.endTime = b2.durationUs;
                    }
                    final long n = this.beginTime;
                    // The cursor range and the source range both start as the cut range.
                    this.sourceStart = (this.cursorStart = n);
                    final long end = this.endTime;
                    this.sourceEnd = (this.cursorEnd = end);
                    // maxScale is bounded below by one frame's share of the cut times the screen
                    // width, and above by a 0.1 s share. For 30 fps, a 10 s cut and a 1080 px
                    // screen: 1080 × (1/30/10) = 3.6 and 1080 × 0.01 = 10.8, so maxScale is 3.6.
                    final float minRatio = (float) (1.0 / b2.frameRate / ((end - n) / 1000000.0f));
                    this.maxScale = Math.max(SystemUtils.getScreenWidth() * minRatio, this.maxScale);
                    final float maxRatio = 0.1f / ((this.endTime - this.beginTime) / 1000000.0f);
                    this.maxScale = Math.min(SystemUtils.getScreenWidth() * maxRatio, this.maxScale);
                    // Resets the static AppUtils.copyDone flag each time a valid video opens.
                    AppUtils.copyDone = false;
                    b = true;
                }
                else {
                    b = false;
                }
            }
            else {
                b = false;
            }
            if (!b) {
                this.finish();
                return;
            }
            final MediaMetadata metadata = this.session.getMetadata();
            // The first state matches updatePlayState's original panel, with the title showing the
            // source frame rate.
            this.binding.chooseFrameRateView.setOriginalFrameRate((long) metadata.frameRate);
            this.updateSlowPlayTip(false);
            this.binding.bottomOriginalRL.setVisibility(View.VISIBLE);
            this.binding.bottomConvertRL.setVisibility(View.GONE);
            this.binding.bottomFinishRL.setVisibility(View.GONE);
            this.binding.saveIV.setVisibility(View.GONE);
            this.showPlayingFps((long) metadata.frameRate);
            this.binding.inputFrameRateTV.setText("" + this.getResources().getString(R.string.input_framerate) + " " + (int) metadata.frameRate + "fps");
            this.showDuration(this.endTime - this.beginTime);
            // From here on, surfaceCallback keeps the surface fields and any running player in
            // step with the SurfaceView.
            this.binding.surfaceView.getHolder().addCallback(this.surfaceCallback);
            // These runnables are posted to the views, so they run on the UI thread after this
            // method has returned.
            this.binding.rlSvContainer.post(new ActivityRunnable(this, 1));
            this.binding.thumbnailBar.post(new FrameRateRunnable(this, 0));
            this.binding.thumbnailBar.setOnTouchListener(this.touchListener);
            this.binding.debugInfoTV.setVisibility(View.GONE);
            this.binding.backIV.setOnClickListener(new FrameRateClickListener(this, 0));
            this.binding.chooseFrameRateView.setFormatRateListener(new FrameRateCallbacks(this));
            this.binding.convertBtnRL.setOnClickListener(new FpsClickListener(this));
            this.binding.saveIV.setOnClickListener(new ConvertClickListener(this));
            this.binding.playIconIV.setOnClickListener(new FrameRateClickListener(this, 1));
            this.binding.finishIV.setOnClickListener(new ToggleInfoClickListener(this));
            this.threadPool = new ThumbManager();
            // The pool is initialised with the processor count + 1 and with the square of 30 dp in
            // pixels.
            this.threadPool.init(Runtime.getRuntime().availableProcessors() + 1, SystemUtils.dpToPx(30.0f) * SystemUtils.dpToPx(30.0f));
            // onStart calls startPlayer again soon after, but the null check in startPlayer makes
            // that a no-op while this player exists.
            this.startPlayer();
            return;
        }
        final String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Thumbnails go back to the pool before the pool itself is released; threadPool is null if
        // onCreate finished early.
        this.releaseThumbnails();
        if (this.threadPool != null) {
            this.threadPool.release();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveBillingEvent(final PurchaseTag purchaseTag) {
        // Only events with kind 1 refresh the wait view (if it was ever created) and the pro
        // banner.
        if (purchaseTag.kind == 1) {
            if (this.waitView != null) {
                this.waitView.refresh();
            }
            this.updateSlowTipVisibility();
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        // After onStop has released the player, this builds a new one that seeks back to the range
        // start.
        if (!this.started) {
            this.startPlayer();
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Releases the player with no follow-up.
        this.stopPlayer(null);
    }

    /**
     * Created on the first call and added to the root layout; later calls return the same view.
     */
    public final HighFrameRateTipView getLoadingView() {
        if (this.loadingView == null) {
            this.loadingView = new HighFrameRateTipView(this);
            this.binding.getRoot().addView(this.loadingView);
        }
        return this.loadingView;
    }

    /**
     * True unless baseIndex is 240 and VipStore.vip is false.
     */
    public final boolean isFpsAllowed() {
        return this.session.baseIndex != 240 || VipStore.vip;
    }

    /**
     * Builds the player for the current entry at the current speed, attaches playCallback and the
     * stored surface (null until surfaceCallback supplies one), then seeks to the range start.
     * Does nothing if a player already exists.
     */
    public final void startPlayer() {
        if (this.player != null) {
            return;
        }
        final CMFrameCvModel currentFrame = this.session.getCurrentFrame();
        this.player = new AudioVideoPlayer(currentFrame.getMediaMetadata(), this.speed);
        // Frame interval in ms: from frameIntervalUs when it is known (33,333 µs → 33), otherwise
        // 1000 / frame rate (30 fps → 33).
        if (currentFrame.getMediaMetadata().frameIntervalUs != 0L) {
            this.player.playerCore.setFrameInterval(currentFrame.getMediaMetadata().frameIntervalUs / 1000L);
        }
        else {
            this.player.playerCore.setFrameInterval(1000L / currentFrame.getFrameRate());
        }
        this.player.playerCore.addListener(this.playCallback);
        this.player.playerCore.setPreviewSurface(this.surface, this.surfaceWidth, this.surfaceHeight);
        final AudioVideoPlayer player = this.player;
        long beginTime;
        if (this.session.isAtFrameRate()) {
            beginTime = this.beginTime;
        }
        else {
            beginTime = 0L;
        }
        // This range start matches the offset that onProgress subtracts.
        player.playerCore.seekTo(beginTime);
    }

    /**
     * Decides whether leaving needs confirmation; without it, the player is released and an
     * ActivityRunnable follows.
     */
    public final void confirmExit() {
        final FrameCache session = this.session;
        boolean b = session.frames.size() > 1;
        final Iterator<Integer> iterator = session.frames.keySet().iterator();
        boolean b2 = false;
        while (iterator.hasNext()) {
            final int intValue = iterator.next();
            // Skips the entry keyed by the source frameRate. With keys {30, 120}, frameRate 30 and
            // entry 120 unsaved, b2 stays false and the dialog shows.
            if (intValue != session.frameRate && ((CMFrameCvModel) session.frames.get(intValue)).isSaved()) {
                b2 = true;
                break;
            }
        }
        // Ask before leaving when other frame rates were converted but none was saved
        if (b && !b2) {
            b = true;
        }
        else {
            b = false;
        }
        if (b) {
            // The dialog is built once and reused on later calls.
            if (this.dialog == null) {
                (this.dialog = new QuitConfirmDialog(this)).listener = new FrameRateCallbacks(this);
            }
            this.dialog.show();
            return;
        }
        this.stopPlayer(new ActivityRunnable(this, 0));
    }

    /**
     * Releases the running player, handing runnable to release4 together with MainHandler.handler.
     * With no player, a non-null runnable runs immediately, so callers get their follow-up either
     * way.
     */
    public final void stopPlayer(final Runnable runnable) {
        if (this.player != null) {
            this.setBottomStatus(3);
            // The listener is removed before release so that playCallback no longer moves the
            // cursor or the icon for this player.
            this.player.playerCore.removeListener(this.playCallback);
            this.player.playerCore.release4(MainHandler.handler, runnable);
            // Cleared so that startPlayer can create the next player.
            this.player = null;
        }
        else if (runnable != null) {
            runnable.run();
        }
    }

    /**
     * Empties the bar, hands every pending thumb back to threadPool, then releases the loader.
     */
    public final void releaseThumbnails() {
        // Each view drops its thumb before the views are removed.
        for (int i = 0; i < this.binding.thumbnailBar.getChildCount(); ++i) {
            ((ThumbnailView) this.binding.thumbnailBar.getChildAt(i)).setThumb(null);
        }
        this.binding.thumbnailBar.removeAllViews();
        // A RejectedExecutionException from recycling ends this block and is ignored.
        try {
            final Iterator<Thumb> iterator = this.pendingThumbs.iterator();
            while (iterator.hasNext()) {
                this.threadPool.recycleThumb(iterator.next());
            }
            this.pendingThumbs.clear();
            final Iterator<Thumb> iterator2 = this.pendingTasks.iterator();
            while (iterator2.hasNext()) {
                this.threadPool.recycleThumb(iterator2.next());
            }
            this.pendingTasks.clear();
        }
        catch (RejectedExecutionException ex) {}
        if (this.thumbTask != null) {
            try {
                // A failed release is logged, and the loader is still dropped.
                this.thumbTask.release();
            }
            catch (Exception ex2) {
                Log.e("FrameRateActivity", "release: ", ex2);
            }
            this.thumbTask = null;
        }
    }

    /**
     * Shows n microseconds as seconds with two decimals, e.g. 2,500,000 → "2.50s".
     */
    public final void showDuration(final long n) {
        this.binding.durationTV.setText("" + this.getResources().getString(R.string.duration) + " " + String.format("%.2f", n * 1.0f / 1000000.0f) + "s");
    }

    /**
     * With b set and the chooser at 120 or 240, the slow-play tip replaces the fps tip. Otherwise
     * the fps tip shows the frameRateOptions string at the index whose chooser rate equals the
     * present rate, or empty text if nothing matches or the match is -1.
     */
    public final void updateSlowPlayTip(final boolean b) {
        final float presentFrameRate = this.binding.chooseFrameRateView.getPresentFrameRate();
        if (presentFrameRate == 120.0f && b) {
            this.binding.fpsTipTV.setVisibility(View.GONE);
            this.binding.slowPlayTipRL.setVisibility(View.VISIBLE);
            this.binding.slowPlayTipTV.setText(this.getResources().getString(R.string.slow_play_tip_120fps));
        }
        else if (presentFrameRate == 240.0f && b) {
            this.binding.fpsTipTV.setVisibility(View.GONE);
            this.binding.slowPlayTipRL.setVisibility(View.VISIBLE);
            this.binding.slowPlayTipTV.setText(this.getResources().getString(R.string.slow_play_tip_240fps));
        }
        else {
            this.binding.fpsTipTV.setVisibility(View.VISIBLE);
            this.binding.slowPlayTipRL.setVisibility(View.GONE);
            for (int i = 0; i < this.binding.chooseFrameRateView.frameRates.size(); ++i) {
                // Compares the float present rate with each integer rate; the shared index links
                // the two lists.
                if (presentFrameRate == ((Integer) this.binding.chooseFrameRateView.frameRates.get(i)).intValue()
                        && this.frameRateOptions.get(i) != -1) {
                    this.binding.fpsTipTV.setText((int) this.frameRateOptions.get(i));
                    return;
                }
            }
            this.binding.fpsTipTV.setText("");
        }
    }

    /**
     * Shows proRL only when isFpsAllowed is false.
     */
    public final void updateSlowTipVisibility() {
        if (this.isFpsAllowed()) {
            this.binding.proRL.setVisibility(View.GONE);
        }
        else {
            this.binding.proRL.setVisibility(View.VISIBLE);
        }
    }

    public final void applySpeed() {
        // currentIndex is compared as a rate: 120 → 0.25, 240 → 0.125, any other value → 1.0.
        if (this.session.currentIndex == 120.0f) {
            this.speed = 0.25f;
        }
        else if (this.session.currentIndex == 240.0f) {
            this.speed = 0.125f;
        }
        else {
            this.speed = 1.0f;
        }
        final AudioVideoPlayer player = this.player;
        if (player != null) {
            // A running player takes the new rate at once through a PlayerTask on its audio
            // executor; otherwise startPlayer passes speed to the next player.
            player.playbackRate = this.speed;
            player.playerCore.runOnAudioExecutor(new PlayerTask(player, 0));
        }
    }

    @Override
    public final void onBackPressed() {
        // Back never finishes directly; confirmExit decides whether to ask first.
        this.confirmExit();
    }

    public final void setBottomStatus(final int status) {
        // Passes the status straight to the play icon; callers use 1 on ready and 3 when stopped,
        // paused or finished.
        this.binding.playIconIV.setStatus(status);
    }

}
