package androidx.viewpager2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Replacement for androidx ViewPager2 (served only as an AAR): one full-size page per item of its RecyclerView
 * adapter, showing the current item; setCurrentItem or a swipe changes page and calls the page-change callbacks.
 */
public final class ViewPager2 extends ViewGroup {
    public static final int ORIENTATION_HORIZONTAL = RecyclerView.HORIZONTAL;
    public static final int ORIENTATION_VERTICAL = RecyclerView.VERTICAL;
    public static final int SCROLL_STATE_IDLE = 0;

    private final RecyclerView mRecyclerView;
    private final List<OnPageChangeCallback> mCallbacks = new ArrayList<>();
    private int mCurrentItem;
    private int mOrientation = ORIENTATION_HORIZONTAL;
    private float mDownX, mDownY;

    public ViewPager2(Context context) {
        this(context, null);
    }

    public ViewPager2(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRecyclerView = new RecyclerView(context) {
            @Override
            protected void onMeasure(int widthSpec, int heightSpec) {
                setMeasuredDimension(MeasureSpec.getSize(widthSpec), MeasureSpec.getSize(heightSpec));
                for (int i = 0; i < getChildCount(); i++) {
                    getChildAt(i).measure(widthSpec, heightSpec);
                }
            }

            @Override
            protected void onLayout(boolean changed, int l, int t, int r, int b) {
                int w = r - l, h = b - t;
                for (int i = 0; i < getChildCount(); i++) {
                    int page = getChildAdapterPosition(getChildAt(i));
                    int x = mOrientation == ORIENTATION_HORIZONTAL ? page * w : 0;
                    int y = mOrientation == ORIENTATION_VERTICAL ? page * h : 0;
                    getChildAt(i).layout(x, y, x + w, y + h);
                }
                scrollToItem();
            }
        };
        addView(mRecyclerView);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        mRecyclerView.setAdapter(adapter);
        mCurrentItem = 0;
        if (adapter != null && adapter.getItemCount() > 0) {
            dispatchSelected();
        }
    }

    public RecyclerView.Adapter getAdapter() {
        return mRecyclerView.getAdapter();
    }

    public void setOrientation(int orientation) {
        mOrientation = orientation;
        requestLayout();
    }

    /**
     * Ignored, with no check of the value; the library keeps that many pages on either side and
     * throws IllegalArgumentException for anything other than its default or a number above zero.
     */
    public void setOffscreenPageLimit(int limit) {
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        RecyclerView.Adapter adapter = getAdapter();
        if (adapter == null || adapter.getItemCount() == 0) {
            return;
        }
        item = Math.max(0, Math.min(item, adapter.getItemCount() - 1));
        if (item == mCurrentItem) {
            return;
        }
        mCurrentItem = item;
        // The smoothScroll argument is ignored and the pages jump at once, where the library
        // animates when it is true.
        scrollToItem();
        dispatchSelected();
    }

    /** Scrolls the pages so that the current item's page fills the pager. */
    private void scrollToItem() {
        boolean vertical = mOrientation == ORIENTATION_VERTICAL;
        mRecyclerView.scrollTo(vertical ? 0 : mCurrentItem * mRecyclerView.getWidth(), vertical ? mCurrentItem * mRecyclerView.getHeight() : 0);
    }

    private void dispatchSelected() {
        for (OnPageChangeCallback callback : new ArrayList<>(mCallbacks)) {
            callback.onPageScrolled(mCurrentItem, 0f, 0);
            callback.onPageSelected(mCurrentItem);
            callback.onPageScrollStateChanged(SCROLL_STATE_IDLE);
        }
    }

    /**
     * Callbacks can only be added here, while the library also has unregisterOnPageChangeCallback.
     */
    public void registerOnPageChangeCallback(OnPageChangeCallback callback) {
        mCallbacks.add(callback);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
        mRecyclerView.measure(MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        mRecyclerView.layout(getPaddingLeft(), getPaddingTop(), r - l - getPaddingRight(), b - t - getPaddingBottom());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
            return false;
        }
        float d = mOrientation == ORIENTATION_VERTICAL ? ev.getY() - mDownY : ev.getX() - mDownX;
        // The threshold here is a fixed 24 pixels, and a release must pass a third of the size in
        // onTouchEvent; the library's RecyclerView uses the system touch slop and a
        // PagerSnapHelper instead.
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(d) > 24;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            float d = mOrientation == ORIENTATION_VERTICAL ? ev.getY() - mDownY : ev.getX() - mDownX;
            int size = mOrientation == ORIENTATION_VERTICAL ? getHeight() : getWidth();
            if (Math.abs(d) > size / 3f) {
                setCurrentItem(mCurrentItem + (d < 0 ? 1 : -1), true);
            }
        }
        return true;
    }

    public abstract static class OnPageChangeCallback {
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        public void onPageSelected(int position) {
        }

        public void onPageScrollStateChanged(int state) {
        }
    }
}
