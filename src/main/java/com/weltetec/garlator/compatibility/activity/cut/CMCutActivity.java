/*
 * Lets the user pick a start and end time in a video by dragging two handles along a thumbnail
 * strip, with a live preview on a SurfaceView, and returns the chosen range in the result intent.
 * onCreate builds the view binding, reads the intent extras, loads the media metadata, wires the
 * touch and click listeners and creates the ThumbManager and player. The drag listener writes
 * cutStart and cutEnd, and those become committedStart and committedEnd on release. The player is
 * created in onStart and released in onStop, and pendingCut keeps it released while a confirmed
 * cut is processed. The surface fields cache the preview target, so a player created later can
 * still attach to it.
 */
package com.weltetec.garlator.compatibility.activity.cut;

import android.content.Intent;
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
import com.weltetec.garlator.view.PlayIconView;

import app.dispatch3.ActionRunnable;
import app.tasks.BaseActivity;
import app.binding.ActivityCmCutBinding;
import app.thumb.SystemUtils;
import app.cut.handlers.ActivityTask;
import app.cut.handlers.ClickDispatcher;
import app.cut.handlers.TimelineRunnable;
import app.helper.AppHelper;
import media.MediaMetadata;
import media.MediaType;
import app.preview2.AudioMixPlayer;
import preview.PreviewController;
import app.thumb2.ClipLoader;
import app.thumb2.Thumb;
import app.thumb2.ThumbManager;
import threading.MainHandler;
import app.timeline3.ThumbnailView;
import app.common.CommonUtils;
import app.ui.ChooseVideoFormatView;

import java.util.ArrayList;
import java.util.concurrent.RejectedExecutionException;

public class CMCutActivity extends BaseActivity {
    public static final int DEFAULT_INDEX = 0;
    /**
     * Created lazily by getFormatView and added to the root view hidden.
     */
    public ChooseVideoFormatView formatView;

    /**
     * Simple holder whose value is set by the constructor; label starts out null.
     */
    public final class Holder {
        public String value;
        public String label;

        public Holder(String v) {
            value = v;
        }
    }

    public ActivityCmCutBinding binding;
    public MediaMetadata mediaItem;
    public AudioMixPlayer audioMixPlayer;
    public Surface surface;
    public int surfaceWidth;
    public int surfaceHeight;
    /**
     * Range copied from cutStart and cutEnd only when a handle drag ends.
     */
    public long committedStart;
    public long committedEnd;
    /**
     * Live range in microseconds, rewritten on every drag move; confirmCut reads these values.
     */
    public long cutStart;
    public long cutEnd;
    /**
     * Pixel inset at each end of the handle track, set from 20 dp in onCreate.
     */
    public int edgePaddingPx;
    /**
     * Smallest pixel distance allowed between the two handles; starts at 0 and is derived in
     * onCreate from frame rate and duration.
     */
    public float minCursorGapPx;

    public String mediaPath;
    public boolean needTranscode;
    public long minDuration;
    public boolean showCanvasAspectDialog;
    public int mediaMaxImportSize;
    public ThumbManager thumbManager;
    public ArrayList<Thumb> primaryThumbs = new ArrayList<>();
    public ArrayList<Thumb> secondaryThumbs = new ArrayList<>();
    public ClipLoader clipLoader;

    /**
     * Caches the surface and its size so that initPlayer can attach a player created after the
     * surface exists, and pushes each change to a live player.
     */
    public SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public final void surfaceCreated(SurfaceHolder holder) {
            surface = holder.getSurface();
            // The view's own size is used here, while surfaceChanged uses the size the holder
            // reports.
            surfaceWidth = binding.surfaceView.getWidth();
            surfaceHeight = binding.surfaceView.getHeight();
            Log.e("CutActivity", "surfaceCreated: " + surface + " " + audioMixPlayer + " " + surfaceWidth + " " + surfaceHeight);
            if (audioMixPlayer != null) {
                audioMixPlayer.player.setPreviewSurface(holder.getSurface(), surfaceWidth, surfaceHeight);
            }
        }

        @Override
        public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            surface = holder.getSurface();
            surfaceWidth = width;
            surfaceHeight = height;
            Log.e("CutActivity", "surfaceChanged: " + surface + " " + audioMixPlayer + " " + width + " " + height);
            if (audioMixPlayer != null) {
                audioMixPlayer.player.setPreviewSurface(holder.getSurface(), surfaceWidth, surfaceHeight);
            }
        }

        @Override
        public final void surfaceDestroyed(SurfaceHolder holder) {
            Log.e("CutActivity", "surfaceDestroyed: ");
            // Zeroed so a player created after this point gets no stale surface.
            surface = null;
            surfaceWidth = 0;
            surfaceHeight = 0;
            if (audioMixPlayer != null) {
                audioMixPlayer.player.setPreviewSurface(null, 0, 0);
            }
        }
    };

    /**
     * Set when a transcoding cut starts, so that onStart does not recreate the player during
     * processing.
     */
    public boolean pendingCut;

    /**
     * All callbacks are delivered on MainHandler.handler, which makes it possible to update the
     * views directly from them.
     */
    public final PreviewController.PlaybackListener playbackListener = new PreviewController.PlaybackListener() {
        @Override
        public final void onReady() {
            updatePlayIcon(1);
        }

        @Override
        public final void onFinished() {
            // A finished clip and a pause both show the same icon status.
            updatePlayIcon(3);
        }

        @Override
        public final void onPaused() {
            updatePlayIcon(3);
        }

        @Override
        public final void onProgress(long timeUs) {
            updatePlayCursor(CMCutActivity.this, timeUs);
        }

        @Override
        public final Handler getNotifyHandler() {
            return MainHandler.handler;
        }
    };

    /**
     * Moves the left or right trim handle by changing its layout margin, converts the margin to a
     * time, and shows that time on the caption label while dragging.
     */
    public View.OnTouchListener cursorTouchListener = new View.OnTouchListener() {
        public float leftDownX;
        public int leftStartMargin;
        public float rightDownX;
        public int rightStartMargin;

        @Override
        public final boolean onTouch(View v, MotionEvent event) {
            float curX = event.getRawX();
            int parentW = binding.footerLayout.getWidth();
            RelativeLayout.LayoutParams leftIconLp = (RelativeLayout.LayoutParams) binding.leftIcon.getLayoutParams();
            RelativeLayout.LayoutParams rightIconLp = (RelativeLayout.LayoutParams) binding.rightIcon.getLayoutParams();
            // On touch-down the listener saves the touch x and the handle's starting margin,
            // chosen by view identity, so moves can be measured from that point.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (v == binding.leftIcon) {
                    leftDownX = curX;
                    leftStartMargin = leftIconLp.leftMargin;
                } else if (v == binding.overlayImage) {
                    rightDownX = curX;
                    rightStartMargin = rightIconLp.rightMargin;
                }
            } else {
                RelativeLayout.LayoutParams labelLp = (RelativeLayout.LayoutParams) binding.captionLabel.getLayoutParams();
                // Track width in pixels between the two insets. Example: parent 1080, both icons
                // 40 wide, padding 60 gives 1080 - 80 - 120 = 880.
                float workLineW = parentW - leftIconLp.width - rightIconLp.width - edgePaddingPx * 2;
                long value = 0L;
                if (v.getId() == R.id.leftBlack) {
                    int leftMin = edgePaddingPx;
                    // The margin is clamped between the inset and a bound that keeps the handle at
                    // least minCursorGapPx from the right handle. With workLineW 880, right margin
                    // 60 and gap 20, that bound is 880 - 60 + 120 - 20 = 920.
                    int leftMargin = (int) Math.max(leftMin, Math.min(workLineW - rightIconLp.rightMargin + leftMin * 2 - minCursorGapPx, leftStartMargin + curX - leftDownX));
                    leftIconLp.leftMargin = leftMargin;
                    // Margin to time. A margin of 280 with padding 60 over 880 px gives 0.25, so a
                    // 10 s clip gives 2,500,000 µs.
                    value = (long) ((leftMargin - edgePaddingPx) / workLineW * (float) mediaItem.durationUs);
                    // Centers the caption label over the left handle.
                    labelLp.leftMargin = leftMargin - (labelLp.width - leftIconLp.width) / 2;
                    cutStart = value;
                } else if (v.getId() == R.id.rightBlack) {
                    int rightMin = edgePaddingPx;
                    // Mirror of the left clamp. The right margin grows as the finger moves left,
                    // so the sign of the delta is reversed.
                    int rightMargin = (int) Math.max(rightMin, Math.min(workLineW - leftIconLp.leftMargin + rightMin * 2 - minCursorGapPx, rightStartMargin - curX + rightDownX));
                    rightIconLp.rightMargin = rightMargin;
                    // Measured from the end. A right margin of 280 gives 1 - 220/880 = 0.75, so a
                    // 10 s clip gives 7,500,000 µs.
                    value = (long) ((1.0F - (rightMargin - edgePaddingPx) / workLineW) * (float) mediaItem.durationUs);
                    labelLp.leftMargin = parentW - rightMargin - rightIconLp.width - (labelLp.width - rightIconLp.width) / 2;
                    cutEnd = value;
                }

                binding.captionLabel.setText(AppHelper.formatSecondsDecimal(value));
                binding.leftIcon.setLayoutParams(leftIconLp);
                binding.rightIcon.setLayoutParams(rightIconLp);

                // On release or cancel the label is hidden, the player seeks to the range start,
                // and the live range is committed.
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    binding.captionLabel.setVisibility(View.INVISIBLE);
                    if (audioMixPlayer != null) {
                        audioMixPlayer.seekTo(cutStart);
                    }
                    committedStart = cutStart;
                    committedEnd = cutEnd;
                    updatePlayCursor(CMCutActivity.this, committedStart);
                } else {
                    binding.captionLabel.setVisibility(View.VISIBLE);
                }
            }
            return true;
        }
    };

    /**
     * Tapping or dragging on the thumbnail strip seeks to the matching time, scaled linearly
     * across the strip's width.
     */
    public View.OnTouchListener timelineTouchListener = new View.OnTouchListener() {
        @Override
        public final boolean onTouch(View v, MotionEvent event) {
            // x is clamped to the strip. For a 1000 px strip, a touch at 400 maps to 0.4 of the
            // duration.
            float curX = Math.min(binding.controlsLayout.getWidth(), Math.max(0.0F, event.getX()));
            long timeUs = (long) (mediaItem.durationUs * curX / binding.controlsLayout.getWidth());
            if (audioMixPlayer != null) {
                audioMixPlayer.seekTo(timeUs);
            }
            updatePlayCursor(CMCutActivity.this, timeUs);
            return true;
        }
    };

    public final void updatePlayIcon(int status) {
        binding.playIcon.setStatus(status);
    }

    /**
     * Static, so callers pass the activity explicitly. It places the play cursor over the strip in
     * proportion to timeUs.
     */
    public static void updatePlayCursor(CMCutActivity cmCutActivity, long timeUs) {
        RelativeLayout.LayoutParams playCursorLp = (RelativeLayout.LayoutParams) cmCutActivity.binding.divider.getLayoutParams();
        long duration = cmCutActivity.mediaItem.durationUs;
        // A zero duration would divide by zero below, so the cursor is left where it is.
        if (duration == 0) {
            return;
        }
        // Example: strip 1000 px wide starting at left 30, time 2.5 s of 10 s gives 250 + 30 =
        // 280. The product is computed in long arithmetic before the division.
        playCursorLp.leftMargin = (int) (cmCutActivity.binding.controlsLayout.getWidth() * timeUs / duration + cmCutActivity.binding.controlsLayout.getLeft());
        cmCutActivity.binding.divider.setLayoutParams(playCursorLp);
        Log.e("CutActivity", "updatePlayCursorPosition: " + cmCutActivity.binding.controlsLayout.getLeft() + "  " + timeUs);
    }

    /**
     * Frees the thumbnail strip: it detaches each view's thumb, removes the views, returns both
     * thumb lists to the ThumbManager and releases the clip loader. It must run before
     * thumbManager.release, as onDestroy does.
     */
    public final void clearThumbs() {
        for (int i = 0; i < binding.controlsLayout.getChildCount(); i++) {
            // The cast assumes every child of the strip is a ThumbnailView.
            ThumbnailView view = (ThumbnailView) binding.controlsLayout.getChildAt(i);
            view.setThumb(null);
        }
        binding.controlsLayout.removeAllViews();
        try {
            for (Thumb thumb : primaryThumbs) {
                thumbManager.recycleThumb(thumb);
            }
            primaryThumbs.clear();
            for (Thumb thumb : secondaryThumbs) {
                thumbManager.recycleThumb(thumb);
            }
            secondaryThumbs.clear();
        } catch (RejectedExecutionException e) {
        }
        if (clipLoader != null) {
            try {
                clipLoader.release();
            } catch (Exception e) {
                Log.e("CutActivity", "release: ", e);
            }
            // Nulled so a second call skips the release.
            clipLoader = null;
        }
    }

    /**
     * Confirms the live range. A transcoding clip first releases the player and then runs
     * ActivityTask with the chosen index; otherwise the activity finishes at once with the source
     * path.
     */
    public final void confirmCut(final int selectIndex) {
        long cutStart = this.cutStart;
        long duration = cutEnd - cutStart;
        // 90 seconds in microseconds: 90,000,000.
        long maxDuration = 1000 * 90 * 1000L;
        // Clips under 90 s that need transcoding are processed after the player is released
        if (needTranscode && duration < maxDuration) {
            setWaitScreen(true);
            // Set before the release, so an onStart arriving while the task runs leaves the player
            // down.
            pendingCut = true;
            releasePlayer(new ActivityTask(this, selectIndex, 0));
        } else {
            finishWithResult(mediaItem.filePath, selectIndex, cutStart, cutEnd);
        }
    }

    /**
     * Returns the path as a one-element String array, the type as ASPECT_TYPE, and the range in
     * microseconds, then closes the activity.
     */
    public final void finishWithResult(String mediaPath, int type, long startUs, long endUs) {
        Intent intent = new Intent();
        intent.putExtra("media_path", new String[]{mediaPath});
        intent.putExtra("ASPECT_TYPE", type);
        intent.putExtra("cut_activity_begin_time", startUs);
        intent.putExtra("cut_activity_end_time", endUs);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Creates the view on first use and adds it hidden to the root; later calls return the same
     * instance.
     */
    public final ChooseVideoFormatView getFormatView() {
        if (this.formatView == null) {
            ChooseVideoFormatView view = new ChooseVideoFormatView(this);
            this.formatView = view;
            binding.getRoot().addView(view);
            this.formatView.setVisibility(View.GONE);
        }
        return this.formatView;
    }

    /** A failed or cancelled resize leaves the wait screen and brings the preview back. */
    public final void handleResizeAbort() {
        setWaitScreen(false);
        initPlayer();
    }

    /**
     * Does nothing while a player exists, so onStart, onCreate and handleResizeAbort can all call
     * it. The new player attaches to the cached surface, which may still be null until
     * surfaceCreated supplies it, and starts at cutStart.
     */
    public final void initPlayer() {
        if (audioMixPlayer != null) {
            return;
        }
        audioMixPlayer = new AudioMixPlayer(mediaItem);
        audioMixPlayer.player.addListener(playbackListener);
        audioMixPlayer.player.setPreviewSurface(surface, surfaceWidth, surfaceHeight);
        audioMixPlayer.seekTo(cutStart);
    }

    /**
     * With a live player this shows the paused icon, detaches the listener so no further callbacks
     * arrive, and hands afterRelease to release4 on the main handler. The field is nulled at once,
     * so initPlayer can build a new player. With no player, afterRelease runs right away.
     */
    public final void releasePlayer(final Runnable afterRelease) {
        if (audioMixPlayer != null) {
            updatePlayIcon(3);
            audioMixPlayer.player.removeListener(playbackListener);
            audioMixPlayer.player.release4(MainHandler.handler, afterRelease);
            audioMixPlayer = null;
        } else if (afterRelease != null) {
            afterRelease.run();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen stays on during preview.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Each required view is looked up in turn, and id always holds the last one tried. The
        // first missing view falls through to the exception at the end of the method, which names
        // that resource.
        View inflate = getLayoutInflater().inflate(R.layout.activity_cm_cut, null, false);
        int id = R.id.bottomColumnRL;
        RelativeLayout bottomColumnRL = (RelativeLayout) CommonUtils.findChildViewById(inflate, id);
        if (bottomColumnRL != null) {
            id = R.id.btn_back;
            ImageView btnBack = (ImageView) CommonUtils.findChildViewById(inflate, id);
            if (btnBack != null) {
                id = R.id.btn_confirm;
                ImageView btnConfirm = (ImageView) CommonUtils.findChildViewById(inflate, id);
                if (btnConfirm != null) {
                    id = R.id.cursorTimeLabel;
                    TextView cursorTimeLabel = (TextView) CommonUtils.findChildViewById(inflate, id);
                    if (cursorTimeLabel != null) {
                        id = R.id.leftBlack;
                        ImageView leftBlack = (ImageView) CommonUtils.findChildViewById(inflate, id);
                        if (leftBlack != null) {
                            id = R.id.leftCursor;
                            ImageView leftCursor = (ImageView) CommonUtils.findChildViewById(inflate, id);
                            if (leftCursor != null) {
                                id = R.id.playControlRL;
                                RelativeLayout playControlRL = (RelativeLayout) CommonUtils.findChildViewById(inflate, id);
                                if (playControlRL != null) {
                                    id = R.id.playCursor;
                                    View playCursor = CommonUtils.findChildViewById(inflate, id);
                                    if (playCursor != null) {
                                        id = R.id.playIconView;
                                        PlayIconView playIconView = (PlayIconView) CommonUtils.findChildViewById(inflate, id);
                                        if (playIconView != null) {
                                            id = R.id.playTimeLabel;
                                            TextView playTimeLabel = (TextView) CommonUtils.findChildViewById(inflate, id);
                                            if (playTimeLabel != null) {
                                                id = R.id.progressColumnRL;
                                                RelativeLayout progressColumnRL = (RelativeLayout) CommonUtils.findChildViewById(inflate, id);
                                                if (progressColumnRL != null) {
                                                    id = R.id.rightBlack;
                                                    ImageView rightBlack = (ImageView) CommonUtils.findChildViewById(inflate, id);
                                                    if (rightBlack != null) {
                                                        id = R.id.rightCursor;
                                                        ImageView rightCursor = (ImageView) CommonUtils.findChildViewById(inflate, id);
                                                        if (rightCursor != null) {
                                                            id = R.id.rl_sv_container;
                                                            RelativeLayout rlSvContainer = (RelativeLayout) CommonUtils.findChildViewById(inflate, id);
                                                            if (rlSvContainer != null) {
                                                                id = R.id.surfaceView;
                                                                SurfaceView surfaceView = (SurfaceView) CommonUtils.findChildViewById(inflate, id);
                                                                if (surfaceView != null) {
                                                                    id = R.id.thumbnailBar;
                                                                    LinearLayout thumbnailBar = (LinearLayout) CommonUtils.findChildViewById(inflate, id);
                                                                    if (thumbnailBar != null) {
                                                                        id = R.id.timeAxisRL;
                                                                        RelativeLayout timeAxisRL = (RelativeLayout) CommonUtils.findChildViewById(inflate, id);
                                                                        if (timeAxisRL != null) {
                                                                            id = R.id.topColumnRL;
                                                                            RelativeLayout topColumnRL = (RelativeLayout) CommonUtils.findChildViewById(inflate, id);
                                                                            if (topColumnRL != null) {
                                                                                binding = new ActivityCmCutBinding((RelativeLayout) inflate, btnBack, btnConfirm, cursorTimeLabel, leftBlack, leftCursor, playCursor, playIconView, rightBlack, rightCursor, rlSvContainer, surfaceView, thumbnailBar, timeAxisRL, 0);
                                                                                setContentView(binding.getRoot());
                                                                                Intent intent = getIntent();
                                                                                mediaPath = intent.getStringExtra("media_path");
                                                                                // Defaults when an extra is absent: transcoding on,
                                                                                // no minimum duration (-1), dialog off, import size
                                                                                // 1920.
                                                                                needTranscode = intent.getBooleanExtra("need_transcode", true);
                                                                                minDuration = intent.getLongExtra("min_duration", -1L);
                                                                                showCanvasAspectDialog = intent.getBooleanExtra("show_canvas_aspect_dialog", false);
                                                                                mediaMaxImportSize = intent.getIntExtra("media_max_import_size", 1920);

                                                                                // A missing or empty path finishes the activity
                                                                                // before any listener, thumb manager or player is
                                                                                // set up.
                                                                                boolean mediaPathInvalid = mediaPath == null || mediaPath.equals("");
                                                                                if (!mediaPathInvalid) {
                                                                                    mediaItem = MediaMetadata.create(MediaType.VIDEO, mediaPath);
                                                                                    this.committedStart = 0;
                                                                                    this.cutStart = 0;
                                                                                    // The range starts out as the whole clip.
                                                                                    this.committedEnd = mediaItem.durationUs;
                                                                                    this.cutEnd = committedEnd;
                                                                                    // Cursor gap: at least one frame wide, at most 0.1 s of the screen width
                                                                                    minCursorGapPx = Math.max(SystemUtils.getScreenWidth() * (float) (1.0 / mediaItem.frameRate / (mediaItem.durationUs / 1E6f)), minCursorGapPx);
                                                                                    // Example: a 1080 px screen, 30 fps and a 10 s clip
                                                                                    // give 1080 × (1/30)/10 = 3.6 px from the line
                                                                                    // above. The cap here is 1080 × 0.1/10 = 10.8 px, so
                                                                                    // the gap stays at 3.6. The cap only wins when a
                                                                                    // frame lasts longer than 0.1 s.
                                                                                    minCursorGapPx = Math.min(SystemUtils.getScreenWidth() * (0.1f / (mediaItem.durationUs / 1E6f)), minCursorGapPx);
                                                                                }
                                                                                if (mediaPathInvalid) {
                                                                                    finish();
                                                                                    return;
                                                                                }

                                                                                edgePaddingPx = SystemUtils.dpToPx(20.0F);
                                                                                binding.playIcon.setIcons(R.drawable.adavnced_btn_play, R.drawable.icon_cut_play_view_preparing, R.drawable.adavnced_btn_pause);
                                                                                binding.surfaceView.getHolder().addCallback(surfaceCallback);
                                                                                // Posted, so these runnables run after layout, once
                                                                                // the views have real sizes.
                                                                                binding.toolbar.post(new ActionRunnable(this, 10));
                                                                                binding.controlsLayout.post(new TimelineRunnable(this, 0));
                                                                                binding.leftIcon.setOnTouchListener(cursorTouchListener);
                                                                                // Both handles share one listener; it tells them
                                                                                // apart by the touched view.
                                                                                binding.overlayImage.setOnTouchListener(cursorTouchListener);
                                                                                binding.controlsLayout.setOnTouchListener(timelineTouchListener);

                                                                                // One dispatcher serves the play button and two
                                                                                // image views.
                                                                                ClickDispatcher listener = new ClickDispatcher(CMCutActivity.this, 0);
                                                                                binding.playIcon.setOnClickListener(listener);
                                                                                binding.thumbnail.setOnClickListener(listener);
                                                                                binding.secondaryImage.setOnClickListener(listener);

                                                                                thumbManager = new ThumbManager();
                                                                                // One thread per core plus one, with a size argument
                                                                                // of 30 dp squared in pixels; for example, 90 × 90 =
                                                                                // 8100 at 3x density.
                                                                                int threadNum = Runtime.getRuntime().availableProcessors() + 1;
                                                                                int thumbSize = SystemUtils.dpToPx(30.0F);
                                                                                thumbManager.init(threadNum, SystemUtils.dpToPx(30.0F) * thumbSize);
                                                                                // The player is created here as well as in onStart;
                                                                                // the null check in initPlayer makes the second call
                                                                                // do nothing.
                                                                                initPlayer();
                                                                                return;
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Reached only when one of the required views was not found.
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(id)));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Thumbs are recycled through thumbManager, so this must come before the manager is
        // released.
        clearThumbs();
        if (thumbManager != null) {
            thumbManager.release();
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        // While a transcoding cut is pending, the player stays released.
        if (!pendingCut) {
            initPlayer();
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Releases with no follow-up; onStart creates a fresh player when the activity returns.
        releasePlayer(null);
    }

    @Override
    public final void onBackPressed() {
        // Back does not finish directly: the player is released first, and then TimelineRunnable
        // runs with argument 1.
        releasePlayer(new TimelineRunnable(this, 1));
    }

}
