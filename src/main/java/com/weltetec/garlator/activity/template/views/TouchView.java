package com.weltetec.garlator.activity.template.views;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Pans and pinches the video under the crop window. The matrix maps the video's view rect to
 * where it is shown; realScale is source pixels per view pixel. Touch can be switched off while
 * the view animates.
 */
public class TouchView extends TouchMatrixView {

    /** Told when the view's size changes: its size in source pixels and in view pixels. */
    public interface OnChangeListener {
        void onChangeView(int realWidth, int realHeight, int backgroundWidth, int backgroundHeight, int flag);
    }

    public boolean disableTouch;
    public float realScale = 1f;
    public OnChangeListener onChangeListener;

    public TouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        useSingleMove = true;
    }

    public void setDisableTouch(boolean disableTouch) {
        this.disableTouch = disableTouch;
    }

    public void setRealScale(float realScale) {
        this.realScale = realScale;
    }

    public void setOnChangeListener(OnChangeListener listener) {
        this.onChangeListener = listener;
    }

    /** Replaces the current transform, as when a saved crop is restored. */
    public void setMapMatrix(Matrix matrix) {
        setMatrixParams(matrix, getWidth(), getHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (onChangeListener != null) {
            onChangeListener.onChangeView((int) (w * realScale), (int) (h * realScale), w, h, 0);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return !disableTouch && super.dispatchTouchEvent(event);
    }
}
