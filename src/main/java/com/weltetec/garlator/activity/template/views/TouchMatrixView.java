/*
 * Turns touches into changes of a transform matrix that listeners can read. Two fingers scale,
 * rotate and move the end matrix of matrixParams around the fingers' midpoint, with the scale held
 * between minScale and maxScale. One finger reports down, move and up to a SingleTouchListener
 * and, if useSingleMove is set, drags the matrix. setMatrixParams seeds both matrices and the size
 * passed to MatrixUtils.computeTransform. touchMode records which kind of gesture is running and
 * decides what later one-finger events do.
 */
package com.weltetec.garlator.activity.template.views;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.thumb.MatrixUtils;


public class TouchMatrixView extends View {
    public PointF firstPointer;
    public PointF secondPointer;
    /**
     * 0 before any touch, 1 after a one-finger ACTION_DOWN, 2 once any event carries two pointers.
     */
    public int touchMode = 0;
    public MultiTouchListener multiTouchListener;
    public SingleTouchListener singleTouchListener;
    public float maxScale = 5.0f;
    public float minScale = 1.0f;
    public final MatrixUtils.MatrixPair matrixParams = new MatrixUtils.MatrixPair();
    public PointF lastSinglePoint = new PointF(0.0f, 0.0f);
    public boolean useRotate = true;
    public boolean useSingleMove = false;
    public boolean useDoubleFinger = true;

    public TouchMatrixView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static double distance(PointF p1, PointF p2) {
        return MatrixUtils.distance(p1, p2);
    }

    /**
     * Start and end matrices both get the same value, so they begin equal.
     */
    public final void setMatrixParams(Matrix matrix, int width, int height) {
        this.matrixParams.startMatrix.set(matrix);
        this.matrixParams.endMatrix.set(matrix);
        this.matrixParams.width = width;
        this.matrixParams.height = height;
    }

    /**
     * Overrides View.getMatrix to return the live end matrix, so the post-calls below change the
     * stored transform in place.
     */
    @Override
    public Matrix getMatrix() {
        return this.matrixParams.endMatrix;
    }

    public MatrixUtils.MatrixPair getMatrixParams() {
        return matrixParams;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (!this.isEnabled()) {
            return false;
        }
        // Three or more pointers are not handled, and the event is declined.
        if (event.getPointerCount() > 2) {
            return false;
        }
        if (event.getPointerCount() == 2) {
            if (multiTouchListener == null) {
                return false;
            }
            // touchMode becomes 2 even when useDoubleFinger is off, so the one-finger moves that
            // follow are still skipped.
            this.touchMode = 2;
            if (useDoubleFinger) {
                switch (event.getActionMasked()) {
                    // Each move is compared with the previous pair. The
                    // first move after a reset uses the current pair as its own reference, which
                    // gives a scale of 1.
                    case MotionEvent.ACTION_MOVE: {
                        final PointF first = new PointF(event.getX(0), event.getY(0));
                        final PointF second = new PointF(event.getX(1), event.getY(1));
                        if (firstPointer == null) {
                            firstPointer = first;
                            secondPointer = second;
                        }
                        // Pointers 200 px apart after being 100 px apart give a scale of 2.
                        float scale = (float) (distance(first, second) / distance(this.firstPointer, this.secondPointer));
                        final PointF oldCenter = new PointF((this.firstPointer.x + this.secondPointer.x) / 2.0f, (this.firstPointer.y + this.secondPointer.y) / 2.0f);
                        final PointF newCenter = new PointF((first.x + second.x) / 2.0f, (first.y + second.y) / 2.0f);
                        // The scale of computeTransform's result is the current scale.
                        double currentScale = MatrixUtils.computeTransform(this.matrixParams.startMatrix, this.matrixParams.endMatrix, this.matrixParams.width, this.matrixParams.height).scale;
                        // Keep the resulting scale between minScale and maxScale
                        boolean applyScale = true;
                        // Example with maxScale 5: at current scale 3, a factor of 2 would reach
                        // 6, so it becomes 5 / 3; if the current scale is already 6, the factor is
                        // 5 / 6 whatever the fingers do, pulling it back.
                        if (currentScale > this.maxScale) {
                            scale = this.maxScale / (float) currentScale;
                        } else if (currentScale < this.minScale) {
                            scale = this.minScale / (float) currentScale;
                        } else {
                            final double n = scale * currentScale;
                            if (scale > 1.0f) {
                                if (n > this.maxScale) {
                                    scale = this.maxScale / (float) currentScale;
                                }
                            } else if (!(scale < 1.0f)) {
                                applyScale = false;
                            } else if (n < this.minScale) {
                                scale = this.minScale / (float) currentScale;
                            }
                        }
                        if (applyScale) {
                            // Scaling and rotating pivot on the previous midpoint, then the
                            // translation carries that point to the new midpoint, so the content
                            // follows the fingers.
                            this.getMatrix().postScale(scale, scale, oldCenter.x, oldCenter.y);
                        }
                        if (useRotate) {
                            // Angles come from atan2 of the vector between the two pointers, so
                            // turning that line a quarter turn yields 90 or -90 degrees depending
                            // on direction.
                            double oldAngle = Math.atan2(firstPointer.y - secondPointer.y, firstPointer.x - secondPointer.x);
                            float degrees = (float) (Math.toDegrees(Math.atan2(first.y - second.y, first.x - second.x)) - Math.toDegrees(oldAngle));
                            this.getMatrix().postRotate(degrees, oldCenter.x, oldCenter.y);
                        }
                        // A midpoint moving from (100, 100) to (110, 120) translates by (10, 20).
                        this.getMatrix().postTranslate(newCenter.x - oldCenter.x, newCenter.y - oldCenter.y);
                        this.firstPointer = first;
                        this.secondPointer = second;
                        MatrixUtils.computeTransform(this.matrixParams.startMatrix, this.matrixParams.endMatrix, this.matrixParams.width, this.matrixParams.height);
                        multiTouchListener.onMatrixChanged();
                        break;
                    }
                    // Dropping the stored pair makes the next
                    // move start from scale 1 and rotation 0.
                    case MotionEvent.ACTION_POINTER_DOWN: {
                        firstPointer = null;
                        secondPointer = null;
                        multiTouchListener.onGestureStart();
                        break;
                    }
                }
                invalidate();
                // Every two-pointer event is consumed while double-finger mode is on, including
                // actions the switch does not handle, such as ACTION_POINTER_UP.
                return true;
            }
            return false;
        }
        // One-finger events are handled if either listener is set, so useSingleMove dragging needs
        // at least one listener.
        if (singleTouchListener == null && multiTouchListener == null) {
            return false;
        }
        final PointF point = new PointF(event.getX(), event.getY());
        switch (event.getActionMasked()) {
            // ACTION_DOWN is the only place touchMode returns to single-finger.
            case MotionEvent.ACTION_DOWN: {
                touchMode = 1;
                lastSinglePoint = new PointF(event.getX(), event.getY());
                if (singleTouchListener != null) {
                    singleTouchListener.onTouchDown();
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                // Ending a gesture that had two fingers goes to the multi-touch listener, never to
                // onTouchUp.
                if (touchMode == 2) {
                    multiTouchListener.onGestureEnd();
                } else if (singleTouchListener != null) {
                    singleTouchListener.onTouchUp(point);
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // After a two-finger gesture, moves of the remaining finger change nothing until a
                // new ACTION_DOWN.
                if (touchMode == 2) {
                    break;
                }
                // Ignore moves of at most one pixel
                if (Math.abs(event.getX() - lastSinglePoint.x) <= 1.0 && Math.abs(event.getY() - lastSinglePoint.y) <= 1.0) {
                    break;
                }
                if (useSingleMove) {
                    getMatrix().postTranslate(event.getX() - lastSinglePoint.x, event.getY() - lastSinglePoint.y);
                }
                if (singleTouchListener != null) {
                    singleTouchListener.onTouchMove();
                }
                // The 1 px threshold is checked against lastSinglePoint, which updates only on
                // moves that pass it, so slow drags accumulate until they exceed 1 px.
                lastSinglePoint = new PointF(event.getX(), event.getY());
                break;
            }
        }
        return true;
    }

    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    public void setMinScale(float minScale) {
        this.minScale = minScale;
    }

    public void setUseDoubleFinger(boolean useDoubleFinger) {
        this.useDoubleFinger = useDoubleFinger;
    }

    public void setUseRotate(boolean useRotate) {
        this.useRotate = useRotate;
    }

    public void setUseSingleMove(boolean useSingleMove) {
        this.useSingleMove = useSingleMove;
    }

    public interface MultiTouchListener {
        void onGestureEnd();

        void onGestureStart();

        void onMatrixChanged();
    }

    public interface SingleTouchListener {
        void onTouchDown();

        void onTouchMove();

        void onTouchUp(PointF point);
    }
}
