/*
 * Draws and edits a speed curve. Nodes hold normalized points: x from 0 to 1 along the plot, and y
 * from 0 to 1 for speed, with 0.5 meaning 1x. updateScreenPoints turns them into a parallel list
 * of pixel points, which draw joins with cubic segments and overlays with a vertical progress
 * line. Touches move that line or drag a node. addNodeAtProgress and removeSelectedNode edit the
 * list, push a new SpeedParam to the listener's view, and then refresh button state through
 * updateButtons. draw and the touch code read paint, curvePath, the bitmaps, the text paints and
 * the plot sizes, which the constructor leaves unset, so they must be assigned before the view is
 * drawn or touched.
 */
package com.weltetec.garlator.view.curve;

import static util.DensityUtil.dpToPx;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.activity.edit.speed.SpeedCurveListener;
import com.weltetec.garlator.entity.speed.SpeedParam;

import app.clicks.AppUtils;
import curve.SpeedCurve;

import geometry.GeometryUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class CubicSplineCurveView extends View {
    public int nodeSize = dpToPx(30);
    public int touchRadius = dpToPx(22);
    public int endpointWidth = dpToPx(13);
    public int endpointHeight = dpToPx(16);
    public int curveStrokeWidth = dpToPx(3);
    public int progressStrokeWidth = dpToPx(3);
    /**
     * Reused for every bitmap drawn in draw, so no rectangle is allocated per node per frame.
     */
    public RectF nodeRect = new RectF();
    public int padding = dpToPx(15);

    public interface Callback {
        void onNodesChanged(List nodes);

        void onPositionChanged(float position);
    }

    public Paint paint;
    public int viewWidth;
    public int viewHeight;
    public int plotWidth;
    public int plotHeight;
    /**
     * Normalized nodes in left-to-right order; index i here always corresponds to index i in
     * screenPoints once updateScreenPoints has run.
     */
    public ArrayList<PointF> nodes = new ArrayList<>();
    public ArrayList<PointF> screenPoints = new ArrayList<>();
    /**
     * Point under the finger since the last ACTION_DOWN; draw shows it with the selected bitmap.
     */
    public PointF touchedPoint = null;
    /**
     * Screen point lying within half of touchRadius horizontally of the progress line, recomputed
     * by updateButtons; null when no node is there.
     */
    public PointF selectedPoint = null;
    /**
     * Point being dragged; ACTION_MOVE writes through it into both screenPoints and nodes.
     */
    public PointF pressedPoint = null;
    public Bitmap selectedBitmap;
    public Bitmap nodeBitmap;
    public Bitmap endpointBitmap;
    public Path curvePath;
    /**
     * Screen x of the progress line, between padding and padding + plotWidth.
     */
    public float progressX = padding;
    public long touchDownTime;
    public Callback callback;
    public TextPaint gridPaint;
    public TextPaint centerLinePaint;
    public TextPaint textPaint;
    /**
     * updateButtons treats the curve as full once there are more screen points than this.
     */
    public int maxNodes = 9;

    public CubicSplineCurveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Adds a node on the curve at the progress line unless a node is already under it. It needs at
     * least two nodes and progressX within their span, because insertIndex stays 0 otherwise and
     * nodes.get(-1) would throw.
     */
    public final void addNodeAtProgress() {
        if (selectedPoint != null) {
            return;
        }
        int insertIndex = 0;
        for (int i = 0; i < screenPoints.size() - 1; i++) {
            PointF prev = screenPoints.get(i);
            PointF next = screenPoints.get(i + 1);
            // If progressX sits exactly on a shared point, the later segment wins because the loop
            // does not break.
            if (prev.x <= progressX && progressX <= next.x) {
                insertIndex = i + 1;
            }
        }
        float progress = (progressX - padding) / plotWidth;
        PointF prev = nodes.get(insertIndex - 1);
        PointF next = nodes.get(insertIndex);
        // a and b put both control handles at the segment's horizontal midpoint with the end
        // points' heights, the same handles draw uses, so the new node lands on the drawn curve.
        PointF a = new PointF((prev.x + next.x) / 2, prev.y);
        PointF b = new PointF((prev.x + next.x) / 2, next.y);
        PointF result = SpeedCurve.cubicPoint((progress - prev.x) * 1f / (next.x - prev.x), prev, a, b, next);
        // The curve parameter is not the x position, so x is overwritten with the exact progress
        // value after the y is taken from the curve.
        result.x = progress;
        nodes.add(insertIndex, result);
        updateScreenPoints();
        updateButtons();
        invalidate();
        if (callback != null) {
            // copy refers to the same list as nodes; nothing is copied here before resetNodes.
            ArrayList<PointF> copy = nodes;
            SpeedCurveListener listener = (SpeedCurveListener) callback;
            // A new SpeedParam is built from the view's current one, then given the edited nodes
            // and passed to updateSpeedParam.
            SpeedParam new_ = new SpeedParam(listener.view.speedParam);
            new_.resetNodes(copy);
            listener.view.updateSpeedParam(new_, true);
            listener.view.updateSpeedText();
            AppUtils.reportEvent("cn_core data", "速度调节_曲线变速_加点");
        }
    }

    /**
     * Recomputes which node sits under the progress line and sets the add/delete button's enabled,
     * selected and text state from it.
     */
    public final void updateButtons() {
        selectedPoint = null;
        // Scans from the right, so when two points are both close to the line, the rightmost one
        // is selected.
        for (int i = screenPoints.size() - 1; i >= 0; i--) {
            PointF point = screenPoints.get(i);
            if (selectedPoint == null && Math.abs(point.x - progressX) < touchRadius / 2f) {
                selectedPoint = point;
                break;
            }
        }
        if (callback != null) {
            // With nothing selected, index is -1. On an empty list, size - 1 is also -1, so
            // endPointSelected becomes true and the button is disabled.
            int index = screenPoints.indexOf(selectedPoint);
            PointF selectedNode = index >= 0 ? nodes.get(index) : null;
            boolean endPointSelected = index == 0 || index == screenPoints.size() - 1;
            // For example, with maxNodes 9, a tenth point makes the curve full, so no further node
            // can be added.
            boolean nodeFull = screenPoints.size() > maxNodes;

            SpeedCurveListener listener = (SpeedCurveListener) callback;
            Objects.requireNonNull(listener.view);
            // There are three states. On an endpoint the button is disabled because endpoints
            // cannot be removed. With no node under the line and the curve full, it is disabled
            // because nothing can be added. Otherwise it is enabled, and selected means delete.
            if (endPointSelected) {
                listener.view.binding.addDeletePointIcon.setEnabled(false);
                listener.view.binding.addDeletePointIcon.setSelected(false);
                listener.view.binding.addDeletePointText.setEnabled(false);
                listener.view.binding.addDeletePointText.setSelected(false);
                listener.view.binding.addDeletePointText.setText(listener.view.getContext().getString(R.string.panel_top_add_delete_speed_curve_point_btn_default_text));
                listener.view.binding.addDeletePointBtn.setEnabled(false);
                listener.view.binding.addDeletePointBtn.setSelected(false);
            } else if (selectedNode == null && nodeFull) {
                listener.view.binding.addDeletePointIcon.setEnabled(false);
                listener.view.binding.addDeletePointIcon.setSelected(false);
                listener.view.binding.addDeletePointText.setEnabled(false);
                listener.view.binding.addDeletePointText.setSelected(false);
                listener.view.binding.addDeletePointText.setText(listener.view.getContext().getString(R.string.panel_top_add_delete_speed_curve_point_btn_default_text));
                listener.view.binding.addDeletePointBtn.setEnabled(false);
                listener.view.binding.addDeletePointBtn.setSelected(false);
                // In this branch selectedNode is always null, so these lines resolve to the
                // default text and an unselected button.
                listener.view.binding.addDeletePointText.setText(listener.view.getContext().getString(selectedNode != null ? R.string.panel_top_add_delete_speed_curve_point_btn_select_text : R.string.panel_top_add_delete_speed_curve_point_btn_default_text));
                listener.view.binding.addDeletePointBtn.setEnabled(false);
                listener.view.binding.addDeletePointBtn.setSelected(selectedNode != null);
            } else {
                listener.view.binding.addDeletePointIcon.setEnabled(true);
                listener.view.binding.addDeletePointIcon.setSelected(selectedNode != null);
                listener.view.binding.addDeletePointText.setEnabled(true);
                listener.view.binding.addDeletePointText.setSelected(selectedNode != null);
                listener.view.binding.addDeletePointText.setText(listener.view.getContext().getString(selectedNode != null ? R.string.panel_top_add_delete_speed_curve_point_btn_select_text : R.string.panel_top_add_delete_speed_curve_point_btn_default_text));
                listener.view.binding.addDeletePointBtn.setEnabled(true);
                listener.view.binding.addDeletePointBtn.setSelected(selectedNode != null);
            }
        }
    }

    public final void removeSelectedNode() {
        if (selectedPoint == null) {
            return;
        }
        // Relies on selectedPoint being an element of screenPoints, so its index also locates the
        // node to remove.
        int index = screenPoints.indexOf(selectedPoint);
        nodes.remove(index);
        updateScreenPoints();
        updateButtons();
        invalidate();
        if (callback != null) {
            ArrayList<PointF> copy = nodes;
            SpeedCurveListener listener = (SpeedCurveListener) callback;
            SpeedParam new_ = new SpeedParam(listener.view.speedParam);
            new_.resetNodes(copy);
            listener.view.updateSpeedParam(new_, true);
            listener.view.updateSpeedText();
        }
    }

    /**
     * Rebuilds every screen point from nodes, flipping y because screen y grows downward. For
     * example, with plotWidth 300, plotHeight 200, padding 15 and stroke 3, node (0.5, 0.75)
     * becomes (163.5, 63.5).
     */
    public final void updateScreenPoints() {
        screenPoints.clear();
        for (PointF node : nodes) {

            PointF point = new PointF(
                    node.x * plotWidth - curveStrokeWidth / 2f + padding, (plotHeight - node.y * plotHeight) - curveStrokeWidth / 2f + padding
            );

            screenPoints.add(point);
        }
    }

    @Override
    public final void draw(Canvas canvas) {
        super.draw(canvas);
        // With no points there is no background, grid, curve or progress line to draw.
        if (screenPoints.isEmpty()) {
            return;
        }
        paint.setColor(0xffecf3f6);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(padding, padding, viewWidth - padding, viewHeight - padding, dpToPx(0), dpToPx(0), paint);

        //horizon grid
        int dataGridCount = 4;
        // Splits the plot into four bands: lines at one and three quarters, and a centre line at
        // half height marking 1x.
        float dataGridHeight = (viewHeight - padding * 2f) / dataGridCount;
        canvas.drawLine(padding, padding + dataGridHeight, viewWidth - padding, padding + dataGridHeight, gridPaint);
        canvas.drawLine(padding, padding + dataGridHeight * 3, viewWidth - padding, padding + dataGridHeight * 3, gridPaint);
        canvas.drawLine(padding, padding + dataGridHeight * 2, viewWidth - padding, padding + dataGridHeight * 2, centerLinePaint);

        //vertical text
        canvas.drawText("10x", padding + dpToPx(4.5f), padding + dpToPx(14), textPaint);
        canvas.drawText("0.1x", padding + dpToPx(4.5f), viewHeight - padding - dpToPx(8), textPaint);

        //speed value of each inner node
        float magnification = 0f;
        for (int i = 0; i < screenPoints.size(); i++) {
            if (i == 0 || i == screenPoints.size() - 1) {
                continue;
            }
            PointF cur = screenPoints.get(i);
            float progress = nodes.get(i).y;
            // Node y below 0.5 maps linearly onto 0.1x–1x and above onto 1x–10x. For example, y
            // 0.25 gives 0.55 and y 0.75 gives 5.5.
            if (progress < 0.5f) {
                //0.1~1x
                progress = Math.max(progress, 0f);
                progress = Math.min(progress, 0.5f);
                float ratio = progress / 0.5f;
                magnification = 1f * ratio + (1f - ratio) * 0.1f;
            } else {
                //1~10x
                progress = Math.max(progress, 0.5f);
                progress = Math.min(progress, 1f);
                float ratio = (progress - 0.5f) / 0.5f;
                magnification = 10 * ratio + (1f - ratio) * 1f;
            }
            String num = String.format("%.2f", magnification);
            float[] rect = new float[2];
            // StaticLayout is used only to measure the label's widest line and total height for
            // centring.
            StaticLayout staticLayout = new StaticLayout(num, textPaint, 10000, Layout.Alignment.ALIGN_CENTER, 1, 0, true);
            float width = 0;
            for (int j = 0; j < staticLayout.getLineCount(); j++) {
                width = Math.max(width, staticLayout.getLineWidth(j));
            }

            float height = staticLayout.getHeight();
            rect[0] = width;
            rect[1] = height;

            float curX = cur.x - rect[0] / 2f;
            float curY = cur.y + rect[1] / 2f;
            PointF left = screenPoints.get(i - 1);
            PointF right = screenPoints.get(i + 1);

            float leftX = left.x + touchRadius / 2f;
            float rightX = right.x;

            // A label goes 1.5 text heights above its point when there is room below the top
            // padding, otherwise one height below. The left neighbour's label position is
            // estimated with the same rule.
            float leftY = left.y + rect[1] / 2f;
            if (leftY > padding * 2 + rect[1] * 1.5) {
                leftY = leftY - rect[1] * 1.5f;
            } else {
                leftY = leftY + rect[1] * 1.0f;
            }

            float curY2 = curY;
            if (curY2 > padding * 2f + rect[1] * 1.5) {
                curY2 = curY2 - rect[1] * 1.5f;
            } else {
                curY2 = curY2 + rect[1] * 1.0f;
            }

            // A label is drawn unless it would overlap the left neighbour's label both
            // horizontally and vertically. The start endpoint has no label, so a node right after
            // it always shows one.
            if (leftX < curX - touchRadius * 0.3 || Math.abs(leftY - curY2) > touchRadius * 0.5 || i - 1 == 0) {
                canvas.drawText(num, curX, curY2, textPaint);
            }
        }

        //draw curve
        paint.setColor(0xff42a4ff);
        paint.setStrokeWidth(curveStrokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        curvePath.reset();
        // Each segment is a separate subpath. Both control points sit at the segment's midpoint x,
        // level with its ends, so the curve is flat at every node.
        for (int i = 0; i < screenPoints.size() - 1; i++) {
            PointF p0 = screenPoints.get(i);
            PointF p1 = screenPoints.get(i + 1);
            float startX = p0.x;
            float startY = p0.y;
            float endX = p1.x;
            float endY = p1.y;
            curvePath.moveTo(startX, startY);
            float pad = (endX - startX) / 2;
            curvePath.cubicTo(startX + pad, startY, startX + pad, endY, endX, endY);
        }
        canvas.drawPath(curvePath, paint);

        //draw nodes
        for (int i = 0; i < screenPoints.size(); i++) {
            PointF point = screenPoints.get(i);
            float x = point.x - nodeSize / 2f;
            float y = point.y - nodeSize / 2f;
            float width = nodeSize;
            float height = nodeSize;
            Bitmap bitmap = nodeBitmap;
            if (selectedPoint == point) {
                bitmap = selectedBitmap;
            } else if (touchedPoint == point) {
                bitmap = selectedBitmap;
            }
            // Endpoints always use the endpoint bitmap and size, even when selected or touched.
            if (i == 0 || i == screenPoints.size() - 1) {
                bitmap = endpointBitmap;
                x = point.x - endpointWidth / 2f;
                y = point.y - endpointHeight / 2f;
                width = endpointWidth;
                height = endpointHeight;
            }
            nodeRect.set(x, y, x + width, y + height);
            canvas.drawBitmap(bitmap, null, nodeRect, paint);
        }

        //progress line
        paint.setStrokeWidth(progressStrokeWidth);
        paint.setColor(0xff91c2d3);
        // Shifted by half the stroke so the line is centred on progressX.
        float progressX = this.progressX - progressStrokeWidth / 2f;
        canvas.drawLine(progressX, padding, progressX, padding + plotHeight, paint);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                touchDownTime = System.currentTimeMillis();

                float x = event.getX();
                float y = event.getY();
                PointF lastPressedPoint = null;
                // The first point within touchRadius by straight-line distance wins, so on overlap
                // the leftmost node is grabbed.
                for (PointF point : screenPoints) {
                    double distance = GeometryUtil.distance(point.x, point.y, x, y);
                    if (distance < touchRadius) {
                        lastPressedPoint = point;
                        break;
                    }
                }
                pressedPoint = lastPressedPoint;
                touchedPoint = pressedPoint;

                if (callback != null) {
                    SpeedCurveListener listener = (SpeedCurveListener) callback;
                    if (listener.view.touchCallback != null) {
                        listener.view.touchCallback.onTouchDown();
                    }
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Moves within the tap timeout only redraw, so a quick tap does not drag a node or
                // move the line.
                if (System.currentTimeMillis() - touchDownTime < ViewConfiguration.getTapTimeout()) {
                    invalidate();
                    return true;
                }
                float x = event.getX();
                float y = event.getY();
                float clampedX = Math.max(padding, Math.min(padding + plotWidth, x));
                if (touchedPoint != null) {
                    int index = screenPoints.indexOf(pressedPoint);
                    // The pressed point can be missing from screenPoints when setNodes or an edit
                    // rebuilt that list after ACTION_DOWN, so the move is dropped.
                    if (index == -1) {
                        Log.e("CubicSplineCurveView", "onTouchEvent: " + progressX);
                        invalidate();
                        return true;
                    }
                    y = Math.max(padding, Math.min(padding + plotHeight, y));
                    // Inner nodes are kept at least half of touchRadius from each neighbour, which
                    // preserves left-to-right order. Endpoints move only vertically.
                    if (index != 0 && index != screenPoints.size() - 1) {
                        PointF prev = screenPoints.get(index - 1);
                        PointF next = screenPoints.get(index + 1);
                        pressedPoint.x = Math.max(prev.x + touchRadius / 2f, Math.min(next.x - touchRadius / 2f, x));
                        pressedPoint.y = y;
                        nodes.get(index).x = (pressedPoint.x - padding) / plotWidth;
                        nodes.get(index).y = 1f - (y - padding) / plotHeight;
                    } else {
                        pressedPoint.y = y;
                        nodes.get(index).y = 1f - (y - padding) / plotHeight;
                    }
                }
                // While dragging, the progress line follows the node, adding back the half stroke
                // that updateScreenPoints subtracted.
                if (pressedPoint != null) {
                    progressX = pressedPoint.x + curveStrokeWidth / 2f;
                } else {
                    progressX = clampedX;
                }

                if (callback != null) {
                    // Converts back to 0..1; for example, progressX 165 with padding 15 and
                    // plotWidth 300 gives 0.5.
                    float curProgress = (progressX - padding) / plotWidth;
                    ((SpeedCurveListener) callback).onPositionChanged(curProgress);
                    ((SpeedCurveListener) callback).onNodesChanged(nodes);
                }

                updateButtons();
                Log.e("CubicSplineCurveView", "onTouchEvent: " + progressX);
                invalidate();
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                float x = event.getX();
                // On release or cancel, the progress line settles on the dragged node or on the
                // clamped finger x, and the listener gets a final position and node update.
                x = Math.max(padding, Math.min(padding + plotWidth, x));
                if (pressedPoint != null) {
                    progressX = pressedPoint.x + curveStrokeWidth / 2f;
                } else {
                    progressX = x;
                }
                updateButtons();
                if (callback != null) {
                    float curProgress = (progressX - padding) / plotWidth;
                    ((SpeedCurveListener) callback).onPositionChanged(curProgress);
                    ((SpeedCurveListener) callback).onNodesChanged(nodes);
                }
                if (callback != null) {
                    SpeedCurveListener listener = (SpeedCurveListener) callback;
                    if (listener.view.touchCallback != null) {
                        listener.view.touchCallback.onTouchUp();
                    }
                }
                break;
            }
        }
        invalidate();
        return true;
    }

    /**
     * curProgress is 0..1 along the plot. The selection is cleared so that updateButtons
     * recomputes it for the new position.
     */
    public void setCurProgress(float curProgress) {
        progressX = curProgress * plotWidth + padding;
        invalidate();
        selectedPoint = null;
        updateButtons();
    }

    /**
     * Each PointF is copied, so later drags never change the caller's points; null leaves the
     * curve empty.
     */
    public void setNodes(List<PointF> nodes) {
        this.nodes.clear();
        if (nodes != null) {
            for (PointF node : nodes) {
                this.nodes.add(new PointF(node.x, node.y));
            }
        }
        updateScreenPoints();
        invalidate();
        selectedPoint = null;
        updateButtons();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setNodeLimit(int maxNodes) {
        this.maxNodes = maxNodes;
    }
}
