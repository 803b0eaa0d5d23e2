/*
 * Shows a video chosen by file path in a preview surface, with a progress strip and a trim bar
 * that has a draggable handle at each end. onCreate checks the layout and the input, works out the
 * smallest pixel gap allowed between the handles, wires the listeners, and creates the player.
 * onStart and onStop create and release that player. The surface callbacks cache the current
 * surface so that a player created later still receives it. Player progress, taps on the strip,
 * and released handle drags all move the same play cursor through updatePlayCursorPosition, and
 * every player callback is delivered on the main handler.
 */
package com.weltetec.garlator.test;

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

import app.dispatch3.ActionRunnable;

import app.tasks.BaseActivity;

import app.binding.ActivityCmCutBinding;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.view.PlayIconView;

import app.common.CommonUtils;

import app.dispatch.ClickDispatcher;
import app.dispatch.ConvertPreviewLayoutRunnable;

import threading.MainHandler;

import app.helper.AppHelper;

import media.MediaMetadata;
import media.MediaType;

import preview2.PreviewController;

import app.preview.SoftDecodePlayer;

import app.thumb2.ClipLoader;
import app.thumb2.ThumbManager;

import app.thumb.SystemUtils;
import app.thumb.ToastUtils;

import java.util.ArrayList;

public class VideoConvertPreviewTestActivity extends BaseActivity {
    public static final int ZERO_VALUE = 0;
    public ActivityCmCutBinding binding;
    public ArrayList thumbnailsA = new ArrayList<>();
    public ArrayList thumbnailsB = new ArrayList<>();

    public MediaMetadata video;//基准的视频的信息
    /**
     * Committed trim start and end. Both change only when a handle drag ends, taking their values
     * from playPositionUs and endPositionUs.
     */
    public long leftTrimUs;
    public long rightTrimUs;
    /**
     * Start position set by the left handle while it is dragged, and the seek target each time
     * preparePlayer builds a new player.
     */
    public long playPositionUs;
    /**
     * End position set by the right handle while it is dragged, copied into rightTrimUs when the
     * drag ends.
     */
    public long endPositionUs;

    /**
     * Smallest gap in pixels the touch handler keeps between the two handles. It starts at 0 and
     * is set once in onCreate.
     */
    public float maxZoomScale;
    /**
     * Pixel inset at each end of the trim track, 20dp, used both as the smallest handle margin and
     * as the origin of the time mapping.
     */
    public int handleInset;
    
    public ThumbManager executor;
    public ClipLoader frameExtractor;
    /**
     * Last surface reported by the SurfaceHolder callbacks, kept with its size so preparePlayer
     * can pass it to a new player. It is null before creation and after destruction.
     */
    public Surface surface;
    public int surfaceWidth;
    public int surfaceHeight;
    public SoftDecodePlayer player;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        boolean ok = true;
        final View root = getLayoutInflater().inflate(R.layout.activity_video_convert_preview_test, null, false);
        final ImageView btnBack = (ImageView) CommonUtils.findChildViewById(root, R.id.btn_back);
        final ImageView btnConfirm = (ImageView) CommonUtils.findChildViewById(root, R.id.btn_confirm);
        final TextView cursorTimeLabel = (TextView) CommonUtils.findChildViewById(root, R.id.cursorTimeLabel);
        final ImageView leftBlack = (ImageView) CommonUtils.findChildViewById(root, R.id.leftBlack);
        final ImageView leftCursor = (ImageView) CommonUtils.findChildViewById(root, R.id.leftCursor);
        final View playCursor = CommonUtils.findChildViewById(root, R.id.playCursor);
        final PlayIconView playIconView = (PlayIconView) CommonUtils.findChildViewById(root, R.id.playIconView);
        final ImageView rightBlack = (ImageView) CommonUtils.findChildViewById(root, R.id.rightBlack);
        final ImageView rightCursor = (ImageView) CommonUtils.findChildViewById(root, R.id.rightCursor);
        final RelativeLayout svContainer = (RelativeLayout) CommonUtils.findChildViewById(root, R.id.rl_sv_container);
        final SurfaceView surfaceView = (SurfaceView) CommonUtils.findChildViewById(root, R.id.surfaceView);
        final LinearLayout thumbnailBar = (LinearLayout) CommonUtils.findChildViewById(root, R.id.thumbnailBar);
        final RelativeLayout timeAxisRL = (RelativeLayout) CommonUtils.findChildViewById(root, R.id.timeAxisRL);

        // Reports only the first missing view, in this fixed order, and throws with its resource
        // name. bottomColumnRL, playControlRL, playTimeLabel, progressColumnRL and topColumnRL are
        // only checked here and are not passed to the binding.
        int missingId = 0;
        if ((RelativeLayout) CommonUtils.findChildViewById(root, R.id.bottomColumnRL) == null) {
            missingId = R.id.bottomColumnRL;
        } else if (btnBack == null) {
            missingId = R.id.btn_back;
        } else if (btnConfirm == null) {
            missingId = R.id.btn_confirm;
        } else if (cursorTimeLabel == null) {
            missingId = R.id.cursorTimeLabel;
        } else if (leftBlack == null) {
            missingId = R.id.leftBlack;
        } else if (leftCursor == null) {
            missingId = R.id.leftCursor;
        } else if ((RelativeLayout) CommonUtils.findChildViewById(root, R.id.playControlRL) == null) {
            missingId = R.id.playControlRL;
        } else if (playCursor == null) {
            missingId = R.id.playCursor;
        } else if (playIconView == null) {
            missingId = R.id.playIconView;
        } else if ((TextView) CommonUtils.findChildViewById(root, R.id.playTimeLabel) == null) {
            missingId = R.id.playTimeLabel;
        } else if ((RelativeLayout) CommonUtils.findChildViewById(root, R.id.progressColumnRL) == null) {
            missingId = R.id.progressColumnRL;
        } else if (rightBlack == null) {
            missingId = R.id.rightBlack;
        } else if (rightCursor == null) {
            missingId = R.id.rightCursor;
        } else if (svContainer == null) {
            missingId = R.id.rl_sv_container;
        } else if (surfaceView == null) {
            missingId = R.id.surfaceView;
        } else if (thumbnailBar == null) {
            missingId = R.id.thumbnailBar;
        } else if (timeAxisRL == null) {
            missingId = R.id.timeAxisRL;
        } else if ((RelativeLayout) CommonUtils.findChildViewById(root, R.id.topColumnRL) == null) {
            missingId = R.id.topColumnRL;
        }
        if (missingId != 0) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(missingId)));
        }

        binding = new ActivityCmCutBinding((RelativeLayout) root, btnBack, btnConfirm, cursorTimeLabel, leftBlack, leftCursor,
                playCursor, playIconView, rightBlack, rightCursor, svContainer, surfaceView, thumbnailBar, timeAxisRL, 1);
        setContentView(binding.getRoot());

        // A missing or empty path leaves ok false, so the activity finishes before any listener or
        // player is set up.
        final String path = getIntent().getStringExtra("INPUT_VIDEO_PATH");
        if (path == null || path.equals("")) {
            ok = false;
        }
        if (ok) {
            video = MediaMetadata.create(MediaType.VIDEO, path);
            // Invalid metadata shows a toast and ends the activity.
            if (!video.isValid()) {
                ToastUtils.showShortToast("mmd is not ok");
                ok = false;
            }
            leftTrimUs = 0;
            playPositionUs = 0;
            rightTrimUs = video.durationUs;
            this.endPositionUs = rightTrimUs;

            // Both bounds are scaled to screen pixels for the whole duration. The first is the
            // width of one frame and the second is the width of 0.1 s, and the smaller wins.
            // Example: a 10 s clip at 30 fps on a 1080 px screen gives 3.6 px against 10.8 px, so
            // 3.6. At 5 fps the frame width is 21.6 px, so the cap of 10.8 px is used.
            maxZoomScale = Math.max((float) (1.0 / video.frameRate / (video.durationUs / 1e6f)) * SystemUtils.getScreenWidth(), maxZoomScale);
            maxZoomScale = Math.min((0.1f / (video.durationUs / 1e6f)) * SystemUtils.getScreenWidth(), maxZoomScale);
        }

        if (!ok) {
            finish();
            return;
        }

        this.handleInset = SystemUtils.dpToPx(20);
        binding.playIcon.setIcons(R.drawable.adavnced_btn_play, R.drawable.icon_cut_play_view_preparing, R.drawable.adavnced_btn_pause);
        binding.surfaceView.getHolder().addCallback(this.surfaceCallback);

        // Posting queues these runnables on the UI thread to run after onCreate returns.
        binding.toolbar.post(new ConvertPreviewLayoutRunnable(this, 0));
        binding.controlsLayout.post(new ActionRunnable(this, 18));
        binding.leftIcon.setOnTouchListener(cursorTouchListener);
        binding.overlayImage.setOnTouchListener(cursorTouchListener);
        binding.controlsLayout.setOnTouchListener(progressTouchListener);
        final ClickDispatcher clickListener = new ClickDispatcher(this, 1);
        binding.playIcon.setOnClickListener(clickListener);
        binding.thumbnail.setOnClickListener(clickListener);
        binding.secondaryImage.setOnClickListener(clickListener);

        // The executor is given the processor count plus one and the square of 30dp in pixels.
        this.executor = new ThumbManager();
        this.executor.init(Runtime.getRuntime().availableProcessors() + 1, SystemUtils.dpToPx(30) * SystemUtils.dpToPx(30));
        // Creates the player here. The preparePlayer call in the following onStart then returns at
        // once because a player already exists.
        preparePlayer();
    }

    @Override
    public final void onStart() {
        super.onStart();
        preparePlayer();
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Releasing on every stop means onStart must build a fresh player, which seeks back to
        // playPositionUs.
        releasePlayer(null);
    }

    /**
     * Drag handler shared by both trim handles. It returns true for every event so it keeps
     * receiving moves and the release after ACTION_DOWN.
     */
    public View.OnTouchListener cursorTouchListener = new View.OnTouchListener() {

        // Raw X and starting margin recorded at touch-down for each handle, so each move applies
        // the total finger travel to the original margin.
        private float downRawXLeft;
        private float downRawXRight;
        private int startRightMargin;
        private int startLeftMargin;

        @Override
        public boolean onTouch(final View view, final MotionEvent event) {
            final float rawX = event.getRawX();
            final int footerLayoutWidth = binding.footerLayout.getWidth();
            final RelativeLayout.LayoutParams leftLp = (RelativeLayout.LayoutParams) binding.rightIcon.getLayoutParams();
            final RelativeLayout.LayoutParams rightLp = (RelativeLayout.LayoutParams) binding.closeIcon.getLayoutParams();
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // At touch-down the handle is matched by binding field identity. Later events are
                // matched by view resource id.
                if (view == binding.leftIcon) {
                    this.downRawXLeft = rawX;
                    this.startLeftMargin = leftLp.leftMargin;
                } else if (view == binding.overlayImage) {
                    this.downRawXRight = rawX;
                    this.startRightMargin = rightLp.rightMargin;
                }
            } else {
                final RelativeLayout.LayoutParams captionLp = (RelativeLayout.LayoutParams) binding.captionLabel.getLayoutParams();
                // Usable track width in pixels: the footer width minus both handle widths and both
                // insets. Example: a 1000 px footer, 40 px handles and a 60 px inset give 800.
                final float v2 = footerLayoutWidth - leftLp.width - rightLp.width - handleInset * 2;
                long newStartUs = 0;
                if (view.getId() == R.id.leftBlack) {
                    // Clamps the left margin between the inset and a limit that keeps it
                    // maxZoomScale pixels short of the right handle. The time then scales
                    // linearly: with v2 = 800 and inset 60, a margin of 460 gives (460 - 60) /
                    // 800, which is half the duration.
                    int newLeft = (int) (Math.max(handleInset, Math.min(v2 - rightLp.rightMargin + handleInset * 2 - maxZoomScale, (this.startLeftMargin + rawX - downRawXLeft))));
                    leftLp.leftMargin = newLeft;
                    newStartUs = (long) (video.durationUs * ((newLeft - handleInset) / v2));
                    // Centres the caption over the handle by shifting it left by half the width
                    // difference between caption and handle.
                    captionLp.leftMargin = newLeft - (captionLp.width - leftLp.width) / 2;
                    playPositionUs = newStartUs;
                } else if (view.getId() == R.id.rightBlack) {
                    // The right margin grows as the finger moves left, which is why the raw delta
                    // is subtracted. The time counts back from the end: a margin equal to the
                    // inset gives the full duration.
                    int newRight = (int) (Math.max(handleInset, Math.min(v2 - leftLp.leftMargin + handleInset * 2 - maxZoomScale, (this.startRightMargin - rawX + downRawXRight))));
                    rightLp.rightMargin = newRight;
                    newStartUs = (long) (video.durationUs * (1 - (newRight - handleInset) / v2));
                    // The caption position is measured from the left edge, so it is derived from
                    // the footer width minus the right margin and the handle width.
                    captionLp.leftMargin = footerLayoutWidth - newRight - rightLp.width - ((captionLp.width - rightLp.width) / 2);
                    endPositionUs = newStartUs;
                }
                // For an event on a view whose id matches neither handle, newStartUs stays 0 and
                // the caption shows zero.
                binding.captionLabel.setText(AppHelper.formatSecondsDecimal(newStartUs));
                binding.rightIcon.setLayoutParams(leftLp);
                binding.closeIcon.setLayoutParams(rightLp);
                // The caption shows only while the finger is down. Releasing or cancelling hides
                // it and commits the trim.
                if (event.getAction() != MotionEvent.ACTION_UP && event.getAction() != MotionEvent.ACTION_CANCEL) {
                    binding.captionLabel.setVisibility(View.VISIBLE);
                } else {
                    binding.captionLabel.setVisibility(View.INVISIBLE);
                    if (player != null) {
                        // Seeks to the left-handle position even when the right handle was
                        // dragged, so playback restarts from the trim start.
                        player.seekTo(playPositionUs);
                    }
                    long leftStartUs = leftTrimUs = playPositionUs;
                    rightTrimUs = endPositionUs;
                    updatePlayCursorPosition(VideoConvertPreviewTestActivity.this, leftStartUs);
                }
            }
            return true;
        }
    };

    public SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceChanged(final SurfaceHolder holder, final int format, final int width, final int height) {
            // Caches the surface and its size even when no player exists, so a player built later
            // by preparePlayer receives them.
            surface = holder.getSurface();
            surfaceWidth = width;
            surfaceHeight = height;
            Log.e(TAG, "surfaceChanged: " + surface + " " + player + " " + width + " " + height);
            if (player != null) {
                player.setPreviewSurface(holder.getSurface(), surfaceWidth, surfaceHeight);
            }
        }

        @Override
        public void surfaceCreated(final SurfaceHolder holder) {
            surface = holder.getSurface();
            // In surfaceCreated the size comes from the SurfaceView itself, because the callback
            // carries no dimensions.
            surfaceWidth = binding.surfaceView.getWidth();
            surfaceHeight = binding.surfaceView.getHeight();
            Log.e(TAG, "surfaceCreated: " + surface + " " + player + " " + surfaceWidth + " " + surfaceHeight);
            if (player != null) {
                player.setPreviewSurface(holder.getSurface(), surfaceWidth, surfaceHeight);
            }
        }

        @Override
        public void surfaceDestroyed(final SurfaceHolder holder) {

            Log.e(TAG, "surfaceDestroyed: ");
            // Clears the cache and passes a null surface, so the player stops drawing to the
            // destroyed surface.
            surface = null;
            surfaceWidth = 0;
            surfaceHeight = 0;
            if (player != null) {
                player.setPreviewSurface(null, surfaceWidth, surfaceHeight);
            }
        }
    };

    /**
     * Idempotent: a second call returns while a player exists. The surface may still be null here,
     * in which case the surface callbacks supply it later.
     */
    public final void preparePlayer() {
        if (this.player != null) {
            return;
        }

        this.player = new SoftDecodePlayer(this.video);
        this.player.addListener(this.playerListener);
        this.player.setPreviewSurface(this.surface, this.surfaceWidth, this.surfaceHeight);
        this.player.seekTo(this.playPositionUs);
    }

    /**
     * Runs completion through release2 when there is a player, or synchronously right away when
     * there is none.
     */
    public final void releasePlayer(Runnable completion) {
        if (this.player != null) {
            this.setPlayStatus(3);
            // The listener is detached before release, so no progress or status callback arrives
            // for a player this activity has dropped. Nulling the field lets preparePlayer build a
            // new one.
            this.player.removeListener(this.playerListener);
            this.player.release2(MainHandler.handler, completion);
            this.player = null;
        } else if(completion!=null){
            completion.run();
        }
    }

    /**
     * Player callbacks that drive the play icon and the cursor. onResumed and onEnded set the same
     * status that releasePlayer sets.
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
        public void onEnded() {
            setPlayStatus(3);
        }

        @Override
        public void onProgress(long positionUs) {
            updatePlayCursorPosition(VideoConvertPreviewTestActivity.this, positionUs);
        }

        // Having callbacks delivered on the main handler lets them change views directly.
        @Override
        public Handler getNotifyHandler() {
            return MainHandler.handler;
        }
    };

    /**
     * Maps a position in microseconds to a left margin for the divider: the fraction of the
     * duration times the strip width, plus the strip's left offset in its parent. Example: an 800
     * px strip at left 100 and 5 s of 10 s gives 500. The arithmetic is long integer division, so
     * a zero duration throws.
     */
    public static void updatePlayCursorPosition(VideoConvertPreviewTestActivity activity, long positionUs) {
        final RelativeLayout.LayoutParams leftLp = (RelativeLayout.LayoutParams) activity.binding.divider.getLayoutParams();
        leftLp.leftMargin = (int) (activity.binding.controlsLayout.getWidth() * positionUs / activity.video.durationUs + activity.binding.controlsLayout.getLeft());
        activity.binding.divider.setLayoutParams(leftLp);
        Log.e(activity.TAG, "updatePlayCursorPosition: " + activity.binding.controlsLayout.getLeft() + "  " + positionUs);
    }

    /**
     * Seeks on every touch event, including down, move and up, so dragging along the strip scrubs
     * continuously.
     */
    public View.OnTouchListener progressTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(final View view, final MotionEvent event) {
            // The touch X is local to the strip and clamped to its width, so drags past either
            // edge pin to 0 or the full duration. Example: x = 200 on an 800 px strip of a 10 s
            // clip gives 2.5 s.
            final float touchX = Math.min(binding.controlsLayout.getWidth(), Math.max(0, event.getX()));
            final long newValue = (long) (video.durationUs * touchX / binding.controlsLayout.getWidth());
            if (player != null) {
                player.seekTo(newValue);
            }
            updatePlayCursorPosition(VideoConvertPreviewTestActivity.this, newValue);
            return true;
        }
    };

    public final void setPlayStatus(int i) {
        binding.playIcon.setStatus(i);
    }

}
