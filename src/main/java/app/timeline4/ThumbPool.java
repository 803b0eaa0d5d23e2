/*
 * Process-wide store of ThumbView objects. It keeps a free list of recycled views and, per segment
 * key, the views in use. SegmentView takes views from recycledViews and registers them via
 * getThumbsForSegment. recycle detaches a view from its parent, clears it and puts it back on the
 * free list.
 */
package app.timeline4;

import android.util.SparseArray;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public final class ThumbPool {
    public static ThumbPool instance;

    public final ArrayList recycledViews = new ArrayList();
    public final SparseArray<List<ThumbView>> thumbsBySegment = new SparseArray<>();

    public static ThumbPool getInstance() {
        if (instance == null) {
            synchronized (ThumbPool.class) {
                if (instance == null) {
                    instance = new ThumbPool();
                }
            }
        }
        return instance;
    }

    public List<ThumbView> getThumbsForSegment(int key) {
        List<ThumbView> list = thumbsBySegment.get(key);
        if (list == null) {
            list = new ArrayList<>();
            thumbsBySegment.put(key, list);
        }
        return list;
    }

    public void recycle(ThumbView thumbView) {
        if (thumbView.getParent() != null) {
            ((ViewGroup) thumbView.getParent()).removeView(thumbView);
        }
        // 重置状态
        thumbView.setTag(-1);
        // Clearing the thumb also drops its bitmap, so a reused view shows nothing stale until a
        // new Thumb is set.
        thumbView.setThumb(null);
        recycledViews.add(thumbView);
    }
}
