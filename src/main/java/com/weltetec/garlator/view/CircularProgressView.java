/*
 * Draws a complete ring, a 360-degree arc starting at the top, stroked 6 pixels wide just inside
 * the view's edges on every draw.
 */
package com.weltetec.garlator.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that shows recording progress on the camera page.
 */
public class CircularProgressView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6f);
        paint.setColor(0xFFFF3B30);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The 3-pixel inset is half the stroke width, because the stroke is centred on the bounds;
        // without it the outer half of the ring would be clipped.
        bounds.set(3f, 3f, getWidth() - 3f, getHeight() - 3f);
        canvas.drawArc(bounds, -90f, 360f, false, paint);
    }
}
