/*
 * Pull thresholds are fixed pixel counts, 24 to intercept and an eighth of the height to refresh,
 * rather than the scaled touch slop and trigger distance androidx uses, and color settings are
 * dropped.
 */
package androidx.swiperefreshlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Replacement for androidx SwipeRefreshLayout (served only as an AAR): pulling down while its child is at the top
 * starts a refresh and calls the listener; setRefreshing(false) ends it. No spinner is drawn.
 */
public class SwipeRefreshLayout extends FrameLayout {
    private OnRefreshListener mListener;
    private boolean mRefreshing;
    private float mDownY;

    public SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    public void setColorSchemeColors(int... colors) {
    }

    public void setRefreshing(boolean refreshing) {
        mRefreshing = refreshing;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            return false;
        }
        boolean childAtTop = getChildCount() == 0 || !getChildAt(0).canScrollVertically(-1);
        return isEnabled() && !mRefreshing && childAtTop && ev.getActionMasked() == MotionEvent.ACTION_MOVE
                && ev.getY() - mDownY > 24;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && !mRefreshing && ev.getY() - mDownY > getHeight() / 8f) {
            mRefreshing = true;
            if (mListener != null) {
                mListener.onRefresh();
            }
        }
        return true;
    }

    public interface OnRefreshListener {
        void onRefresh();
    }
}
