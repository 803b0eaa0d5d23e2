/*
 * Lets the user pick a fixed-aspect crop window on an image or video clip and, for video, the
 * start of a fixed-length trim window by scrolling a thumbnail timeline. readIntentExtras derives
 * the crop geometry from the intent and must run before the player and views are built. Touch
 * gestures yield a Matrix whose scale is read from the mapped top edge of the source, and two
 * helpers turn it back into a source-pixel crop and the region the preview player shows. On
 * release, clampToBounds corrects the matrix and animates the preview. On confirm, startTimeUs and
 * cropRegion go back to the caller as the result.
 */
package com.weltetec.garlator.activity.musicvideo;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.activity.musicvideo.views.TouchView;
import com.prilaren.libtemplate.bean.res.ClipResBean;

import modules.app.core.activity.BaseActivity;
import modules.app.core.activity.edit.timeline.ThumbTimelineView;
import modules.app.core.databinding.ActivityTrimCropBinding;
import modules.app.core.player.ClipPreviewPlayer;
import util.DensityUtil;
import modules.sdk.media.bean.MediaType;
import modules.sdk.media.player.PlayProgressListener;
import modules.sdk.thumb.manager.ThumbnailManager;

/**
 * 裁剪、截取片段
 * <p>
 * Trim and Crop
 */
public class TrimCropActivity extends BaseActivity {

    /**
     * Thumbnails reload only when either end of the load range moves by at least this many pixels'
     * worth of time. The next constant is the half-width, in timeline pixels, of the range loaded
     * around the current start.
     */
    public static final int dragTolerancePx = DensityUtil.getScreenWidth() * 2 / 3;
    public static final int edgePaddingPx = DensityUtil.getScreenWidth() * 2;
    public static final int maskHeightPx = DensityUtil.dp2px(55);
    /**
     * The trim window always spans exactly this width on the timeline, so microseconds per pixel
     * is trimDurationUs divided by it.
     */
    public static final int timelineWidthPx = DensityUtil.dp2px(210);
    public static final int maskBorderPx = DensityUtil.dp2px(7);

    public ActivityTrimCropBinding binding;
    public ClipResBean.ResInfo resInfo;
    public float targetAspect;     //最终剪切尺寸
    public int srcWidth, srcHeight;//原始尺寸，只记录，不进行操作

    public ClipPreviewPlayer player;
    public ThumbnailManager thumbManager;
    /**
     * All times are in microseconds: the full clip length on the timeline, the fixed trim length,
     * and the current trim start.
     */
    public long visibleDurationUs, trimDurationUs, startTimeUs;
    /**
     * Bounds of the last thumbnail range passed to the timeline, used to skip reloads for small
     * scrolls.
     */
    public long lastRangeStartUs, lastRangeEndUs;
    /**
     * interactionEnabled is false while animateRegion runs, so play toggles are ignored until the
     * animation ends.
     */
    public boolean isVideoClip, scrollDragging, touchMoving, interactionEnabled = true;

    /**
     * 最终剪切区，在视频理论空间里的像素空间
     */
    public float[] fullRect;
    /**
     * 视频上边两个端点，及其经矩阵映射后的位置
     */
    public float[] boundsRect, mappedRect;
    /**
     * 暂存剪切区，用于同步播放器进行预览
     */
    public float[] scratchRegion;
    /**
     * Crop window as x, y, width, height in source pixels; it is returned as EXTRA_CROP.
     */
    public float[] cropRegion;
    public ThumbTimelineView timelineView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityTrimCropBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Must run before setupPlayer and initViews, which read resInfo, isVideoClip and the
        // durations it sets.
        readIntentExtras();
        if (isVideoClip) {
            thumbManager = new ThumbnailManager();
            thumbManager.init(8, DensityUtil.dp2px(35) * maskHeightPx);
        }
        binding.surfaceView.setZOrderMediaOverlay(true);
        setupPlayer();
        initViews();
    }

    @Override
    public void onPause() {
        super.onPause();
        pausePlayback();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.release();
            player = null;
        }
        if (binding != null) {
            binding.timelineScrollView.release();
            binding.timelineScrollView.setScrollListener(null);
            binding.touchView.setTouchMoveListener(null);
        }
        if (timelineView != null) {
            timelineView.release();
            timelineView = null;
        }
        if (thumbManager != null) {
            thumbManager.release();
            thumbManager = null;
        }
    }

    /**
     * 初始化播放器，只在截取区间内播放
     */
    public final void setupPlayer() {
        player = new ClipPreviewPlayer(binding.surfaceView, resInfo);
        player.setProgressListener(new PlayProgressListener() {
            @Override
            public void onPlayProgressChanged(long timeUs) {
                Log.e(TAG, "onPlayProgressChanged: " + timeUs);
            }

            @Override
            public void onPlayRangeEnd(long playPositionUs, long playDurationUs) {
                // Pausing goes through the UI thread because it also updates the play button; the
                // player is then sought to the position the callback reports.
                runOnUiThread(() -> pausePlayback());
                if (player != null) {
                    player.seekTo(playPositionUs);
                }
            }
        });
        player.setPlayStateCallback(new ClipPreviewPlayer.PlayStateCallback() {
            @Override
            public void onReady() {
                showLoading(false);
                // The initial matrix, preview region and timeline scroll are applied once the
                // player reports it is ready.
                applyCropPosition();
            }

            @Override
            public void onLoading() {
                showLoading(true);
            }
        });
        // Playback is limited to the trim window starting at startTimeUs.
        player.setPlayRange(startTimeUs, startTimeUs + trimDurationUs);
    }

    public final void setupScrollView() {
        binding.timelineScrollView.setVisibility(View.VISIBLE);
        binding.timelineScrollView.setOnScrollFinish(this::onScrollFinished);
        binding.timelineScrollView.setScrollListener(this::onScrollPositionChanged);
    }

    public final void setupTimeline() {
        // Example: a 3,000,000 us trim on a 630 px window gives about 4762 us per pixel.
        double usPerPxValue = (trimDurationUs * 1.0) / timelineWidthPx;
        timelineView = new ThumbTimelineView(this, resInfo, 0, usPerPxValue);
        timelineView.setThumbManager(thumbManager);
        binding.timelineContainer.addView(timelineView, 0);
        // The strip covers the whole clip at that rate, so a 9 s clip gives about 1890 px, but it
        // is never narrower than the window.
        int totalWidth = Math.max(timelineWidthPx, (int) (visibleDurationUs / usPerPxValue));
        //背景mask
        ((RelativeLayout.LayoutParams) binding.timelineBgMask.getLayoutParams()).width = totalWidth;
        binding.timelineBgMask.requestLayout();
        binding.timelineBgMask.setClearRoundRect(0, 0, totalWidth, maskHeightPx, maskBorderPx);
        binding.timelineBgMask.setMaskColor(0xff1f1f1f);
        //边框mask
        ((RelativeLayout.LayoutParams) binding.timelineFrameMask.getLayoutParams()).width = totalWidth;
        binding.timelineFrameMask.requestLayout();
        int borderWidthPx = DensityUtil.dp2px(0.75f);
        binding.timelineFrameMask.setMaskRoundRect(0, 0, totalWidth, maskHeightPx, maskBorderPx);
        // The frame mask darkens the whole strip except the window at its left end and draws a
        // white border around that window; onScrollPositionChanged shifts these shapes to follow
        // the scroll.
        binding.timelineFrameMask.setClearRoundRect(0, 0, timelineWidthPx, maskHeightPx, maskBorderPx);
        binding.timelineFrameMask.setBorderRoundRect(borderWidthPx, borderWidthPx, timelineWidthPx - borderWidthPx, maskHeightPx - borderWidthPx, maskBorderPx, 2 * borderWidthPx, Color.WHITE);
        binding.timelineFrameMask.setMaskColor(0x80000000);
    }

    public final void setupTouchView() {
        binding.touchView.setCanRotate(false);
        binding.touchView.setTouchMoveListener(new TouchView.TouchMoveListener() {

            @Override
            public void onTouchDown() {
                pausePlayback();
            }

            @Override
            public void onTouchMove(Matrix matrix) {
                if (player == null || boundsRect == null || srcWidth == 0) {
                    return;
                }
                touchMoving = true;
                // With rotation disabled, the mapped length of the source's top edge divided by
                // srcWidth is the matrix scale; for example, a 2x zoom maps it to 2*srcWidth,
                // giving realScale 2.
                matrix.mapPoints(mappedRect, boundsRect);
                float realScale = (mappedRect[2] - mappedRect[0]) / srcWidth;
                updateScratchRegion(scratchRegion, realScale);
                // During a drag, only the preview region is pushed to the player; cropRegion is
                // updated on release.
                player.setCropRegion(scratchRegion);
            }

            @Override
            public void onTouchUp(Matrix matrix) {
                if (player == null || boundsRect == null || srcWidth == 0) {
                    return;
                }
                // Reuses mappedRect from the last move event rather than remapping the released
                // matrix.
                float realScale = (mappedRect[2] - mappedRect[0]) / srcWidth;
                updateCropRegion(cropRegion, realScale);
                clampToBounds(matrix);
            }
        });
    }

    /**
     * 校正矩阵，保证：不能放大超过最大，不能四周留白
     */
    public final void clampToBounds(Matrix matrix) {
        // Nothing is corrected when the crop lies fully inside the source.
        if (cropRegion[0] >= 0 && cropRegion[1] >= 0 &&
                cropRegion[0] + cropRegion[2] <= srcWidth &&
                cropRegion[1] + cropRegion[3] <= srcHeight) {
            return;
        }
        float[] startClip = new float[4];
        // The animation starts from the region currently previewed, so the correction does not
        // jump.
        System.arraycopy(scratchRegion, 0, startClip, 0, 4);
        float postScale = 1;
        float ratioW = cropRegion[2] / srcWidth;
        float ratioH = cropRegion[3] / srcHeight;
        // If the crop is larger than the source in either dimension, zooming by the larger ratio
        // makes it fit. Example: a crop 1.25 times srcWidth gives postScale 1.25, and the new crop
        // width fullRect[2]/(1.25*realScale) equals srcWidth.
        float maxR = Math.max(ratioW, ratioH);
        if (maxR > 1) {
            postScale = maxR;
        }
        float[] centerP = binding.touchView.getCenterP();
        matrix.postScale(postScale, postScale, centerP[0], centerP[1]);
        matrix.mapPoints(mappedRect, boundsRect);
        float realScale = (mappedRect[2] - mappedRect[0]) / srcWidth;
        float dx = 0, dy = 0;
        updateCropRegion(cropRegion, realScale);
        // Any overshoot past an edge, in source pixels, is converted back to matrix units by
        // realScale. Example: cropRegion[0] = -40 at realScale 1.5 gives dx = -60, which moves the
        // mapped left edge 60 units left and so raises the crop x by 40, to 0.
        if (cropRegion[0] < 0) {
            dx = realScale * cropRegion[0];
        } else if (cropRegion[0] + cropRegion[2] > srcWidth) {
            dx = realScale * (cropRegion[0] + cropRegion[2] - srcWidth);
        }
        if (cropRegion[1] < 0) {
            dy = realScale * cropRegion[1];
        } else if (cropRegion[1] + cropRegion[3] > srcHeight) {
            dy = realScale * (cropRegion[1] + cropRegion[3] - srcHeight);
        }
        matrix.postTranslate(dx, dy);
        matrix.mapPoints(mappedRect, boundsRect);
        // cropRegion is recomputed with the scale from before the translation; a translation does
        // not change that scale.
        updateCropRegion(cropRegion, realScale);
        float[] endClip = new float[4];
        updateScratchRegion(endClip, realScale);
        animateRegion(startClip, endClip);
    }

    public final void initViews() {
        binding.btnCancel.setOnClickListener(this::onCancelClick);
        binding.btnDone.setOnClickListener(this::onConfirmClick);
        binding.cropMaskView.setMaskColor(0x20000000);
        setupTouchView();
        if (isVideoClip) {
            setupScrollView();
            setupTimeline();
            binding.btnPlay.setOnClickListener(this::onToggleClick);
        } else {
            binding.llScaleTip.setVisibility(View.VISIBLE);
            binding.tvTip.setText(R.string.scale_prompt_in_crop);
            binding.btnPlay.setVisibility(View.GONE);
        }
        // Posted so the root and bottom bar have measured sizes before layoutPreview reads them.
        binding.getRoot().post(this::layoutPreview);
    }


    private void onConfirmClick(View view) {
        confirmAndFinish();
    }

    private void onCancelClick(View view) {
        cancelAndFinish();
    }

    public final void cancelAndFinish() {
        pausePlayback();
        setResult(RESULT_CANCELED);
        finish();
    }

    public final void confirmAndFinish() {
        pausePlayback();
        saveCropState();
        Intent result = new Intent();
        // The trim start is always returned; the crop only when an intent with resInfo created
        // cropRegion.
        result.putExtra("EXTRA_TRIM", startTimeUs);
        if (cropRegion != null) {
            result.putExtra("EXTRA_CROP", cropRegion);
        }
        setResult(RESULT_OK, result);
        finish();
    }

    public final void saveCropState() {
        if (touchMoving) {
        }
    }

    private void onToggleClick(View view) {
        if (!interactionEnabled) {
            return;
        }
        // The button's selected state stands for "playing", and the button is flipped even when
        // there is no player.
        boolean isPlaying = binding.btnPlay.isSelected();
        if (player != null) {
            if (isPlaying) {
                player.pause();
            } else {
                player.play();
            }
        }
        binding.btnPlay.setSelected(!isPlaying);
    }

    private void onScrollFinished() {
        if (binding != null) {
            // Goes through onToggleClick; the scroll has already paused playback, so this normally
            // restarts it from the new start.
            binding.btnPlay.performClick();
        }
    }

    private void onScrollPositionChanged(int l, int t, int oldl, int oldt) {
        // Calls where the horizontal offset is unchanged are ignored.
        if (l == oldl) {
            return;
        }
        pausePlayback();
        scrollDragging = true;
        if (timelineView != null) {
            // The scroll offset times microseconds per pixel gives the trim start. Example: l =
            // 630 at about 4762 us/px gives about 3,000,000 us.
            startTimeUs = Math.max(0, (long) (l * timelineView.getUsPerPx()));
        }
        if (player != null) {
            player.setPlayRange(startTimeUs, startTimeUs + trimDurationUs);
            player.seekTo(startTimeUs);
        }
        // Keeps the bright window and its border at the same screen spot while the strip scrolls
        // under it.
        binding.timelineFrameMask.setPathTranslationX(l);
        updatePlaybackRange(startTimeUs, false);
    }

    public final void pausePlayback() {
        if (player != null) {
            player.pause();
        }
        if (binding != null) {
            binding.btnPlay.setSelected(false);
        }
    }

    public final void layoutPreview() {
        if (binding == null) {
            return;
        }
        int availableWidth = binding.getRoot().getWidth();
        // The preview may use the whole root except the bottom bar.
        int availableHeight = binding.getRoot().getHeight() - binding.bottomBar.getHeight();
        float aspect = resInfo == null ? 1 : resInfo.getSrcAspect();
        // The surface and the touch view share one centred rect with the source aspect, so touch
        // coordinates line up with the video.
        int[] videoLayoutSize = computeFitSizeInt(aspect, availableWidth, availableHeight);
        FrameLayout.LayoutParams playerLp = (FrameLayout.LayoutParams) binding.surfaceView.getLayoutParams();
        playerLp.width = videoLayoutSize[0];
        playerLp.height = videoLayoutSize[1];
        playerLp.leftMargin = videoLayoutSize[2];
        playerLp.topMargin = videoLayoutSize[3];
        binding.surfaceView.requestLayout();
        FrameLayout.LayoutParams cropperLp = (FrameLayout.LayoutParams) binding.touchView.getLayoutParams();
        cropperLp.width = videoLayoutSize[0];
        cropperLp.height = videoLayoutSize[1];
        cropperLp.leftMargin = videoLayoutSize[2];
        cropperLp.topMargin = videoLayoutSize[3];
        binding.touchView.requestLayout();
        if (resInfo != null) {
            // Source pixels per view pixel, handed to the touch view.
            binding.touchView.setRealScale(resInfo.srcWHSize[0] * 1f / cropperLp.width);
        }
        //对target在视频尺寸中适配，留白部分使用MaskView遮罩
        int[] sizeInt = computeFitSizeInt(targetAspect, videoLayoutSize[0], videoLayoutSize[1]);
        float l = videoLayoutSize[2] + sizeInt[2];
        float t = videoLayoutSize[3] + sizeInt[3];
        float r = videoLayoutSize[2] + sizeInt[2] + sizeInt[0];
        float b = videoLayoutSize[3] + sizeInt[3] + sizeInt[1];
        binding.cropMaskView.setClearRect(l, t, r, b);
        int paddingPx = DensityUtil.dp2px((float) 0.75);
        binding.cropMaskView.setBorderRect(l + paddingPx, t + paddingPx, r - paddingPx, b - paddingPx, paddingPx * 2, Color.WHITE);
        binding.cropMaskView.setVisibility(View.VISIBLE);
        if (isVideoClip) {
            // Equal padding on both ends lets the window's left edge line up with the start of the
            // strip at scroll 0 and with its end at full scroll.
            int startPaddingPx = (availableWidth - timelineWidthPx) / 2;
            View timeLineLayoutView = binding.timelineScrollView.getChildAt(0);
            timeLineLayoutView.setPaddingRelative(startPaddingPx, 0, startPaddingPx, 0);
            // forceLoad makes the first thumbnail load happen regardless of tolerance.
            updatePlaybackRange(0, true);
        }
    }

    /**
     * Returns the largest w x h of the given aspect inside maxW x maxH, centred, as {w, h, l, t}.
     * Example: 1080x1500 with aspect 16/9 is taller than the aspect, so w = 1080, h = 607
     * (truncated), l = 0, t = 446.
     */
    public final int[] computeFitSizeInt(float aspect, int maxW, int maxH) {
        int w, h;
        if (1f * maxW / maxH >= aspect) {
            h = maxH;
            w = (int) (h * aspect);
        } else {
            w = maxW;
            h = (int) (w / aspect);
        }
        int l = (maxW - w) / 2;
        int t = (maxH - h) / 2;
        return new int[]{w, h, l, t};
    }

    /**
     * Same fit as computeFitSizeInt, kept in floats without truncation; it is used for the crop
     * geometry in source pixels.
     */
    public final float[] computeFitRectFloat(float aspect, int maxW, int maxH) {
        float w, h;
        if (1f * maxW / maxH >= aspect) {
            h = maxH;
            w = h * aspect;
        } else {
            w = maxW;
            h = w / aspect;
        }
        float l = (maxW - w) / 2;
        float t = (maxH - h) / 2;
        return new float[]{w, h, l, t};
    }

    public final void readIntentExtras() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // The target aspect defaults to 1 when the extra is absent.
        targetAspect = intent.getFloatExtra("EXTRA_SIZE", 1);
        resInfo = intent.getParcelableExtra("EXTRA_INFO");
        if (resInfo != null) {
            isVideoClip = resInfo.clipMediaType == MediaType.VIDEO;
            visibleDurationUs = resInfo.getVisibleDuration();
            trimDurationUs = resInfo.getTrimDuration();
            startTimeUs = resInfo.getLocalStartTime();
            srcWidth = resInfo.srcWHSize[0];
            srcHeight = resInfo.srcWHSize[1];
            //展示区域内最终有效区域
            float[] maxMappedRect = computeFitRectFloat(targetAspect, srcWidth, srcHeight);//w,h,l,t
            // Reorders w, h, l, t into l, t, w, h. Example: a 1920x1080 source with aspect 1 gives
            // {420, 0, 1080, 1080}.
            fullRect = new float[]{maxMappedRect[2], maxMappedRect[3], maxMappedRect[0], maxMappedRect[1]};
            //展示区域
            boundsRect = new float[]{0, 0, srcWidth, 0};
            mappedRect = new float[boundsRect.length];
            System.arraycopy(boundsRect, 0, mappedRect, 0, mappedRect.length);
            scratchRegion = new float[4];
            cropRegion = new float[4];
            // Copied so gestures edit this activity's array, not the one in resInfo.
            System.arraycopy(resInfo.cropRegion, 0, cropRegion, 0, cropRegion.length);
        }
    }

    /**
     * 视频剪切后的位置
     */
    public final void applyCropPosition() {
        if (fullRect == null || binding == null) {
            return;
        }
        float[] startClip = new float[4];
        Matrix matrix = new Matrix();
        // The scale is chosen so the saved crop width fills fullRect. Example: a fullRect width of
        // 1080 and a saved crop width of 540 give realScale 2.
        float realScale = fullRect[2] / cropRegion[2];
        PointF dstCenter = new PointF(fullRect[0] + fullRect[2] / 2, fullRect[1] + fullRect[3] / 2);
        matrix.postScale(realScale, realScale, dstCenter.x, dstCenter.y);
        matrix.mapPoints(mappedRect, boundsRect);
        updateCropRegion(startClip, realScale);
        // After scaling around fullRect's centre, the crop it yields (startClip) is compared with
        // the saved one, and the difference times realScale is translated away, so the resulting
        // crop origin equals cropRegion.
        matrix.postTranslate(realScale * (startClip[0] - cropRegion[0]), realScale * (startClip[1] - cropRegion[1]));
        matrix.mapPoints(mappedRect, boundsRect);
        updateScratchRegion(scratchRegion, realScale);
        binding.touchView.setMapMatrix(matrix);
        if (player != null) {
            player.setCropRegion(scratchRegion);
        }
        if (isVideoClip) {
            // Falls back to 10000 us per pixel when the trim length is zero.
            double usPerPxValue = trimDurationUs == 0 ? 10000 : (trimDurationUs * 1.0) / timelineWidthPx;
            // Scrolls the strip so the window starts at startTimeUs; this triggers
            // onScrollPositionChanged if the offset changes.
            int visibleHorizontalPx = (int) (startTimeUs / usPerPxValue);
            binding.timelineScrollView.scrollTo(visibleHorizontalPx, 0);
        }
    }

    /**
     * 裁剪区域移动动画
     *
     * @param startClip 初始 裁剪区域
     * @param endClip   结束 裁剪区域
     */
    public final void animateRegion(float[] startClip, float[] endClip) {
        if (binding == null) {
            return;
        }
        // Scrolling, touch and the play toggle are locked for the 300 ms animation.
        interactionEnabled = false;
        binding.timelineScrollView.setDisableScroll(true);
        binding.touchView.setDisableTouch(true);
        ValueAnimator animator = ValueAnimator.ofFloat(1);
        animator.setDuration(300);
        animator.addUpdateListener(animation -> {
            if (player == null || scratchRegion == null) {
                return;
            }
            float animatedValue = (float) animation.getAnimatedValue();
            // Each of the four region values is blended linearly from startClip to endClip by the
            // animated value, and every frame is sent to the player.
            for (int i = 0; i < startClip.length; i++) {
                scratchRegion[i] = startClip[i] + (endClip[i] - startClip[i]) * animatedValue;
            }
            player.setCropRegion(scratchRegion);
            // Inputs are re-enabled only on a frame whose value is exactly 1, and only while
            // binding is set.
            if (animatedValue == 1) {
                if (binding != null) {
                    binding.timelineScrollView.setDisableScroll(false);
                    binding.touchView.setDisableTouch(false);
                    interactionEnabled = true;
                }
            }
        });
        animator.start();
    }

    /**
     * Converts the fixed window fullRect back through the current matrix: the offset between the
     * window and the mapped source origin, and the window size, are divided by the scale. Example:
     * realScale 2, mappedRect[0] = -500 and fullRect[0] = 420 give x = 460 and width 540. A scale
     * of zero or less leaves result unchanged.
     */
    public final void updateCropRegion(float[] result, float realScale) {
        if (realScale <= 0) {
            return;
        }
        result[0] = (fullRect[0] - mappedRect[0]) / realScale;
        result[1] = (fullRect[1] - mappedRect[1]) / realScale;
        result[2] = fullRect[2] / realScale;
        result[3] = fullRect[3] / realScale;
    }

    /**
     * Gives the player's preview region by the same conversion, applied to the whole source rect
     * instead of the crop window.
     */
    public final void updateScratchRegion(float[] result, float realScale) {
        if (realScale <= 0) {
            return;
        }
        result[0] = (boundsRect[0] - mappedRect[0]) / realScale;
        result[1] = (boundsRect[1] - mappedRect[1]) / realScale;
        result[2] = srcWidth / realScale;
        result[3] = srcHeight / realScale;
    }

    public final void updatePlaybackRange(long centerTimeUs, boolean forceLoad) {
        if (timelineView == null) {
            return;
        }
        // Truncated to whole microseconds, so the range and tolerance below use the truncated
        // rate.
        long usPerPx = (long) timelineView.getUsPerPx();
        long toleranceUs = usPerPx * dragTolerancePx;
        // The range reaches edgePaddingPx pixels of time either side of centerTimeUs, clamped to
        // the clip. Example: a 1080 px screen gives 2160 px, which at 4762 us/px is about 10.3 s
        // per side.
        long clampedStartUs = Math.max(0, centerTimeUs - edgePaddingPx * usPerPx);
        long clampedEndUs = Math.min(visibleDurationUs, centerTimeUs + edgePaddingPx * usPerPx);
        // Thumbnails load only when forced or when either end has moved by at least the tolerance.
        if (Math.abs(clampedStartUs - lastRangeStartUs) < toleranceUs &&
                Math.abs(clampedEndUs - lastRangeEndUs) < toleranceUs &&
                !forceLoad) {
            return;
        }
        lastRangeStartUs = clampedStartUs;
        lastRangeEndUs = clampedEndUs;
        timelineView.loadThumbnails(false, clampedStartUs, clampedEndUs, forceLoad);
    }

}
