package com.weltetec.garlator.activity.template;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.accarunit.slowmotion.cn.R;
import com.prilaren.libtemplate.bean.res.ClipResBean;
import com.weltetec.garlator.activity.template.views.CustomHScrollView;
import com.weltetec.garlator.activity.template.views.MaskView;
import com.weltetec.garlator.activity.template.views.TouchMatrixView;
import com.weltetec.garlator.activity.template.views.TouchView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.binding.MediaSelectViewHolder;
import app.garlator.callbacks.TrimCropAnimationListener;
import app.garlator.callbacks.TrimCropCallback;
import app.garlator.callbacks.TrimCropClickListener;
import app.garlator.callbacks.TrimCropConfirmListener;
import app.garlator.callbacks.TrimCropLayoutRunnable;
import app.garlator.callbacks.TrimCropPlaybackListener;
import app.garlator.callbacks.TrimCropScrollListener;
import app.garlator.callbacks.TrimCropSetupRunnable;
import app.garlator.callbacks.TrimTouchListener;
import app.tasks.BaseActivity;
import app.thumb.SystemUtils;
import app.thumb2.ClipLoader;
import app.thumb2.ThumbManager;
import app.timeline4.SegmentView;
import playback.engine.NormalPlayer;

/**
 * Trims and crops one clip of a template. The video plays inside a window of the template's
 * aspect (EXTRA_SIZE), where it is panned and pinched to choose the crop. With EXTRA_CUT a range is
 * chosen between two handles over the whole video; otherwise the clip keeps its length and the
 * thumbnail strip scrolls under a fixed box to choose its start. The result carries EXTRA_TRIM and
 * EXTRA_CROP.
 */
public class TrimCropActivity extends BaseActivity {
    public static final int ZERO_VALUE = 0;
    /** Width of the box that stands for the clip's length over the strip. */
    public static final int TRIM_BOX_WIDTH = SystemUtils.dpToPx(300F);
    /** Width of the strip for the part of the video that the box covers. */
    public static final int THUMB_BAR_WIDTH = TRIM_BOX_WIDTH;
    /** The shortest range that the handles leave. */
    public static final long MIN_RANGE_US = 500_000L;

    public MediaSelectViewHolder binding;
    public ClipResBean.ResInfo resInfo;
    public float cropAspect = 1F;
    public boolean isRangeTrim, isFixedTrim;
    public long rangeStart, rangeEnd;
    public long startTime, clipDuration, videoDuration;
    public boolean restoreScroll;
    public long scrollTime;

    public NormalPlayer player;
    public ThumbManager thumbManager;
    public ClipLoader clipLoader;
    public SegmentView timelineScale;
    public final List thumbs = new ArrayList();
    public final List recycledThumbs = new ArrayList();

    /** The source region that the player shows: left, top, width, height in source pixels. */
    public float[] texMatrix;
    public boolean cropAnimDone = true;
    /** The chosen crop in source pixels; null until the view is laid out. */
    public float[] cropValues;
    /** The crop window and the saved crop, left, top, width, height in touch view pixels. */
    public float[] targetRect, initRect;
    /** Top-left and bottom-right corners of the video, as laid out and as the touch matrix maps them. */
    public final float[] srcPoints = new float[4];
    public final float[] mappedPoints = new float[4];
    public final float[] cropVertices = new float[4];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View rootView = getLayoutInflater().inflate(R.layout.activity_template_trim_crop, null, false);
        binding = new MediaSelectViewHolder(
                (FrameLayout) rootView.findViewById(R.id.trim_container),
                rootView.findViewById(R.id.trim_btn_back),
                rootView.findViewById(R.id.trim_btn_done),
                rootView.findViewById(R.id.trim_cursor),
                rootView.findViewById(R.id.trim_title),
                rootView.findViewById(R.id.trim_scroll),
                rootView.findViewById(R.id.trim_btn_play),
                rootView.findViewById(R.id.trim_left_panel),
                rootView.findViewById(R.id.trim_right_panel),
                rootView.findViewById(R.id.trim_handle_start),
                rootView.findViewById(R.id.trim_crop_mask),
                rootView.findViewById(R.id.trim_box_mask),
                rootView.findViewById(R.id.trim_mask_extra),
                rootView.findViewById(R.id.trim_side),
                rootView.findViewById(R.id.trim_subtitle),
                rootView.findViewById(R.id.trim_loading),
                rootView.findViewById(R.id.trim_handle_end),
                (RelativeLayout) rootView,
                rootView.findViewById(R.id.trim_toolbar),
                rootView.findViewById(R.id.trim_surface),
                rootView.findViewById(R.id.trim_thumbs),
                rootView.findViewById(R.id.trim_bottom_bar),
                rootView.findViewById(R.id.trim_duration),
                rootView.findViewById(R.id.trim_touch));
        setContentView(binding.getRoot());

        resInfo = getIntent().getParcelableExtra("EXTRA_INFO");
        cropAspect = getIntent().getFloatExtra("EXTRA_SIZE", 1F);
        isRangeTrim = getIntent().getBooleanExtra("EXTRA_CUT", false);
        isFixedTrim = !isRangeTrim;
        videoDuration = resInfo.srcDuration;
        long trimDuration = resInfo.getTrimDuration();
        clipDuration = trimDuration > 0 ? Math.min(trimDuration, videoDuration) : videoDuration;
        startTime = resInfo.getLocalStartTime();
        rangeStart = startTime;
        rangeEnd = Math.min(startTime + clipDuration, videoDuration);
        if (rangeEnd - rangeStart < MIN_RANGE_US) {
            rangeStart = 0L;
            rangeEnd = videoDuration;
        }
        texMatrix = new float[]{0, 0, resInfo.srcWHSize[0], resInfo.srcWHSize[1]};

        player = new NormalPlayer((SurfaceView) binding.surfaceView, resInfo);
        player.listener = new TrimCropCallback(this);
        player.timestampListener = new TrimCropPlaybackListener(this);
        if (isRangeTrim) {
            player.lastPosition = rangeStart;
            player.lastDrawTime = rangeEnd;
        } else {
            player.lastPosition = startTime;
            player.lastDrawTime = startTime + clipDuration;
        }
        player.seekTo(player.lastPosition);

        binding.actionView.setOnClickListener(new TrimCropClickListener(this, 0));
        binding.footerView.setOnClickListener(new TrimCropConfirmListener(this, 0));
        binding.iconImage.setOnClickListener(new TrimCropClickListener(this, 1));
        setupTouchView();
        setupTimeline();
        binding.getRoot().post(new TrimCropSetupRunnable(this, 0));
        binding.getRoot().post(new TrimCropSetupRunnable(this, 1));
    }

    @Override
    public void onPause() {
        super.onPause();
        pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.release();
            player = null;
        }
        if (clipLoader != null) {
            clipLoader.release();
            clipLoader = null;
        }
        if (thumbManager != null) {
            thumbManager.release();
            thumbManager = null;
        }
    }

    public final void setupTouchView() {
        TouchView touchView = (TouchView) binding.touchView;
        touchView.setUseRotate(false);
        touchView.setOnChangeListener(new TrimTouchListener(this));
        touchView.multiTouchListener = new TouchMatrixView.MultiTouchListener() {
            @Override
            public void onGestureEnd() {
                settleCrop();
            }

            @Override
            public void onGestureStart() {
                pause();
            }

            @Override
            public void onMatrixChanged() {
                showTouchMatrix();
            }
        };
        touchView.singleTouchListener = new TouchMatrixView.SingleTouchListener() {
            @Override
            public void onTouchDown() {
                pause();
            }

            @Override
            public void onTouchMove() {
                showTouchMatrix();
            }

            @Override
            public void onTouchUp(PointF point) {
                settleCrop();
            }
        };
    }

    /**
     * Fixed trims scroll the strip under the box; range trims hold still between the handles,
     * which are dragged.
     */
    public final void setupTimeline() {
        CustomHScrollView scrollView = (CustomHScrollView) binding.contentPanel;
        LinearLayout strip = (LinearLayout) binding.seekContainer;
        if (isFixedTrim) {
            timelineScale = new SegmentView(this, resInfo, clipDuration * 1.0 / TRIM_BOX_WIDTH);
            strip.getLayoutParams().width = (int) (videoDuration / timelineScale.getUsPerPx());
            MaskView boxMask = (MaskView) binding.previewB;
            boxMask.getLayoutParams().width = strip.getLayoutParams().width;
            int height = SystemUtils.dpToPx(63F);
            boxMask.setCutoutRoundRect(TRIM_BOX_WIDTH, height, 0F);
            boxMask.addStrokeRoundRect(0F, 0F, TRIM_BOX_WIDTH, height, 0F, SystemUtils.dpToPx(2F));
            boxMask.setMaskColor(0x80000000);
            scrollView.setScrollListener(new TrimCropScrollListener(this));
            return;
        }
        // The strip fits the track, so it has nothing to scroll.
        ((MaskView) binding.previewB).setVisibility(View.GONE);
        binding.headerView.setVisibility(View.VISIBLE);
        binding.hintView.setVisibility(View.VISIBLE);
        binding.headerView.setOnTouchListener(new HandleDragListener(true));
        binding.hintView.setOnTouchListener(new HandleDragListener(false));
        // Queued before the setup steps, which read the strip's width.
        binding.getRoot().post(() -> {
            int padding = SystemUtils.dpToPx(20F);
            int track = binding.bottomBar.getWidth() - binding.headerView.getWidth() - binding.hintView.getWidth() - padding * 2;
            strip.getLayoutParams().width = Math.max(track, 1);
            scrollView.getChildAt(0).setPaddingRelative(padding + binding.headerView.getWidth(), 0, 0, 0);
            strip.requestLayout();
            timelineScale = new SegmentView(this, resInfo, videoDuration * 1.0 / Math.max(track, 1));
            new TrimCropLayoutRunnable(this, 1).run();
        });
    }

    /** Drags a range handle along the track; letting go plays the new range. */
    public final class HandleDragListener implements View.OnTouchListener {
        public final boolean start;
        public float lastX;

        public HandleDragListener(boolean start) {
            this.start = start;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    pause();
                    lastX = event.getRawX();
                    return true;
                case MotionEvent.ACTION_MOVE: {
                    long deltaUs = (long) ((event.getRawX() - lastX) * timelineScale.getUsPerPx());
                    lastX = event.getRawX();
                    if (start) {
                        rangeStart = Math.max(0L, Math.min(rangeStart + deltaUs, rangeEnd - MIN_RANGE_US));
                    } else {
                        rangeEnd = Math.min(videoDuration, Math.max(rangeEnd + deltaUs, rangeStart + MIN_RANGE_US));
                    }
                    player.lastPosition = rangeStart;
                    player.lastDrawTime = rangeEnd;
                    new TrimCropLayoutRunnable(TrimCropActivity.this, 1).run();
                    return true;
                }
                case MotionEvent.ACTION_UP:
                    binding.getRoot().post(new TrimCropLayoutRunnable(TrimCropActivity.this, 0));
                    return true;
                default:
                    return false;
            }
        }
    }

    public final void initThumbManager() {
        if (thumbManager == null) {
            thumbManager = new ThumbManager();
            int cell = SystemUtils.dpToPx(63F);
            thumbManager.init(4, cell * cell);
        }
    }

    /** Length of the whole source video. */
    public final long getDuration() {
        return videoDuration;
    }

    public final void onPlayClicked() {
        if (player == null) {
            return;
        }
        if (player.isPlaying()) {
            pause();
        } else {
            player.play();
            binding.iconImage.setSelected(true);
        }
    }

    public final void pause() {
        if (player != null) {
            player.pause();
        }
        if (binding != null) {
            binding.iconImage.setSelected(false);
        }
    }

    /** Follows playback: the cursor and the time label move to timeUs. */
    public final void seekTo(long timeUs) {
        updateCursor(timeUs);
    }

    public final void updateCursor(long timeUs) {
        if (binding == null || timelineScale == null) {
            return;
        }
        float x;
        if (isRangeTrim) {
            x = binding.headerView.getRight() + (timeUs - rangeStart) / (float) timelineScale.getUsPerPx();
        } else {
            x = (binding.bottomBar.getWidth() - TRIM_BOX_WIDTH) / 2F + (timeUs - startTime) / (float) timelineScale.getUsPerPx();
        }
        binding.dividerView.setTranslationX(x);
        binding.durationText.setText(String.format(Locale.US, "%.1fs", timeUs / 1e6));
    }

    /**
     * The clip now starts at startUs: the player plays from there for clipDuration, and the
     * resource's range, which the result reads, moves with it. With scroll set, the strip scrolls
     * to it too.
     */
    public final void updateTrimStart(long startUs, boolean scroll) {
        startTime = startUs;
        resInfo.setLocalStartTime(startUs);
        resInfo.setLocalEndTime((long) (clipDuration / resInfo.getSpeed()));
        if (player != null) {
            player.lastPosition = startUs;
            player.lastDrawTime = startUs + clipDuration;
            player.seekTo(startUs);
        }
        if (scroll && timelineScale != null) {
            ((CustomHScrollView) binding.contentPanel).scrollTo((int) (startUs / timelineScale.getUsPerPx()), 0);
        }
        binding.subtitleText.setText(String.format(Locale.US, "%.1fs - %.1fs", startUs / 1e6, (startUs + clipDuration) / 1e6));
        updateCursor(startUs);
    }

    public final void setWaitScreen(boolean wait) {
        runOnUiThread(() -> {
            if (binding != null) {
                binding.progressView.setVisibility(wait ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * The largest rect of the aspect inside w x h, centred: {width, height, left, top}.
     */
    public final int[] fitSize(float aspect, int w, int h) {
        int width = w;
        int height = (int) (w / aspect);
        if (height > h) {
            height = h;
            width = (int) (h * aspect);
        }
        return new int[]{width, height, (w - width) / 2, (h - height) / 2};
    }

    /**
     * Where the saved crop's corner must be moved, before the scale about the crop window's
     * centre, so that the scaled crop lands on the window.
     */
    public final void calcOffset(float[] offset, float scale) {
        float centerX = targetRect[0] + targetRect[2] / 2F;
        float centerY = targetRect[1] + targetRect[3] / 2F;
        offset[0] = initRect[0] + (targetRect[0] - (centerX + (initRect[0] - centerX) * scale)) / scale;
        offset[1] = initRect[1] + (targetRect[1] - (centerY + (initRect[1] - centerY) * scale)) / scale;
    }

    /**
     * The source region that fills the view when the video is shown at scale with its corners at
     * mappedPoints; the crop window's region goes to cropValues.
     */
    public final void updateCropVertices(float[] vertices, float scale) {
        TouchView touchView = (TouchView) binding.touchView;
        float real = touchView.realScale / scale;
        vertices[0] = -mappedPoints[0] * real;
        vertices[1] = -mappedPoints[1] * real;
        vertices[2] = touchView.getWidth() * real;
        vertices[3] = touchView.getHeight() * real;
        if (targetRect != null) {
            if (cropValues == null) {
                cropValues = new float[4];
            }
            cropValues[0] = (targetRect[0] - mappedPoints[0]) * real;
            cropValues[1] = (targetRect[1] - mappedPoints[1]) * real;
            cropValues[2] = targetRect[2] * real;
            cropValues[3] = targetRect[3] * real;
        }
    }

    /** The touch matrix's scale of the video, and its corners in mappedPoints. */
    public final float mapTouchMatrix() {
        TouchView touchView = (TouchView) binding.touchView;
        srcPoints[2] = touchView.getWidth();
        srcPoints[3] = touchView.getHeight();
        touchView.getMatrix().mapPoints(mappedPoints, srcPoints);
        return srcPoints[2] == 0 ? 1F : (mappedPoints[2] - mappedPoints[0]) / srcPoints[2];
    }

    public final void showTouchMatrix() {
        if (player == null || !cropAnimDone) {
            return;
        }
        updateCropVertices(texMatrix, mapTouchMatrix());
        player.setTexMatrix(texMatrix);
    }

    /**
     * At the end of a gesture the video is scaled back to fill the crop window and moved so that
     * no edge shows inside it; the player's region animates there.
     */
    public final void settleCrop() {
        if (player == null || targetRect == null) {
            return;
        }
        TouchView touchView = (TouchView) binding.touchView;
        Matrix matrix = touchView.getMatrix();
        float scale = mapTouchMatrix();
        float minScale = Math.max(targetRect[2] / srcPoints[2], targetRect[3] / srcPoints[3]);
        if (scale < minScale) {
            matrix.postScale(minScale / scale, minScale / scale, targetRect[0] + targetRect[2] / 2F, targetRect[1] + targetRect[3] / 2F);
            scale = mapTouchMatrix();
        }
        float dx = 0, dy = 0;
        if (mappedPoints[0] > targetRect[0]) {
            dx = targetRect[0] - mappedPoints[0];
        } else if (mappedPoints[2] < targetRect[0] + targetRect[2]) {
            dx = targetRect[0] + targetRect[2] - mappedPoints[2];
        }
        if (mappedPoints[1] > targetRect[1]) {
            dy = targetRect[1] - mappedPoints[1];
        } else if (mappedPoints[3] < targetRect[1] + targetRect[3]) {
            dy = targetRect[1] + targetRect[3] - mappedPoints[3];
        }
        matrix.postTranslate(dx, dy);
        scale = mapTouchMatrix();
        float[] start = texMatrix.clone();
        updateCropVertices(cropVertices, scale);
        cropAnimDone = false;
        ((CustomHScrollView) binding.contentPanel).setDisableScroll(true);
        touchView.setDisableTouch(true);
        ValueAnimator animator = ValueAnimator.ofFloat(0F, 1F);
        animator.setDuration(200L);
        animator.addUpdateListener(new TrimCropAnimationListener(this, cropVertices.clone(), start));
        animator.start();
    }

    /**
     * Called once the layout has placed the crop window: remembers it, and a crop that the clip
     * already has is restored once the player's surface is ready.
     */
    public final void setCropWindow(float left, float top, float right, float bottom) {
        View touchView = binding.touchView;
        targetRect = new float[]{left - touchView.getLeft(), top - touchView.getTop(), right - left, bottom - top};
        float real = ((TouchView) touchView).realScale;
        float[] crop = resInfo.cropRegion;
        boolean saved = crop[2] > 0 && crop[3] > 0
                && (crop[2] < resInfo.srcWHSize[0] || crop[3] < resInfo.srcWHSize[1]);
        initRect = saved ? new float[]{crop[0] / real, crop[1] / real, crop[2] / real, crop[3] / real} : targetRect.clone();
        mapTouchMatrix();
        updateCropVertices(texMatrix, 1F);
    }
}
