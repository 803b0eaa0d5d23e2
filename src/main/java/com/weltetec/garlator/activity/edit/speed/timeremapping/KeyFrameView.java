/*
 * Shows key-frame handles along a horizontal track and lets the user seek, select and drag them.
 * nodes holds copies of the key frames, with x as a 0..1 fraction of the track, and nodePoints
 * holds their pixel positions at the same indices, rebuilt by rebuildPoints. Every lookup from a
 * point to a node relies on that index match. A touch either grabs a handle or seeks. Dragging
 * moves the handle between its neighbours and writes the new fraction into its node, and lifting
 * the finger commits the nodes. progressX is the cursor that updateSelection compares against to
 * pick the highlighted handle.
 */
package com.weltetec.garlator.activity.edit.speed.timeremapping;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import app.thumb.SystemUtils;
import geometry.GeometryUtil;
import app.evnolia.TimeRemappingCallback;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.entity.keyframe.KeyFrameNode;

import java.util.ArrayList;
import java.util.List;

public class KeyFrameView extends View {

    public int viewWidth;
    public TimeRemappingCallback callback;
    /**
     * Top y of every handle; rebuildPoints also stores it as each point's y.
     */
    public int frameTop;
    public int frameWidth = SystemUtils.dpToPx(18);
    public int frameHeight = SystemUtils.dpToPx(23.6f);
    public int padding = SystemUtils.dpToPx(8.5f);
    /**
     * Pixel length mapped onto the 0..1 node range. It must be positive before rebuildPoints,
     * seeking or dragging, because it is used as a divisor.
     */
    public int trackLength;
    public PointF selectedPoint = null;
    /**
     * The point held from ACTION_DOWN until ACTION_UP or ACTION_CANCEL; it is drawn with the
     * selected bitmap in the meantime.
     */
    public PointF draggedPoint = null;
    public ArrayList<KeyFrameNode> nodes = new ArrayList<>();
    public ArrayList<PointF> nodePoints = new ArrayList<>();
    public Bitmap normalFrame;
    public Bitmap selectedFrame;
    public Paint paint;

    public KeyFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources res = getContext().getResources();
        normalFrame = BitmapFactory.decodeResource(res, R.drawable.evnolia_frame_disabled);
        selectedFrame = BitmapFactory.decodeResource(res, R.drawable.evnolia_frame_selected);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        paint.setColor(0xff425e68);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Scans from the last point down and takes the first within half a frame width of progressX,
     * so later overlapping handles win. The point's index, found by value-equal indexOf, picks the
     * node for the callback's tip. With no selection, indexOf(null) gives -1 and the tip gets
     * null. The callback must be a TimeRemappingView, because it is cast to one.
     */
    public final void updateSelection() {
        selectedPoint = null;
        int ma = nodePoints.size();
        for (int i = ma - 1; i >= 0; i--) {
            PointF pointF = nodePoints.get(i);
            if (selectedPoint == null) {
                float dx = Math.abs(pointF.x - progressX);
                if (dx < frameWidth / 2f) {
                    selectedPoint = pointF;
                    break;
                }
            }
        }
        if (callback != null) {
            int index = nodePoints.indexOf(selectedPoint);
            KeyFrameNode keyFrameNode = null;
            if (index >= 0) {
                keyFrameNode = nodes.get(index);
            }
            ((TimeRemappingView) callback).updateKeyFrameTip(keyFrameNode);
        }
    }

    /**
     * Creates new points, so old point references stop matching by identity in draw. For example,
     * node x 0.5 with trackLength 300 and padding 22 lands at x 172.
     */
    public final void rebuildPoints() {
        nodePoints.clear();
        for (KeyFrameNode node : nodes) {
            float x = node.x * trackLength + padding;
            PointF pointF = new PointF(x, frameTop);
            nodePoints.add(pointF);
        }
    }

    public float progressX = padding;

    /**
     * Overrides draw rather than onDraw; the background rect uses the viewHeight field, not the
     * canvas height.
     */
    @Override
    public final void draw(Canvas canvas) {
        super.draw(canvas);
        canvas.drawRect(padding, 0, viewWidth - padding, viewHeight, paint);

        for (int i = 0; i < nodePoints.size(); i++) {
            PointF pointF = nodePoints.get(i);
            float x = pointF.x - frameWidth / 2f;
            float y = frameTop;
            Bitmap frame = normalFrame;
            if (selectedPoint == pointF) {
                frame = selectedFrame;
            } else if (draggedPoint == pointF) {
                frame = selectedFrame;
            }
            destRect.set(x, y, x + frameWidth, y + frameHeight);
            canvas.drawBitmap(frame, null, destRect, paint);
        }
    }

    /**
     * Reused for each handle so that drawing allocates no rectangles.
     */
    public RectF destRect = new RectF();

    /**
     * Maps a 0..1 fraction to progressX the same way rebuildPoints maps node x, then recomputes
     * which handle is under the cursor.
     */
    public void setCurProgress(float v) {
        progressX = v * trackLength + padding;
        selectedPoint = null;
        updateSelection();
        invalidate();
    }

    /**
     * Time of the last ACTION_DOWN, used to ignore moves during the tap timeout.
     */
    public long touchDownTime;

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Seek position clamped to the track; the handle hit test below uses the unclamped x.
        float seekX = Math.max(padding, Math.min(padding + trackLength, event.getX()));
        if (action == MotionEvent.ACTION_DOWN) {
            touchDownTime = System.currentTimeMillis();

            float touchX = event.getX();
            PointF selectedPoint = null;
            // Walks the points in list order with a full frame width of tolerance, so the first
            // close handle wins, unlike in updateSelection.
            for (PointF m : nodePoints) {
                if (GeometryUtil.distance(m.x, 0, touchX, 0) < frameWidth) {
                    selectedPoint = m;
                    break;
                }
            }
            draggedPoint = selectedPoint;

            // A hit shows the popup over the handle at mid height, with its node. A miss hides any
            // handle popup and seeks to the touch.
            if (draggedPoint != null) {
                if (callback != null) {
                    int draggedIndex = nodePoints.indexOf(draggedPoint);
                    KeyFrameNode keyFrameNode = null;
                    if (draggedIndex != -1) {
                        keyFrameNode = nodes.get(draggedIndex);
                    }
                    ((TimeRemappingView) callback).showKeyFramePopup(true, true, draggedPoint.x, viewHeight / 2f, keyFrameNode, frameWidth);
                }
            } else {
                progressX = seekX;
                if (callback != null) {
                    ((TimeRemappingView) callback).showKeyFramePopup(false, true, 0, 0, null, 0);
                }
                if (callback != null) {
                    float p = (progressX - padding) / trackLength;
                    ((TimeRemappingView) callback).seekTo(p);
                }
            }

        } else if (action == MotionEvent.ACTION_MOVE) {
            // Moves within the tap timeout after the press only redraw, so small jitter during a
            // tap neither drags a handle nor seeks.
            if (System.currentTimeMillis() - touchDownTime < ViewConfiguration.getTapTimeout()) {
                invalidate();
                return true;
            }
            float x = event.getX();
            int draggedIndex = -1;
            if (draggedPoint != null) {
                draggedIndex = nodePoints.indexOf(draggedPoint);
                if (draggedIndex == -1) {
                    invalidate();
                    return true;
                }
                // Keep the dragged frame between its neighbours
                float minX = padding;
                float maxX = viewWidth - padding;
                // A lone node may move across the whole padded width. Otherwise its bounds stay
                // half a frame width from each neighbour: with neighbours at 100 and 200 and
                // frameWidth 40, the range is 120 to 180, so a touch at 190 lands at 180.
                if (nodes.size() > 1) {
                    if (draggedIndex == 0) {
                        PointF next = nodePoints.get(draggedIndex + 1);
                        minX = padding;
                        maxX = next.x - frameWidth / 2f;
                    } else if (draggedIndex == nodePoints.size() - 1) {
                        PointF prev = nodePoints.get(draggedIndex - 1);
                        minX = prev.x + frameWidth / 2f;
                        maxX = viewWidth - padding;
                    } else {
                        PointF prev = nodePoints.get(draggedIndex - 1);
                        PointF next = nodePoints.get(draggedIndex + 1);
                        minX = prev.x + frameWidth / 2f;
                        maxX = next.x - frameWidth / 2f;
                    }
                }
                draggedPoint.x = Math.max(minX, Math.min(maxX, x));
                KeyFrameNode node = nodes.get(draggedIndex);
                // Writes the clamped pixel back as a fraction of the track, so nodes and
                // nodePoints stay in step during the drag.
                node.x = (draggedPoint.x - padding) / trackLength;
            }
            // Each drag step passes the live nodes list and the handle position to the callback;
            // the list is the same object that is being mutated.
            if (draggedPoint != null) {
                if (callback != null) {
                    KeyFrameNode keyFrameNode = null;
                    if (draggedIndex != -1) {
                        keyFrameNode = nodes.get(draggedIndex);
                    }
                    ((TimeRemappingView) callback).setCurveNodes(nodes, true, draggedPoint.x, viewHeight / 2f, keyFrameNode, frameWidth);
                }
            } else {
                progressX = seekX;
                if (callback != null) {
                    float p = (seekX - padding) / trackLength;
                    ((TimeRemappingView) callback).seekTo(p);
                }
            }
            updateSelection();
            invalidate();
            // ACTION_MOVE returns here, so the final invalidate below runs only for the other
            // actions.
            return true;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Cancel is handled like up, so an interrupted drag still commits the nodes through
            // applyKeyFrameNodes.
            if (draggedPoint != null) {
                if (callback != null) {
                    ((TimeRemappingView) callback).applyKeyFrameNodes(nodes);
                }
            } else {
                progressX = seekX;
                if (callback != null) {
                    float p = (seekX - padding) / trackLength;
                    ((TimeRemappingView) callback).seekTo(p);
                }
            }
            updateSelection();
            if (callback != null) {
                ((TimeRemappingView) callback).hideKeyFramePopup();
            }
            // Clearing the drag after the popup is hidden lets the next draw show the handle as
            // normal, unless it is now selected.
            draggedPoint = null;
        }
        invalidate();
        return true;
    }

    /**
     * Height used for the background rect and as the popup's vertical centre.
     */
    public int viewHeight;

    /**
     * Copies each node by x, y and interpolation id, so drags change this view's copies and not
     * the caller's; a null list leaves no nodes. Points are rebuilt before the selection is
     * recomputed because updateSelection reads nodePoints.
     */
    public void setNodes(List<KeyFrameNode> l) {
        nodes.clear();
        if (l != null) {
            for (KeyFrameNode node : l) {
                KeyFrameNode n = new KeyFrameNode(node.x, node.y, node.interpolateFuncId);
                nodes.add(n);
            }
        }
        rebuildPoints();
        invalidate();
        selectedPoint = null;
        updateSelection();
    }

    public void setCallback(TimeRemappingCallback callback) {
        this.callback = callback;
    }

}
