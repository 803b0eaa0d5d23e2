/*
 * Sets up the trim/crop screen in three modes. Mode 0 sizes the video surface and touch view to
 * the source aspect, cuts a cropAspect window out of the mask with a white frame, and in
 * fixed-trim mode pads the strip. Mode 1 builds the thumbnail strip and starts loading thumbnails
 * with a TrimCropScrollListener callback. Any other mode only pauses playback.
 */
package app.garlator.callbacks;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.weltetec.garlator.activity.template.TrimCropActivity;
import com.weltetec.garlator.activity.template.views.CustomHScrollView;
import com.weltetec.garlator.activity.template.views.MaskView;
import com.weltetec.garlator.activity.template.views.TouchView;

import app.thumb.SystemUtils;
import app.timeline3.ThumbnailView;

public final class TrimCropSetupRunnable implements Runnable {
    public final int mode;
    public final TrimCropActivity activity;

    @Override
    public void run() {
        int modeLocal = mode;
        if (modeLocal != 0) {
            if (modeLocal == 1) {
                TrimCropActivity activity = this.activity;
                activity.initThumbManager();
                activity.clipLoader = activity.thumbManager.requestByPath(activity.resInfo.resPath);
                activity.clipLoader.setCallback(new TrimCropScrollListener(activity));
                int height1 = ((LinearLayout) activity.binding.seekContainer).getHeight();
                // A strip not yet measured has height 0, so 63 dp is used instead.
                if (height1 == 0) {
                    height1 = SystemUtils.dpToPx(63F);
                }
                float width1 = height1 * 1F;
                // Square slots, one more than fit the strip width: a strip 1080 px wide and 180 px
                // high gives ceil(6)+1 = 7 views.
                for (int i = 0, n = (int) Math.ceil((((LinearLayout) activity.binding.seekContainer).getWidth()) / width1) + 1; i < n; i++) {
                    ThumbnailView thumbView = new ThumbnailView(activity);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) width1, ViewGroup.LayoutParams.MATCH_PARENT);
                    thumbView.setLayoutParams(lp);
                    ((LinearLayout) activity.binding.seekContainer).addView(thumbView);
                }
                // Loading is skipped when the loader is released or the duration is 0; an
                // exception from load is caught so it does not leave run.
                if (!activity.clipLoader.released) {
                    long duration = activity.getDuration();
                    if (duration != 0) {
                        try {
                            activity.clipLoader.load(0L, activity.getDuration(), duration);
                        } catch (Exception e) {
                        }
                    }
                }
                return;
            }
            this.activity.pause();
            return;
        }
        TrimCropActivity activity = this.activity;
        if (activity.binding != null) {
            int totalW = ((FrameLayout) activity.binding.container).getWidth();
            int totalH = ((FrameLayout) activity.binding.container).getHeight() - activity.binding.toolbar.getHeight();
            float srcAspect = 1F;
            if (activity.resInfo != null) {
                srcAspect = activity.resInfo.getSrcAspect();
            }
            // fitSize gives {width, height, leftMargin, topMargin} for the aspect inside the box,
            // and both the surface and the touch view get the same values so they overlap exactly.
            int[] wh = activity.fitSize(srcAspect, totalW, totalH);
            FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) ((SurfaceView) activity.binding.surfaceView).getLayoutParams();
            flp.width = wh[0];
            flp.height = wh[1];
            flp.leftMargin = wh[2];
            flp.topMargin = wh[3];
            ((SurfaceView) activity.binding.surfaceView).requestLayout();
            FrameLayout.LayoutParams touchLp = (FrameLayout.LayoutParams) ((TouchView) activity.binding.touchView).getLayoutParams();
            touchLp.width = wh[0];
            touchLp.height = wh[1];
            touchLp.leftMargin = wh[2];
            touchLp.topMargin = wh[3];
            ((TouchView) activity.binding.touchView).requestLayout();
            // Source pixels per view pixel in width: a 1920 px source in a 960 px view gives 2.
            if (activity.resInfo != null) {
                ((TouchView) activity.binding.touchView).setRealScale(activity.resInfo.srcWHSize[0] * 1F / touchLp.width);
            }
            // The crop viewport is fitted inside the video rectangle, then shifted by the video's
            // margins into container coordinates: video at (0,100) with viewport at (50,0) sized
            // 400x400 gives l=50, t=100, r=450, b=500.
            int[] viewportWh = activity.fitSize(activity.cropAspect, wh[0], wh[1]);
            float l = wh[2] + viewportWh[2];
            float t = wh[3] + viewportWh[3];
            float r = wh[2] + viewportWh[2] + viewportWh[0];
            float b = wh[3] + viewportWh[3] + viewportWh[1];
            MaskView maskView = (MaskView) activity.binding.previewA;
            // The cutout path is made once and reset on later runs, so only the current rectangle
            // is cut.
            if (maskView.cutoutPath == null) {
                maskView.cutoutPath = new Path();
            } else {
                maskView.cutoutPath.reset();
            }
            maskView.cutoutPath.addRect(l, t, r, b, Path.Direction.CW);
            maskView.postInvalidate();
            activity.setCropWindow(l, t, r, b);
            int borderWidth = SystemUtils.dpToPx(0.75F);
            float border = borderWidth;
            // white frame drawn just inside the cutout
            Path framePath = new Path();
            // The stroke is twice the inset and centered on the inset rectangle, so its outer edge
            // falls on the cutout edge: a 2 px border means a 4 px stroke covering 0 to 4 px
            // inside.
            framePath.addRect(l + border, t + border, r - border, b - border, Path.Direction.CW);
            maskView.paths.add(framePath);
            maskView.strokeColors.add(Color.WHITE);
            maskView.strokeStyles.add(Paint.Style.STROKE);
            maskView.strokeWidths.add(borderWidth * 2);
            maskView.postInvalidate();
            ((MaskView) activity.binding.previewA).setVisibility(View.VISIBLE);
            if (activity.isFixedTrim) {
                // Half the spare width pads each end: width 1080 with a 600 px box gives 240 px
                // per side. Trim start is then reset to 0.
                int firstItemSpace = (totalW - TrimCropActivity.TRIM_BOX_WIDTH) / 2;
                ((CustomHScrollView) activity.binding.contentPanel).getChildAt(0).setPaddingRelative(firstItemSpace, 0, firstItemSpace, 0);
                activity.updateTrimStart(0L, true);
            }
        }
    }

    public TrimCropSetupRunnable(TrimCropActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }
}
