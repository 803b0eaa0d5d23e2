package androidx.viewpager.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Replacement for androidx ViewPager (served only as an AAR): asks its adapter for every page, shows the page at
 * the current item, and changes page on setCurrentItem or a swipe, telling its page-change listeners.
 */
public class ViewPager extends ViewGroup {
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    /**
     * Vertical paging exists only in this stub, because the library's ViewPager pages horizontally
     * only.
     */
    protected boolean mVertical;
    PagerAdapter mAdapter;
    int mCurItem;
    final List<Object> mItems = new ArrayList<>();
    final List<OnPageChangeListener> mListeners = new ArrayList<>();
    OnPageChangeListener mListener;
    private float mDownX, mDownY;
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            populate();
        }
    };

    public ViewPager(Context context) {
        this(context, null);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(PagerAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
            for (int i = 0; i < mItems.size(); i++) {
                mAdapter.destroyItem(this, i, mItems.get(i));
            }
        }
        mItems.clear();
        removeAllViews();
        mAdapter = adapter;
        mCurItem = 0;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        populate();
        if (adapter != null && adapter.getCount() > 0) {
            dispatchSelected(0);
        }
    }

    public PagerAdapter getAdapter() {
        return mAdapter;
    }

    /** Makes a page for each position that has none yet, and destroys pages past the count. */
    void populate() {
        if (mAdapter == null) {
            return;
        }
        int count = mAdapter.getCount();
        while (mItems.size() > count) {
            mAdapter.destroyItem(this, mItems.size() - 1, mItems.remove(mItems.size() - 1));
        }
        // Pages are kept by position and never rechecked, since this stub never calls
        // getItemPosition as the library does after notifyDataSetChanged.
        for (int i = 0; i < count; i++) {
            if (i >= mItems.size()) {
                mItems.add(null);
            }
            if (mItems.get(i) == null) {
                mItems.set(i, mAdapter.instantiateItem(this, i));
            }
        }
        mCurItem = Math.max(0, Math.min(mCurItem, count - 1));
        requestLayout();
    }

    /**
     * Ignored here, because populate keeps a page for every position; the library keeps only this
     * many pages on either side of the current one.
     */
    public void setOffscreenPageLimit(int limit) {
    }

    public int getCurrentItem() {
        return mCurItem;
    }

    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        if (mAdapter == null || mAdapter.getCount() == 0) {
            return;
        }
        item = Math.max(0, Math.min(item, mAdapter.getCount() - 1));
        if (item == mCurItem) {
            return;
        }
        mCurItem = item;
        // The smoothScroll argument is ignored and the pager jumps at once, where the library
        // animates when it is true.
        scrollToItem();
        dispatchSelected(item);
    }

    void dispatchSelected(int item) {
        for (OnPageChangeListener listener : allListeners()) {
            listener.onPageScrolled(item, 0f, 0);
            listener.onPageSelected(item);
            listener.onPageScrollStateChanged(SCROLL_STATE_IDLE);
        }
    }

    List<OnPageChangeListener> allListeners() {
        List<OnPageChangeListener> all = new ArrayList<>(mListeners);
        if (mListener != null) {
            all.add(mListener);
        }
        return all;
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        mListeners.add(listener);
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        mListener = listener;
    }

    /** Position of the page that a child view belongs to, or -1. */
    int pageOf(View child) {
        for (int i = 0; i < mItems.size(); i++) {
            if (mItems.get(i) != null && mAdapter.isViewFromObject(child, mItems.get(i))) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
        int w = MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        int h = MeasureSpec.makeMeasureSpec(height - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(w, h);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = r - l - getPaddingLeft() - getPaddingRight();
        int h = b - t - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int page = pageOf(child);
            int x = getPaddingLeft() + (mVertical ? 0 : page * w);
            int y = getPaddingTop() + (mVertical ? page * h : 0);
            child.layout(x, y, x + w, y + h);
        }
        scrollToItem();
    }

    /** Scrolls so that the current item's page fills the pager. */
    void scrollToItem() {
        scrollTo(mVertical ? 0 : mCurItem * getWidth(), mVertical ? mCurItem * getHeight() : 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
            return false;
        }
        float d = mVertical ? ev.getY() - mDownY : ev.getX() - mDownX;
        // The threshold here is a fixed 24 pixels, and a release must pass a third of the size in
        // onTouchEvent; the library uses the system touch slop and fling velocity instead.
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(d) > 24;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                float d = mVertical ? ev.getY() - mDownY : ev.getX() - mDownX;
                int size = mVertical ? getHeight() : getWidth();
                if (Math.abs(d) > size / 3f) {
                    setCurrentItem(mCurItem + (d < 0 ? 1 : -1), true);
                }
                break;
            default:
                break;
        }
        return true;
    }

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }
}
