/*
 * Draws an overlay with one rectangular hole and blocks touches everywhere except inside that
 * hole. setRectF chooses the hole, and onDraw fills the canvas with a fixed color, then clears the
 * rectangle. onTouchEvent returns true outside the rectangle, or when none is set, consuming the
 * touch; inside it returns false so the touch can go on to views underneath.
 */
package com.weltetec.garlator.view.guidegesture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class GuideGestureMaskView extends View {
    public PorterDuffXfermode clearXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
    public Paint paint;
    public RectF rectF;

    public GuideGestureMaskView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        // Drawing into a software layer makes the CLEAR mode erase only this view's pixels,
        // leaving a transparent hole.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        paint = new Paint();
        paint.setColor(Color.WHITE);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(-2013265920);
        if (rectF != null) {
            paint.setXfermode(clearXfermode);
            canvas.drawRect(rectF, paint);
            paint.setXfermode(null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (rectF == null || event.getX() < rectF.left || event.getX() > rectF.right || event.getY() < rectF.top || event.getY() > rectF.bottom) {
            return true;
        } else {
            return false;
        }
    }

    public void setRectF(RectF rectF) {
        this.rectF = rectF;
    }
}
