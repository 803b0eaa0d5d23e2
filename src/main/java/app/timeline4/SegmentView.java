/*
 * FrameLayout for one timeline segment that converts pixels to microseconds and holds thumbnail
 * views. addThumb takes a ThumbView from the shared ThumbPool or makes a new one, registers it
 * under segmentIndex and places it at a given left offset. clearThumbs returns those views to the
 * pool and hands pendingThumbs back to the ThumbManager. Views sharing a segmentIndex share one
 * pool list.
 */
package app.timeline4;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.accarunit.slowmotion.cn.R;
import com.prilaren.libtemplate.bean.res.ClipResBean;

import app.thumb.SystemUtils;
import app.thumb2.ClipLoader;
import app.thumb2.Thumb;
import app.thumb2.ThumbManager;

import java.util.ArrayList;
import java.util.List;

public final class SegmentView extends FrameLayout {

    public static final int THUMB_WIDTH = SystemUtils.dpToPx(35.0f);
    public static final int THUMB_HEIGHT = SystemUtils.dpToPx(55.0f);

    /**
     * Defaults to 40000 µs per pixel, which is 25 px per second of media.
     */
    public double usPerPx = 40_000;
    public int leftOffset;
    public int rightOffset;
    public int segmentIndex;
    public FrameLayout container;
    public final ArrayList pendingThumbs = new ArrayList();
    public ThumbManager thumbManager;
    public long timeBase;
    public ClipLoader trackListener;
    public ClipResBean.ResInfo resInfo;
    public boolean loaded = false;

    public SegmentView(Context context, ClipResBean.ResInfo resInfo, double usPerPx) {
        super(context);
        setUsPerPx(usPerPx);
        this.resInfo = resInfo;
        segmentIndex = 0;
        // With this view as root, inflate attaches the layout and returns the root, so container
        // is this view itself.
        container = (FrameLayout) View.inflate(this.getContext(), R.layout.layout_view_segment_thumb, this);
    }

    public final double getUsPerPx() {
        return usPerPx;
    }

    public final void setUsPerPx(double value) {
        // 非正值回退到默认的 40000 微秒/像素
        if (value <= 0) value = 40_000;
        usPerPx = value;
    }

    public final void setThumbManager(ThumbManager manager) {
        this.thumbManager = manager;
    }

    public final void addThumb(int left, boolean atStart) {
        ThumbPool pool = ThumbPool.getInstance();
        Context ctx = getContext();
        int segment = segmentIndex;
        // Rotation is cut to whole degrees, and it is 0 when there is no resInfo.
        int rotation = resInfo == null ? 0 : (int) resInfo.rotDegree;

        ThumbView thumbView;
        // The first view in the recycled list is reused before any new view is allocated.
        if (pool.recycledViews.isEmpty()) {
            thumbView = new ThumbView(ctx);
        } else {
            thumbView = (ThumbView) pool.recycledViews.remove(0);
        }
        thumbView.setRotation(rotation);

        // atStart only decides list order, front or back; the on-screen position comes from left
        // alone.
        if (atStart) {
            pool.getThumbsForSegment(segment).add(0, thumbView);
        } else {
            pool.getThumbsForSegment(segment).add(thumbView);
        }

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(THUMB_WIDTH, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.leftMargin = left;
        lp.setMarginStart(left);
        container.addView(thumbView, lp);
    }

    public final void clearThumbs() {
        ThumbPool pool = ThumbPool.getInstance();
        int segment = segmentIndex;
        List<ThumbView> thumbs = pool.thumbsBySegment.get(segment);
        if (thumbs != null) {
            for (ThumbView tv : thumbs) {
                pool.recycle(tv);
            }
            pool.thumbsBySegment.remove(segment);
        }

        if (thumbManager != null) {
            for (Object obj : pendingThumbs) {
                thumbManager.recycleThumb((Thumb) obj);
            }
        }
        pendingThumbs.clear();
    }

    /**
     * Truncates toward zero; for example, 100 px at 40000 µs/px gives 4000000 µs.
     */
    public final long pxToUs(int px) {
        return (long) (px * usPerPx);
    }
}
