/*
 * A translucent box with a bordered child view, made for one source time and its SpeedContext. Its
 * touch handling stops the parent from intercepting until the finger moves right far enough, so a
 * tap reaches the ClickDispatcher while a drag can go to the parent.
 */
package app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import app.dispatch.ClickDispatcher;
import app.speed3.SpeedContext;
import app.thumb.SystemUtils;

public final class SelectionOverlayView extends RelativeLayout {

    /**
     * Source time passed in at construction and returned by getSrcTime.
     */
    public long srcTime;

    public SpeedContext trimParam;

    public View lineView;

    public Listener listener;

    public float posX;

    public float posY;

    // The mask's size, set from the freeze duration by the speed view
    public float maskWidth;
    public float maskHeight;

    public Long pendingTime;

    public float touchDownX;
    public boolean dragging;

    public float scale;

    public SelectionOverlayView(Context context, long time, SpeedContext param) {
        super(context);
        srcTime = time;
        trimParam = param;
        setBackgroundColor(Color.parseColor("#80426AFF"));
        lineView = new View(getContext());
        // Both dimensions are MATCH_PARENT, so the border outlines the whole overlay.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        lineView.setLayoutParams(params);
        GradientDrawable border = new GradientDrawable();
        border.setShape(GradientDrawable.RECTANGLE);
        // The stroke is 2 dp converted to pixels, so it keeps the same visual width across screen
        // densities.
        int strokeWidth = SystemUtils.dpToPx(2.0f);
        int strokeColor = Color.parseColor("#FF426AFF");
        border.setStroke(strokeWidth, strokeColor);
        lineView.setBackground(border);
        addView(lineView);
        setOnClickListener(new ClickDispatcher(this, 5));
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        ev.getX();
        ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each new touch resets dragging and stops the parent from intercepting, so the
                // parent cannot claim the start of a tap.
                touchDownX = ev.getX();
                dragging = false;
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // dx is signed, so only a move more than 10 px right of the down point counts.
                // With touchDownX at 100, a move to 111 starts dragging while 95 or 110 does not.
                // Once dragging starts, the parent may intercept for the rest of the gesture.
                float dx = ev.getX() - touchDownX;
                if (dx > 10) {
                    dragging = true;
                }
                if (dragging) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
        }
        // Every event is passed on, so children and the click listener still receive it.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public final void draw(Canvas canvas) {
        super.draw(canvas);
    }

    public long getSrcTime() {
        return srcTime;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public interface Listener {
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setCb(Listener l) {
        listener = l;
    }
}
