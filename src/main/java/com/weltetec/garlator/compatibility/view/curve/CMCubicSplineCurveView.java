/*
 * Draws an editable speed curve and moves a playback cursor across it. Nodes are kept in unit
 * coordinates (x from 0 at left to 1 at right, y from 0 at bottom to 1 at top) and mapped to pixel
 * points inside the padded graph area. Touch picks a point, drags it, writes the change back into
 * the matching node and moves the cursor. After each change the view reports the cursor fraction
 * and the node list through the callback, updates the owner's node button and sets the activity's
 * touchLocked flag. nodes and points are parallel lists that share indexes, so points must be
 * rebuilt whenever nodes are replaced.
 */
package com.weltetec.garlator.compatibility.view.curve;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.weltetec.garlator.compatibility.activity.edit.speed.CMSpeedAdjustActivity;
import com.weltetec.garlator.compatibility.activity.edit.speed.CMSpeedAdjustView;
import com.weltetec.garlator.compatibility.activity.edit.speed.CurveListener;

import app.binding.LayoutHolder2;
import geometry.GeometryUtil;
import app.thumb.SystemUtils;

import java.util.ArrayList;
import java.util.List;

public class CMCubicSplineCurveView extends View {

    public String maxSpeedText = "10x";
    public String minSpeedText = "0.1x";
    public int nodeSize = SystemUtils.dpToPx(30);
    public int hitSize = SystemUtils.dpToPx(22);
    public int endNodeWidth = SystemUtils.dpToPx(13);
    public int endNodeHeight = SystemUtils.dpToPx(16);
    public int curveStrokeWidth = SystemUtils.dpToPx(3);
    public int cursorStrokeWidth = SystemUtils.dpToPx(3);
    public Paint paint;
    public TextPaint textPaint;
    public TextPaint gridPaint;
    public TextPaint centerPaint;
    public Bitmap nodeBitmap;
    public Bitmap selectedNodeBitmap;
    public Bitmap endNodeBitmap;
    public RectF nodeRect = new RectF();
    public int padding = SystemUtils.dpToPx(15);
    public int viewWidth;
    public int viewHeight;
    public int graphWidth;
    public int graphHeight;
    public Path curvePath;

    /**
     * Unit-space nodes; points holds the pixel position for each node at the same index.
     */
    public ArrayList<PointF> nodes = new ArrayList<>();
    public ArrayList<PointF> points = new ArrayList<>();

    /**
     * activePoint and touchedPoint are set together on a down event; nearestPoint is the point
     * under the cursor, chosen by updateSelection.
     */
    public PointF activePoint = null;
    public PointF nearestPoint = null;
    public PointF touchedPoint = null;
    public Callback callback;
    /**
     * Cursor position in view pixels, between padding and padding + graphWidth.
     */
    public float cursorX = padding;
    public long lastTouchTime;
    public int nodeLimit = 9;


    public CMCubicSplineCurveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Scans points from last to first and selects the first one whose x lies within hitSize / 2 of
     * the cursor. It then sets the owner's node button from that result.
     */
    public final void updateSelection() {
        nearestPoint = null;
        for (int i = points.size() - 1; i >= 0; i--) {
            PointF point = points.get(i);
            if (nearestPoint == null) {
                if (Math.abs(point.x - cursorX) < hitSize / 2f) {
                    nearestPoint = point;
                    break;
                }
            }
        }
        if (callback != null) {
            // With no selection, indexOf returns -1, so nodePoint is null and isEndPoint is false.
            int nearestIndex = points.indexOf(nearestPoint);
            PointF nodePoint = nearestIndex >= 0 ? nodes.get(nearestIndex) : null;
            boolean isEndPoint = nearestIndex == 0 || nearestIndex == points.size() - 1;
            // True only when there are more points than the limit; with the default of 9, that
            // means ten or more points.
            boolean reachLimit = points.size() > nodeLimit;
            // The callback must be a CurveListener, or this cast throws.
            CMSpeedAdjustView speedAdjustView = ((CurveListener) callback).owner;
            boolean hasNode = nodePoint != null;
            // The node button is disabled on end points, and when no node is under the cursor and the limit is exceeded
            if (isEndPoint) {
                ((TextView) ((LayoutHolder2) speedAdjustView.binding.sliderHolder).curvePointButton).setEnabled(false);
                ((TextView) ((LayoutHolder2) speedAdjustView.binding.sliderHolder).curvePointButton).setSelected(false);
            } else if (!hasNode && reachLimit) {
                ((TextView) ((LayoutHolder2) speedAdjustView.binding.sliderHolder).curvePointButton).setEnabled(false);
                ((TextView) ((LayoutHolder2) speedAdjustView.binding.sliderHolder).curvePointButton).setSelected(hasNode);
            } else {
                ((TextView) ((LayoutHolder2) speedAdjustView.binding.sliderHolder).curvePointButton).setEnabled(true);
                ((TextView) ((LayoutHolder2) speedAdjustView.binding.sliderHolder).curvePointButton).setSelected(hasNode);
            }
        }
    }

    /**
     * Maps each node to pixels, flipping y so that 1 is at the top. For example, with graphWidth
     * 300, graphHeight 200, stroke 6 and padding 30, the node (0.5, 0.25) maps to (177, 177).
     */
    public final void rebuildPoints() {
        points.clear();
        for (PointF node : nodes) {
            float x = node.x * graphWidth - curveStrokeWidth / 2f + padding;
            float y = graphHeight - node.y * graphHeight - curveStrokeWidth / 2f + padding;
            PointF point = new PointF(x, y);
            points.add(point);
        }
    }

    @Override
    public final void draw(Canvas canvas) {
        super.draw(canvas);

        // With no points, only the default view content is drawn: no background, grid or cursor.
        if (points.isEmpty()) {
            return;
        }

        paint.setColor(Color.parseColor("#ECF3F6"));
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(padding, padding, viewWidth - padding, viewHeight - padding, SystemUtils.dpToPx(0), SystemUtils.dpToPx(0), paint);

        // The quarter and center lines are placed using viewHeight minus both paddings, not
        // graphHeight.
        canvas.drawLine(padding, (viewHeight - padding * 2) / 4.0f + padding, viewWidth - padding, (viewHeight - padding * 2) / 4.0f + padding, gridPaint);
        canvas.drawLine(padding, (viewHeight - padding * 2) * 3.0f / 4.0f + padding, viewWidth - padding, (viewHeight - padding * 2) * 3.0f / 4.0f + padding, gridPaint);
        canvas.drawLine(padding, (viewHeight - padding * 2) / 2.0f + padding, viewWidth - padding, (viewHeight - padding * 2) / 2.0f + padding, centerPaint);

        canvas.drawText(maxSpeedText, padding + SystemUtils.dpToPx(4.5f), padding + SystemUtils.dpToPx(14.0f), textPaint);
        canvas.drawText(minSpeedText, padding + SystemUtils.dpToPx(4.5f), viewHeight - padding - SystemUtils.dpToPx(8.0f), textPaint);

        paint.setColor(Color.parseColor("#42A4FF"));
        paint.setStrokeWidth(curveStrokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        curvePath.reset();
        // Each segment starts with its own moveTo. Both control points sit at the segment's
        // horizontal midpoint, so the curve leaves and enters each node flat. For example, (0,
        // 100) to (100, 0) uses the controls (50, 100) and (50, 0).
        for (int k = 0; k < points.size() - 1; k++) {
            PointF start = points.get(k);
            PointF end = points.get(k + 1);
            float x1 = start.x;
            float y1 = start.y;
            float x2 = end.x;
            float y2 = end.y;
            curvePath.moveTo(x1, y1);
            curvePath.cubicTo(x1 + (x2 - x1) / 2f, y1, x1 + (x2 - x1) / 2f, y2, x2, y2);
        }
        canvas.drawPath(curvePath, paint);

        for (int i = 0; i < points.size(); i++) {
            PointF point = points.get(i);
            float left = point.x - nodeSize / 2f;
            float top = point.y - nodeSize / 2f;
            Bitmap nodeBitmap = this.nodeBitmap;
            float width = nodeSize;
            float height = nodeSize;
            // A point is highlighted if it is under the cursor or is being dragged.
            if (nearestPoint == point) {
                nodeBitmap = selectedNodeBitmap;
            } else if (activePoint == point) {
                nodeBitmap = selectedNodeBitmap;
            }

            // End points always use the end bitmap at its own size, whatever their selection
            // state.
            if (i == 0 || i == points.size() - 1) {
                nodeBitmap = endNodeBitmap;
                left = point.x - endNodeWidth / 2f;
                top = point.y - endNodeHeight / 2f;
                width = endNodeWidth;
                height = endNodeHeight;
            }
            nodeRect.set(left, top, left + width, top + height);
            canvas.drawBitmap(nodeBitmap, null, nodeRect, paint);
        }

        paint.setStrokeWidth(cursorStrokeWidth);
        paint.setColor(Color.parseColor("#91C2D3"));
        canvas.drawLine(cursorX - cursorStrokeWidth / 2f, padding, cursorX - cursorStrokeWidth / 2f, padding + graphHeight, paint);
    }


    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // The first point in list order within hitSize of the touch, measured by straight-line
            // distance, becomes the drag target. A touch on empty space clears the target.
            case MotionEvent.ACTION_DOWN: {
                lastTouchTime = System.currentTimeMillis();

                float touchX = event.getX();
                float touchY = event.getY();
                touchedPoint = null;
                for (PointF point : points) {
                    double dis = GeometryUtil.distance(point.x, point.y, touchX, touchY);
                    if (dis < hitSize) {
                        touchedPoint = point;
                        break;
                    }
                }
                activePoint = touchedPoint;

                if (callback != null) {
                    CMSpeedAdjustView.AdjustCallback listener = ((CurveListener) callback).owner.callback;
                    if (listener != null) {
                        ((CMSpeedAdjustActivity.CurveViewListener) listener).activity.touchLocked = true;
                    }
                }
            }
            // The touch lock stays set until an up or cancel event.
            break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                // Clamps the cursor to the graph, then snaps it to the dragged point if there is
                // one.
                float newCursorX = Math.max(padding, Math.min(padding + graphWidth, event.getX()));
                if (touchedPoint != null) {
                    newCursorX = touchedPoint.x;
                }
                cursorX = newCursorX;
                updateSelection();

                if (callback != null) {
                    // Cursor fraction of the graph width. For example, padding + 150 with
                    // graphWidth 300 gives 0.5.
                    float pos = (cursorX - padding) / graphWidth;
                    ((CurveListener) callback).onCurvePositionChanged(pos);
                    ((CurveListener) callback).onNodesChanged(nodes);
                }
                if (callback != null) {
                    CMSpeedAdjustView.AdjustCallback listener = ((CurveListener) callback).owner.callback;
                    if (listener != null) {
                        ((CMSpeedAdjustActivity.CurveViewListener) listener).activity.touchLocked = false;
                    }
                }
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                // Moves within the tap timeout of the down event only redraw, so a tap does not
                // shift a node.
                if (System.currentTimeMillis() - lastTouchTime < ViewConfiguration.getTapTimeout()) {
                    this.invalidate();
                    return true;
                }

                float touchX = event.getX();
                float touchY = event.getY();
                float newCursorX = Math.max(padding, Math.min(padding + graphWidth, touchX));
                float newCursorY = touchY;
                if (activePoint != null) {
                    // Uses touchedPoint's index; touchedPoint is the same object as activePoint,
                    // since both were set on the down event.
                    int pointIndex = points.indexOf(touchedPoint);
                    // y is clamped to the graph, so the stored node y stays within 0 to 1.
                    newCursorY = Math.max(padding, Math.min(padding + graphHeight, newCursorY));
                    // End points move only vertically.
                    if (pointIndex == 0 || pointIndex == points.size() - 1) {
                        touchedPoint.y = newCursorY;
                        // Inverts the y mapping: padding gives 1, and padding + graphHeight gives
                        // 0.
                        nodes.get(pointIndex).y = 1 - (newCursorY - padding) / graphHeight;
                    } else {
                        PointF activePointPre = points.get(pointIndex - 1);
                        PointF activePointNext = points.get(pointIndex + 1);
                        // Keeps the point at least hitSize / 2 from both neighbours, so x order
                        // never changes. For example, with neighbours at 100 and 200 and hitSize
                        // 44, x is limited to 122–178.
                        touchedPoint.x = Math.max(activePointPre.x + hitSize / 2f, Math.min(activePointNext.x - hitSize / 2f, touchX));
                        touchedPoint.y = newCursorY;
                        nodes.get(pointIndex).x = (touchedPoint.x - padding) / graphWidth;
                        nodes.get(pointIndex).y = 1 - (newCursorY - padding) / graphHeight;
                    }
                }

                // While dragging, the cursor follows the point instead of the finger.
                if (touchedPoint != null) {
                    newCursorX = touchedPoint.x;
                }

                cursorX = newCursorX;

                if (callback != null) {
                    float pos = (cursorX - padding) / graphWidth;
                    ((CurveListener) callback).onCurvePositionChanged(pos);
                    ((CurveListener) callback).onNodesChanged(nodes);
                }
                // Runs after the callbacks, so the node button reflects the new cursor position.
                updateSelection();
            }
            break;
        }
        this.invalidate();
        return true;
    }


    /**
     * Converts a 0–1 fraction to the cursor's pixel x, the inverse of the position reported on
     * touch.
     */
    public void setCurProgress(float percent) {
        cursorX = percent * graphWidth + padding;
        this.invalidate();
        nearestPoint = null;
        updateSelection();
    }


    public void setMaxSpeed(String maxSpeed) {
        this.maxSpeedText = maxSpeed;
        // postInvalidate lets these setters be called from a thread other than the UI thread.
        postInvalidate();
    }

    public void setMinSpeed(String minSpeed) {
        this.minSpeedText = minSpeed;
        postInvalidate();
    }

    /**
     * Copies each node, so drags change only the view's own copies. A null list leaves the curve
     * empty. The list passed to onNodesChanged is this internal list itself.
     */
    public void setNodes(List<PointF> nodes) {
        this.nodes.clear();
        if (nodes != null) {
            for (PointF node : nodes) {
                this.nodes.add(new PointF(node.x, node.y));
            }
        }
        rebuildPoints();
        this.invalidate();
        nearestPoint = null;
        updateSelection();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * The new limit affects the node button only at the next updateSelection.
     */
    public void setNodeLimit(int nodeLimit) {
        this.nodeLimit = nodeLimit;
    }

    /**
     * Declares no methods; callers must supply a CurveListener, because the view casts to it.
     */
    public interface Callback {
    }
}
