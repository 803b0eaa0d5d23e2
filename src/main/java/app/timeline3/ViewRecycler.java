/*
 * A process-wide singleton that holds pools of views detached from the timeline. Each recycle
 * method removes the view from its parent, if it has one, and appends it to the pool for its kind;
 * ThumbnailViews are reset first. getListForType hands out one list per type, created on the first
 * request. The pools only grow here, and recycling the same view twice adds it twice.
 */
package app.timeline3;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 时间线视图的回收池：回收时把视图从父布局移除并放入对应的池子
 */
public final class ViewRecycler {
    public static ViewRecycler instance;

    public ArrayList textViewPool = new ArrayList();

    public ArrayList listPool = new ArrayList();
    public ArrayList imageViewPool = new ArrayList();
    public ArrayList plainViewPool = new ArrayList();
    public ArrayList reservePool = new ArrayList();


    public SparseArray<List<ThumbnailView>> listsByType = new SparseArray<>();

    /**
     * Created on the first call; later calls return the same instance.
     */
    public static ViewRecycler getInstance() {
        if (instance == null) {
            synchronized (ViewRecycler.class) {
                if (instance == null) {
                    instance = new ViewRecycler();
                }
            }
        }
        return instance;
    }

    public final List<ThumbnailView> getListForType(int type) {
        List<ThumbnailView> list = this.listsByType.get(type);
        if (list == null) {
            list = new ArrayList<>();
            this.listsByType.put(type, list);
        }
        return list;
    }

    public final void recycleView(View view) {
        // Detaching first lets the view be added to a new parent later, since Android refuses to
        // add a view that already has a parent.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }

        this.plainViewPool.add(view);
    }


    public final void recycleTextView(TextView textView) {
        if (textView.getParent() != null) {
            ((ViewGroup) textView.getParent()).removeView(textView);
        }

        this.textViewPool.add(textView);
    }

    public final void recycleImageView(ThumbnailView imageView) {
        if (imageView.getParent() != null) {
            ((ViewGroup) imageView.getParent()).removeView(imageView);
        }

        // Tag -1 and a null bitmap clear the old thumbnail, so a reused view shows nothing stale.
        imageView.setTag(-1);
        imageView.setImageBitmap(null);
        this.imageViewPool.add(imageView);
    }
}
