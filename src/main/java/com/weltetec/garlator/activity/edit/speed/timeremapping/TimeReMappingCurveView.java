/*
 * Draws a keyframe curve in a padded content area and turns touches into node drags or seeks.
 * setNodes copies the nodes, and rebuildPoints mirrors them into curvePoints, which onDraw and
 * onTouchEvent read by shared index. A press near a node opens the callback's popup. Moves then
 * change that node's y and report the nodes live, and release or cancel applies them and hides the
 * popup. Touches that grab no node seek instead.
 */
package com.weltetec.garlator.activity.edit.speed.timeremapping;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.thumb.SystemUtils;
import app.evnolia.TimeRemappingCallback;
import com.weltetec.garlator.entity.keyframe.KeyFrameNode;

import java.util.ArrayList;
import java.util.List;

/**
 * The time-remapping curve: each node's x is its place on the clip and its y its place in the
 * source, both as 0..1 fractions of the content area. Dragging a node moves it up or down; a touch
 * elsewhere seeks.
 */
public class TimeReMappingCurveView extends View {

    public int viewWidth;
    public int viewHeight;
    public int padding = SystemUtils.dpToPx(10);
    public int contentWidth;
    public int contentHeight;
    /**
     * Diameter of a drawn node; onTouchEvent uses the full size as the grab distance, twice the
     * drawn radius.
     */
    public int nodeSize = SystemUtils.dpToPx(12);
    public TimeRemappingCallback callback;
    public ArrayList<KeyFrameNode> nodes = new ArrayList<>();
    /**
     * The nodes' places as 0..1 fractions, at the same indexes as nodes.
     */
    public ArrayList<PointF> curvePoints = new ArrayList<>();
    public int draggedIndex = -1;
    /**
     * The playhead as a 0..1 fraction of the content width.
     */
    public float progress;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Path curvePath = new Path();

    public TimeReMappingCurveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(SystemUtils.dpToPx(1.5f));
    }

    /**
     * Must run after any change to nodes, since onDraw and onTouchEvent pair curvePoints with
     * nodes by index.
     */
    public final void rebuildPoints() {
        curvePoints.clear();
        for (KeyFrameNode node : nodes) {
            curvePoints.add(new PointF(node.x, node.y));
        }
    }

    private float toPixelX(float x) {
        return x * contentWidth + padding;
    }

    /**
     * The y axis is flipped so 0 is the bottom of the content area; with contentHeight 200 and
     * padding 20, y 0.25 gives 0.75 * 200 + 20 = 170.
     */
    private float toPixelY(float y) {
        return (1 - y) * contentHeight + padding;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xffffffff);
        curvePath.reset();
        for (int i = 0; i < curvePoints.size(); i++) {
            PointF p = curvePoints.get(i);
            if (i == 0) {
                curvePath.moveTo(toPixelX(p.x), toPixelY(p.y));
            } else {
                curvePath.lineTo(toPixelX(p.x), toPixelY(p.y));
            }
        }
        canvas.drawPath(curvePath, paint);
        paint.setColor(0xff425e68);
        canvas.drawLine(toPixelX(progress), padding, toPixelX(progress), padding + contentHeight, paint);
        // The shared paint switches to fill only after the stroked curve and playhead, so the
        // nodes sit solid on top of both.
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < curvePoints.size(); i++) {
            PointF p = curvePoints.get(i);
            paint.setColor(i == draggedIndex ? 0xff42c3ff : 0xffffffff);
            canvas.drawCircle(toPixelX(p.x), toPixelY(p.y), nodeSize / 2f, paint);
        }
    }

    public void setCurProgress(float v) {
        progress = v;
        invalidate();
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Clamped to the content area, so touches in the padding seek to exactly 0 or 1.
        float seekX = Math.max(padding, Math.min(padding + contentWidth, event.getX()));
        if (action == MotionEvent.ACTION_DOWN) {
            draggedIndex = -1;
            // The first node within a node size of the touch is grabbed.
            for (int i = 0; i < curvePoints.size(); i++) {
                PointF p = curvePoints.get(i);
                if (Math.hypot(toPixelX(p.x) - event.getX(), toPixelY(p.y) - event.getY()) < nodeSize) {
                    draggedIndex = i;
                    break;
                }
            }
            if (draggedIndex != -1 && callback != null) {
                PointF p = curvePoints.get(draggedIndex);
                callback.showKeyFramePopup(true, false, toPixelX(p.x), toPixelY(p.y), nodes.get(draggedIndex), nodeSize);
            }
        }
        // Chosen once per event from the state left by ACTION_DOWN, so a release that ends a drag
        // does not also seek.
        if (draggedIndex != -1) {
            PointF p = curvePoints.get(draggedIndex);
            KeyFrameNode node = nodes.get(draggedIndex);
            if (action == MotionEvent.ACTION_MOVE) {
                float y = Math.max(padding, Math.min(padding + contentHeight, event.getY()));
                // Only y changes and x stays fixed; node and point are written together to stay in
                // step. With contentHeight 200 and padding 20, a touch at y 70 gives 1 - 50 / 200
                // = 0.75.
                node.y = p.y = 1 - (y - padding) / contentHeight;
                if (callback != null) {
                    callback.setCurveNodes(nodes, false, toPixelX(p.x), y, node, nodeSize);
                }
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                // Nodes are committed only on release.
                if (callback != null) {
                    callback.applyKeyFrameNodes(nodes);
                    callback.hideKeyFramePopup();
                }
                draggedIndex = -1;
            }
        } else {
            // Any action with no grabbed node seeks, including a press that missed every node and
            // the moves after it; with contentWidth 300 and padding 20, x 170 gives 0.5.
            progress = (seekX - padding) / contentWidth;
            if (callback != null) {
                callback.seekTo(progress);
            }
        }
        invalidate();
        return true;
    }

    /**
     * A null list leaves the view empty; draggedIndex is cleared so no stale index points past the
     * new list.
     */
    public void setNodes(List<KeyFrameNode> l) {
        nodes.clear();
        if (l != null) {
            // Copies, so a drag edits this view's nodes and not the caller's.
            for (KeyFrameNode node : l) {
                nodes.add(new KeyFrameNode(node.x, node.y, node.interpolateFuncId));
            }
        }
        draggedIndex = -1;
        rebuildPoints();
        invalidate();
    }

    public void setCallback(TimeRemappingCallback callback) {
        this.callback = callback;
    }
}
