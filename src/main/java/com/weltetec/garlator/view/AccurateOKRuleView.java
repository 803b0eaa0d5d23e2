package com.weltetec.garlator.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Horizontal ruler with a fixed centre mark. Dragging moves the scale under the mark, one scale
 * mark per step, and the listener gets each new value.
 */
public class AccurateOKRuleView extends View {
    public int minValue = 0;
    public int maxValue = 100;
    public float step = 1.0f;
    public int scaleCount = 101;
    public OnValueChangeListener listener;

    // Distance between two scale marks
    public final float scaleSpacing;
    public int value;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lastX;
    // Drag distance not yet turned into whole steps
    private float pendingDx;

    public interface OnValueChangeListener {
        void onValueChange(int value);
    }

    public AccurateOKRuleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleSpacing = 8 * getResources().getDisplayMetrics().density;
        paint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    /**
     * Clamped to the range; the listener is not told.
     */
    public void setValue(int value) {
        this.value = Math.max(minValue, Math.min(maxValue, value));
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                pendingDx = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // Dragging to the left brings higher values under the centre mark.
                pendingDx += lastX - event.getX();
                lastX = event.getX();
                int steps = (int) (pendingDx / scaleSpacing);
                if (steps != 0) {
                    pendingDx -= steps * scaleSpacing;
                    int newValue = Math.max(minValue, Math.min(maxValue, value + Math.round(steps * step)));
                    if (newValue != value) {
                        value = newValue;
                        if (listener != null) {
                            listener.onValueChange(value);
                        }
                        invalidate();
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getWidth() / 2f;
        float height = getHeight();
        // Marks for every step that fits on screen; every tenth one is long.
        paint.setColor(Color.GRAY);
        int first = (int) Math.max(0, (value - minValue) / step - centerX / scaleSpacing);
        int last = (int) Math.min(scaleCount - 1, (value - minValue) / step + centerX / scaleSpacing + 1);
        for (int i = first; i <= last; i++) {
            float x = centerX + (i - (value - minValue) / step) * scaleSpacing;
            canvas.drawLine(x, height, x, i % 10 == 0 ? height * 0.4f : height * 0.7f, paint);
        }
        paint.setColor(Color.WHITE);
        canvas.drawLine(centerX, 0, centerX, height, paint);
    }
}
