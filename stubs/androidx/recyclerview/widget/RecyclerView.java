/*
 * Builds, binds and lays out a view for every adapter item on each change, so unlike androidx it
 * never recycles views or rebinds only the visible items, and it runs no animations or flings;
 * scrolls to a position jump straight to the target.
 */
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Replacement for androidx RecyclerView, which is served only as an AAR. It creates and binds a view holder for
 * every item of its adapter and places them with its LayoutManager (orientation, spans); a drag or scrollBy moves
 * the items. Holders are kept per position and rebound on each notify; nothing is recycled.
 */
public class RecyclerView extends ViewGroup {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    public static final int NO_POSITION = -1;
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;

    Adapter mAdapter;
    LayoutManager mLayout;
    ItemAnimator mItemAnimator = new DefaultItemAnimator();
    final List<ViewHolder> mHolders = new ArrayList<>();
    final List<ItemDecoration> mDecorations = new ArrayList<>();
    final List<OnScrollListener> mScrollListeners = new ArrayList<>();
    int mScrollX, mScrollY, mContentWidth, mContentHeight;
    private float mLastX, mLastY;
    private final Observer mObserver = new Observer();

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            mAdapter.mObservers.remove(mObserver);
        }
        mAdapter = adapter;
        removeAllViews();
        mHolders.clear();
        if (adapter != null) {
            adapter.mObservers.add(mObserver);
        }
        bindAll();
    }

    public Adapter getAdapter() {
        return mAdapter;
    }

    /**
     * Unlike androidx, which throws when the manager already belongs to another RecyclerView, the
     * manager is attached here without a check, and the previous manager still points to this
     * view.
     */
    public void setLayoutManager(LayoutManager layout) {
        mLayout = layout;
        if (layout != null) {
            layout.mRecyclerView = this;
        }
        requestLayout();
    }

    public LayoutManager getLayoutManager() {
        return mLayout;
    }

    /**
     * The animator is only kept; item changes are never animated in this stub.
     */
    public void setItemAnimator(ItemAnimator animator) {
        mItemAnimator = animator;
    }

    public ItemAnimator getItemAnimator() {
        return mItemAnimator;
    }

    /**
     * The flag is ignored here, whereas androidx stores it and reports it from hasFixedSize.
     */
    public void setHasFixedSize(boolean hasFixedSize) {
    }

    public void addItemDecoration(ItemDecoration decoration) {
        mDecorations.add(decoration);
        requestLayout();
    }

    public void addOnScrollListener(OnScrollListener listener) {
        mScrollListeners.add(listener);
    }

    /**
     * Returns null for a view of another parent, where androidx throws IllegalArgumentException.
     */
    public ViewHolder getChildViewHolder(View child) {
        for (ViewHolder holder : mHolders) {
            if (holder.itemView == child) {
                return holder;
            }
        }
        return null;
    }

    public int getChildAdapterPosition(View child) {
        ViewHolder holder = getChildViewHolder(child);
        return holder == null ? NO_POSITION : holder.mPosition;
    }

    /** Creates or rebinds one holder per adapter item; a holder of another view type is created anew. */
    void bindAll() {
        int count = mAdapter == null ? 0 : mAdapter.getItemCount();
        while (mHolders.size() > count) {
            ViewHolder holder = mHolders.remove(mHolders.size() - 1);
            removeView(holder.itemView);
        }
        for (int i = 0; i < count; i++) {
            int type = mAdapter.getItemViewType(i);
            ViewHolder holder = i < mHolders.size() ? mHolders.get(i) : null;
            if (holder == null || holder.mItemViewType != type) {
                if (holder != null) {
                    removeView(holder.itemView);
                }
                holder = mAdapter.createViewHolder(this, type);
                if (i < mHolders.size()) {
                    mHolders.set(i, holder);
                } else {
                    mHolders.add(holder);
                }
                addView(holder.itemView, i);
            }
            bindAt(holder, i, null);
        }
        requestLayout();
    }

    void bindAt(ViewHolder holder, int position, List<Object> payloads) {
        holder.mPosition = position;
        ((LayoutParams) holder.itemView.getLayoutParams()).mPosition = position;
        mAdapter.onBindViewHolder(holder, position, payloads == null ? new ArrayList<>() : payloads);
    }

    public void scrollToPosition(int position) {
        if (mLayout != null) {
            mLayout.scrollToPosition(position);
        }
    }

    public void smoothScrollToPosition(int position) {
        if (mLayout != null) {
            // No animation runs: the layout manager records the position, and the next layout
            // jumps so that the item's frame starts at the scroll origin.
            mLayout.smoothScrollToPosition(this, new State(), position);
        }
    }

    @Override
    public void scrollBy(int x, int y) {
        int maxX = Math.max(0, mContentWidth - getWidth());
        int maxY = Math.max(0, mContentHeight - getHeight());
        int newX = mLayout != null && mLayout.canScrollHorizontally() ? Math.max(0, Math.min(maxX, mScrollX + x)) : 0;
        int newY = mLayout != null && mLayout.canScrollVertically() ? Math.max(0, Math.min(maxY, mScrollY + y)) : 0;
        int dx = newX - mScrollX;
        int dy = newY - mScrollY;
        mScrollX = newX;
        mScrollY = newY;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).offsetLeftAndRight(-dx);
            getChildAt(i).offsetTopAndBottom(-dy);
        }
        for (OnScrollListener listener : new ArrayList<>(mScrollListeners)) {
            listener.onScrolled(this, dx, dy);
        }
        invalidate();
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        return mLayout != null && mLayout.canScrollHorizontally()
                && (direction < 0 ? mScrollX > 0 : mScrollX < mContentWidth - getWidth());
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return mLayout != null && mLayout.canScrollVertically()
                && (direction < 0 ? mScrollY > 0 : mScrollY < mContentHeight - getHeight());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mLastX = e.getX();
            mLastY = e.getY();
            return false;
        }
        // A drag starts past a fixed 16-pixel move, where androidx uses the scaled touch slop from
        // ViewConfiguration.
        return e.getActionMasked() == MotionEvent.ACTION_MOVE
                && Math.max(Math.abs(e.getX() - mLastX), Math.abs(e.getY() - mLastY)) > 16;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE) {
            scrollBy((int) (mLastX - e.getX()), (int) (mLastY - e.getY()));
        }
        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL) {
            mLastX = e.getX();
            mLastY = e.getY();
        }
        // The state is reported on every event, not only on changes as in androidx, and no fling
        // follows ACTION_UP.
        for (OnScrollListener listener : new ArrayList<>(mScrollListeners)) {
            listener.onScrollStateChanged(this, action == MotionEvent.ACTION_MOVE ? SCROLL_STATE_DRAGGING : SCROLL_STATE_IDLE);
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int width = MeasureSpec.getSize(widthSpec);
        int height = MeasureSpec.getSize(heightSpec);
        Rect bounds = new Rect(0, 0, 0, 0);
        if (mLayout != null) {
            bounds = mLayout.place(this, width, height);
        }
        mContentWidth = bounds.right;
        mContentHeight = bounds.bottom;
        setMeasuredDimension(MeasureSpec.getMode(widthSpec) == MeasureSpec.EXACTLY ? width
                        : resolveSize(mContentWidth + getPaddingLeft() + getPaddingRight(), widthSpec),
                MeasureSpec.getMode(heightSpec) == MeasureSpec.EXACTLY ? height
                        : resolveSize(mContentHeight + getPaddingTop() + getPaddingBottom(), heightSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mLayout == null) {
            return;
        }
        mLayout.onLayoutChildren(new Recycler(), new State());
        mScrollX = Math.max(0, Math.min(mScrollX, mContentWidth - getWidth()));
        mScrollY = Math.max(0, Math.min(mScrollY, mContentHeight - getHeight()));
        for (ViewHolder holder : mHolders) {
            Rect frame = ((LayoutParams) holder.itemView.getLayoutParams()).mFrame;
            holder.itemView.layout(frame.left - mScrollX + getPaddingLeft(), frame.top - mScrollY + getPaddingTop(),
                    frame.right - mScrollX + getPaddingLeft(), frame.bottom - mScrollY + getPaddingTop());
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    private final class Observer extends AdapterDataObserver {
        @Override
        public void onChanged() {
            bindAll();
        }

        @Override
        public void onItemRangeChanged(int start, int count, Object payload) {
            if (mHolders.size() != mAdapter.getItemCount()) {
                bindAll();
                return;
            }
            for (int i = start; i < start + count && i < mHolders.size(); i++) {
                List<Object> payloads = new ArrayList<>();
                if (payload != null) {
                    payloads.add(payload);
                }
                bindAt(mHolders.get(i), i, payloads);
            }
        }
    }

    public abstract static class AdapterDataObserver {
        public void onChanged() {
        }

        public void onItemRangeChanged(int start, int count, Object payload) {
            onChanged();
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        final List<AdapterDataObserver> mObservers = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public void onBindViewHolder(VH holder, int position, List<Object> payloads) {
            onBindViewHolder(holder, position);
        }

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public final VH createViewHolder(ViewGroup parent, int viewType) {
            final VH holder = onCreateViewHolder(parent, viewType);
            holder.mItemViewType = viewType;
            holder.mBindingAdapter = this;
            holder.itemView.addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    Adapter.this.onViewAttachedToWindow(holder);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    Adapter.this.onViewDetachedFromWindow(holder);
                }
            });
            if (!(holder.itemView.getLayoutParams() instanceof LayoutParams)) {
                ViewGroup.LayoutParams p = holder.itemView.getLayoutParams();
                holder.itemView.setLayoutParams(p == null ? new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT) : new LayoutParams(p));
            }
            return holder;
        }

        /**
         * Never called in this stub, since no holder is ever recycled.
         */
        public void onViewRecycled(VH holder) {
        }

        public void onViewAttachedToWindow(VH holder) {
        }

        public void onViewDetachedFromWindow(VH holder) {
        }

        public final void notifyDataSetChanged() {
            for (AdapterDataObserver observer : new ArrayList<>(mObservers)) {
                observer.onChanged();
            }
        }

        public final void notifyItemChanged(int position) {
            notifyItemRangeChanged(position, 1, null);
        }

        public final void notifyItemChanged(int position, Object payload) {
            notifyItemRangeChanged(position, 1, payload);
        }

        public final void notifyItemRangeChanged(int start, int count) {
            notifyItemRangeChanged(start, count, null);
        }

        public final void notifyItemRangeChanged(int start, int count, Object payload) {
            for (AdapterDataObserver observer : new ArrayList<>(mObservers)) {
                observer.onItemRangeChanged(start, count, payload);
            }
        }

    }

    public abstract static class ViewHolder {
        public final View itemView;
        int mPosition = NO_POSITION;
        int mItemViewType;
        Adapter<? extends ViewHolder> mBindingAdapter;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }

        public final int getAdapterPosition() {
            return mPosition;
        }

        public final int getItemViewType() {
            return mItemViewType;
        }

        public final Adapter<? extends ViewHolder> getBindingAdapter() {
            return mBindingAdapter;
        }
    }

    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        final Rect mFrame = new Rect();
        int mPosition;

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public int getViewLayoutPosition() {
            return mPosition;
        }
    }

    /** Places each holder's view; subclasses give the frames that the RecyclerView lays out. */
    public abstract static class LayoutManager {
        RecyclerView mRecyclerView;
        int mPendingPosition = NO_POSITION;

        public abstract RecyclerView.LayoutParams generateDefaultLayoutParams();

        public boolean canScrollHorizontally() {
            return false;
        }

        public boolean canScrollVertically() {
            return false;
        }

        /** Measures every item and returns the content size (right, bottom) for the given size. */
        abstract Rect place(RecyclerView parent, int width, int height);

        public void onLayoutChildren(Recycler recycler, State state) {
            if (mPendingPosition != NO_POSITION && mRecyclerView != null
                    && mPendingPosition < mRecyclerView.mHolders.size()) {
                Rect frame = ((LayoutParams) mRecyclerView.mHolders.get(mPendingPosition).itemView.getLayoutParams()).mFrame;
                mRecyclerView.mScrollX = canScrollHorizontally() ? frame.left : 0;
                mRecyclerView.mScrollY = canScrollVertically() ? frame.top : 0;
                mPendingPosition = NO_POSITION;
            }
        }

        public void scrollToPosition(int position) {
            mPendingPosition = position;
            if (mRecyclerView != null) {
                mRecyclerView.requestLayout();
            }
        }

        public void smoothScrollToPosition(RecyclerView recyclerView, State state, int position) {
            scrollToPosition(position);
        }

        /**
         * The scroller is never started; the view just jumps to its target position.
         */
        public void startSmoothScroll(SmoothScroller smoothScroller) {
            scrollToPosition(smoothScroller.mTargetPosition);
        }

        /** Measures a child with the parent's size and the decorations' offsets. */
        void measure(RecyclerView parent, View child, int width, int height, Rect insets) {
            insets.set(0, 0, 0, 0);
            for (ItemDecoration decoration : parent.mDecorations) {
                Rect out = new Rect();
                decoration.getItemOffsets(out, child, parent, new State());
                insets.left += out.left;
                insets.top += out.top;
                insets.right += out.right;
                insets.bottom += out.bottom;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            child.measure(spec(width - insets.left - insets.right - lp.leftMargin - lp.rightMargin, lp.width),
                    spec(height - insets.top - insets.bottom - lp.topMargin - lp.bottomMargin, lp.height));
        }

        static int spec(int size, int wanted) {
            if (wanted >= 0) {
                return View.MeasureSpec.makeMeasureSpec(wanted, View.MeasureSpec.EXACTLY);
            }
            if (wanted == ViewGroup.LayoutParams.MATCH_PARENT && size > 0) {
                return View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
            }
            return View.MeasureSpec.makeMeasureSpec(Math.max(0, size), size > 0 ? View.MeasureSpec.AT_MOST : View.MeasureSpec.UNSPECIFIED);
        }
    }

    /**
     * Decorations only add offsets here; androidx also lets them draw through onDraw and
     * onDrawOver, which this stub does not have.
     */
    public abstract static class ItemDecoration {
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            outRect.set(0, 0, 0, 0);
        }
    }

    public abstract static class OnScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }

    public abstract static class ItemAnimator {
    }

    public abstract static class SmoothScroller {
        public int mTargetPosition = NO_POSITION;

        public void setTargetPosition(int targetPosition) {
            mTargetPosition = targetPosition;
        }
    }

    public static final class Recycler {
    }

    public static class State {
    }
}
