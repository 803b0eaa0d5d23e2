/*
 * Hosts the preview SurfaceView of a project player and lets the user drag, pinch-zoom and rotate
 * the first clip of the bound project on top of it. The SurfaceHolder callback records the current
 * surface and its size and passes them to the player's renderer, and setPreviewPlayer hands over
 * the same values to a player attached later, so surface and player may arrive in either order.
 * Touches reach the gesture detector through touchListener, and its callbacks call moveClipArea to
 * change the clip's VisibilityArea, snap it to the canvas centre and refresh the outline and guide
 * views, which are added lazily to the parent view. EventBus handlers on the main thread pass clip
 * and canvas changes on to the player and refit the surface to the project's aspect ratio. bind
 * must run before touches or canvas events arrive, because those paths read editor.
 */
package com.weltetec.garlator.compatibility.view.displayedit;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import compat.project.ProjectCanvasEditor;

import com.weltetec.garlator.App;
import com.weltetec.garlator.compatibility.activity.edit.event.CMCanvasChangedEvent;
import com.weltetec.garlator.compatibility.activity.edit.event.clip.CMClipAddedEvent;
import com.weltetec.garlator.compatibility.activity.edit.event.clip.CMClipBatchAddedEvent;
import com.weltetec.garlator.compatibility.activity.edit.event.clip.CMClipChangedEventBase;
import com.weltetec.garlator.compatibility.activity.edit.event.clip.CMClipDeletedEvent;
import com.weltetec.garlator.compatibility.activity.edit.event.clip.CMClipMoveEvent;
import com.weltetec.garlator.compatibility.entity.clip.CMClipBase;
import com.weltetec.garlator.compatibility.entity.project.CMProjectBase;
import com.weltetec.garlator.entity.Visible;

import displaywidget.FrameGuideView;
import displaywidget.MediaStrokeView;

import geometry.GeometryUtil;

import app.gesture.TouchGestureDetector;

import app.speed.update.VibratorHelper;

import media.video.ClipChangeListener;
import media.video.PreviewUpdateTask;
import media.video.ProjectPlayerBase;

import display.preview.PreviewFitTask;
import display.preview.PreviewRatioTask;

import app.timeline.ProjectContext;

import app.clicks.AppUtils;

import geometry.VisibilityArea;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 显示窗口
 */
public class CMDisplayContainer extends FrameLayout {

    /**
     * Passed to the FrameLayout constructor as the default style attribute and added to every edge
     * of previewRect.
     */
    public static final int defaultValue = 0;
    /**
     * Gate read by touchListener. It stays false from construction until setPermitTouch(true).
     */
    public boolean permitTouch;
    /**
     * While true, gestures move the clip and the stroke outline is shown. While false,
     * moveClipArea and onTapStart return at once.
     */
    public boolean selectedMedia;

    public ProjectContext editor;
    public ProjectPlayerBase previewPlayer;
    /**
     * Hands the event's point and this container's parent to AppUtils.convertPoint and rewrites
     * the event location with the result before the detector sees it. Returning false when touch
     * is not permitted leaves the event to other handlers.
     */
    public final View.OnTouchListener touchListener = (v, event) -> {
        PointF v2 = new PointF(event.getX(), event.getY());
        AppUtils.convertPoint(v2, (View) getParent(), this);
        event.setLocation(v2.x, v2.y);
        if (permitTouch) {
            this.gestureListener.onTouchEvent(event);
            return true;
        }
        return false;
    };

    public final TouchGestureDetector gestureListener = new TouchGestureDetector() {
        @Override
        public void onPointerChanged() {
        }

        @Override
        public void onTapStart() {
            // Without a selection a tap only ends in onTouchUp, which may select the clip.
            if (!selectedMedia) {
                return;
            }
            // A zero move with zoom 1 and rotation 0 changes no geometry. The snap branches cannot
            // fire because the new distance equals the old one. It still sets the guide-line
            // state, posts a move event and redraws the outline.
            moveClipArea(CMDisplayContainer.this, 0f, 0f, 1f, 0f);
            View mid_align_line = getMidAlignLineView();
            mid_align_line.setVisibility(VISIBLE);
            mid_align_line.bringToFront();
        }

        @Override
        public void onTouchUp(boolean tileDone) {
            // tileDone decides whether the gesture counts as a tap. Only then is selection
            // flipped. The centre guide is hidden after every touch-up either way.
            if (tileDone)
                toggleSelected(CMDisplayContainer.this);
            View mid_align_line = getMidAlignLineView();
            mid_align_line.setVisibility(INVISIBLE);
        }

        @Override
        public void onTwoFingerMove(float distanceX, float distanceY, float zoom, float rotate) {
            // Distances arrive in view pixels. moveClipArea rescales them to project units.
            moveClipArea(CMDisplayContainer.this, distanceX, distanceY, zoom, rotate);
        }

        @Override
        public void onDrag(float distanceX, float distanceY) {
            moveClipArea(CMDisplayContainer.this, distanceX, distanceY, 1f, 0f);
        }
    };
    public SurfaceView surfaceView;
    public MediaStrokeView mediaStrokeView;
    public FrameGuideView midAlignLineView;
    /**
     * Null until surfaceCreated and again after surfaceDestroyed. setPreviewPlayer passes whatever
     * value is current.
     */
    public Surface surface;
    public int surfaceWidth, surfaceHeight;
    /**
     * Reused output rectangle for GeometryUtil.AspectFit.fitCenter. Its size and offsets become
     * the surfaceView's layout.
     */
    public Rect previewRect = new Rect();
    public SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            surface = holder.getSurface();
            surfaceWidth = surfaceView.getWidth();
            surfaceHeight = surfaceView.getHeight();
            Log.e("DisplayContainer", "surfaceCreated: " + surface + " " + previewPlayer + " " + surfaceWidth + " " + surfaceHeight);
            if (previewPlayer != null) {
                // The width and height come from the view here, because surfaceCreated receives no
                // size.
                previewPlayer.renderer.setPreviewSurface(holder.getSurface(), surfaceWidth, surfaceHeight);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            surface = holder.getSurface();
            surfaceWidth = width;
            surfaceHeight = height;
            Log.e("DisplayContainer", "surfaceChanged: " + surface + " " + previewPlayer + " " + width + " " + height);
            if (previewPlayer != null) {
                previewPlayer.renderer.setPreviewSurface(holder.getSurface(), surfaceWidth, surfaceHeight);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            Log.e("DisplayContainer", "surfaceDestroyed: ");
            // Cleared so a player set later is given no stale surface. The renderer is also told
            // to drop its target.
            surface = null;
            surfaceWidth = 0;
            surfaceHeight = 0;
            if (previewPlayer != null) {
                previewPlayer.renderer.setPreviewSurface(null, 0, 0);
            }
        }
    };

    public CMDisplayContainer(Context context, AttributeSet attrs) {
        super(context, attrs, defaultValue);
        surfaceView = new SurfaceView(getContext());
        surfaceView.setId(View.generateViewId());
        // Index 0 puts the surface below every child added later.
        addView(surfaceView, 0);
        surfaceView.getHolder().addCallback(surfaceCallback);
        permitTouch = false;
        ((View)surfaceView.getParent()).setOnTouchListener(touchListener);
    }

    public static void moveClipArea(CMDisplayContainer container, float deltaX, float deltaY, float zoom, float rotate) {
        if (!container.selectedMedia) {
            return;
        }

        // Only the first clip is moved. Its list must be non-empty, and bind must have set editor.
        CMClipBase clip = ((CMProjectBase) container.editor.target).clips.get(0);
        ProjectCanvasEditor canvas = container.editor.getTimeline();
        // Converts view pixels to project units. Example: project width 1080, surface width 540,
        // deltaX 10 gives movePx 20.
        float movePx = canvas.getProjectWidth() * deltaX / (float)container.surfaceView.getWidth();
        float movePy = canvas.getProjectHeight() * deltaY / (float)container.surfaceView.getHeight();
        if (clip instanceof Visible) {
            VisibilityArea area = clip.getVisibilityParams().area;
            // snap the clip centre onto the canvas centre when the move brings it close enough
            float[] offset = {movePx, movePy};
            float centerX = area.w / 2.0f + area.x;
            float centerY = area.h / 2.0f + area.y;
            CMProjectBase project = (CMProjectBase) canvas.project;
            float halfWidth = project.prw / 2.0f;
            float halfHeight = project.prh / 2.0f;
            float snapX = halfWidth - centerX;
            float distX = Math.abs(snapX);
            float snapY = halfHeight - centerY;
            float distY = Math.abs(snapY);
            float newDistX = Math.abs(halfWidth - (movePx + centerX));
            float newDistY = Math.abs(halfHeight - (movePy + centerY));
            float threshold = ProjectCanvasEditor.DEFAULT_PADDING;
            // Snaps in when the clip starts outside the threshold and the move brings it closer
            // and within reach. Example: a centre 30 units off that would land 4 off, with 30
            // above and 4 within the threshold, is pinned exactly and vibrates for 60 ms.
            if (distX > threshold && newDistX < distX && newDistX <= threshold) {
                offset[0] = snapX;
                VibratorHelper.getInstance().vibrate(60L);
            } else if (newDistX > distX && newDistX <= threshold / 2.0f) {
                offset[0] = snapX;
            }
            if (distY > threshold && newDistY < distY && newDistY <= threshold) {
                offset[1] = snapY;
                VibratorHelper.getInstance().vibrate(60L);
            } else if (newDistY > distY && newDistY <= threshold / 2.0f) {
                offset[1] = snapY;
            }
            area.x += offset[0];
            area.y += offset[1];
            area.update();
            // Rotation is added only after the translated area is updated. Scaling comes last,
            // around cx()/cy() as read after both updates.
            area.r += rotate;
            area.update();
            area.scale(zoom, zoom, area.cx(), area.cy());

            float newCenterX = area.w / 2.0f + area.x;
            float newCenterY = area.h / 2.0f + area.y;
            // Half the canvas size is truncated to whole units here. Unlike the snap test, this
            // comparison is strict, so a centre exactly threshold away shows no guide.
            int midX = (int) (project.prw / 2.0f);
            int midY = (int) (project.prh / 2.0f);
            // canvas.listener is set by bind, so guide lines are only driven once the container is
            // bound.
            if (canvas.listener != null) {
                container.getMidAlignLineView().setShowVertical(Math.abs(newCenterX - midX) < threshold);
                container.getMidAlignLineView().setShowHorizontal(Math.abs(newCenterY - midY) < threshold);
            }
        }
        // The move event is posted and the outline refreshed even for a clip that is not Visible.
        App.eventBusDef().post(new CMClipMoveEvent(null, clip));
        container.updateStrokeView();
    }

    public static void toggleSelected(CMDisplayContainer container) {
        if (container.selectedMedia) {
            container.selectedMedia = false;
            container.getMediaStrokeView().hide();
        } else {
            container.selectedMedia = true;
            container.updateStrokeView();
        }
    }

    private MediaStrokeView getMediaStrokeView() {
        // Created on first use and added to this container's parent, not to the container. The
        // container must already have a parent, or the cast fails.
        if (mediaStrokeView == null) {
            mediaStrokeView = new MediaStrokeView(getContext());
            ((ViewGroup)getParent()).addView(mediaStrokeView);
        }

        return mediaStrokeView;
    }

    private FrameGuideView getMidAlignLineView() {
        if (midAlignLineView == null) {
            midAlignLineView = new FrameGuideView(getContext());
            ((ViewGroup)getParent()).addView(midAlignLineView);
        }

        return midAlignLineView;
    }

    public final void bind(ProjectContext editor, ProjectPlayerBase previewPlayer) {
        this.editor = editor;
        // editor must be assigned first, because setPreviewPlayer reads editor.getTimeline().
        setPreviewPlayer(previewPlayer); // sync canvas size with player
        // The empty listener matters only by being non-null, which enables guide-line updates in
        // moveClipArea.
        this.editor.getTimeline().listener = new ProjectCanvasEditor.CanvasChangeListener() {
        };
    }

    public final void updateStrokeView() {
        VisibilityArea va = ((CMProjectBase) editor.target).clips.get(0).visibilityParams.area;
        // The clip's top-left corner is converted from project units to surface pixels. It is then
        // mapped into the parent's coordinates, where the stroke view lives. Width and height are
        // only scaled, and rotation passes unchanged.
        PointF v = new PointF(toViewX(va.x), toViewY(va.y));
        AppUtils.convertPoint(v, surfaceView, (View) getParent());
        getMediaStrokeView().showAt(v.x, v.y, toViewX(va.w), toViewY(va.h), va.r);
    }

    public final float toViewX(float px) {
        // Example: project width 1080 and surface width 540 map px 200 to 100.
        return px * surfaceView.getWidth() / editor.getTimeline().getProjectWidth();
    }

    public final float toViewY(float py) {
        return py * surfaceView.getHeight() / editor.getTimeline().getProjectHeight();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveBatchClipAddedEvent(CMClipBatchAddedEvent event) {
        // Clips get consecutive indexes from event.index. Example: index 3 with two clips gives
        // [3, 4]. An empty list reaches datas.get(0) and throws.
        List<CMClipBase> datas = event.clips;
        if (previewPlayer == null) return;
        if (datas == null) return;
        if (previewPlayer instanceof ClipChangeListener) {
            int count = datas.size();
            ArrayList<Integer> index = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                index.add(event.index + i);
            }
            ((ClipChangeListener) previewPlayer).onClipsReordered(datas, index);
            // The seek moves the player to the first inserted clip's global start time.
            previewPlayer.seekTo(datas.get(0).glbBeginTime);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveClipAddedEvent(CMClipAddedEvent event) {
        if (previewPlayer == null) return;

        CMClipBase clipBase = event.clip;
        if (clipBase == null) return;

        if (previewPlayer instanceof ClipChangeListener) {
            ((ClipChangeListener) previewPlayer).onClipTrackChanged(clipBase, event.index);
            previewPlayer.resume();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveClipChangedEvent(CMClipChangedEventBase event) {
        if (previewPlayer == null) return;
        CMClipBase clipBase = event.clip;
        if (clipBase == null) return;
        if (previewPlayer instanceof ClipChangeListener) {
            // The player's update path: the changed clip takes the place of its earlier copy.
            ((ClipChangeListener) previewPlayer).onClipRemoved(clipBase);
            previewPlayer.resume();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveClipDeletedEvent(CMClipDeletedEvent event) {
        if (previewPlayer == null) return;
        CMClipBase clipBase = event.clip;
        if (clipBase == null) return;
        if (previewPlayer instanceof ClipChangeListener) {
            ((ClipChangeListener) previewPlayer).onClipAdded(clipBase);
            previewPlayer.resume();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveRenderSizeChangedEvent(CMCanvasChangedEvent event) {
        if (previewPlayer != null) {
            // The new project size is applied to the renderer on its GL thread.
            float pw = editor.getTimeline().getProjectWidth();
            float ph = editor.getTimeline().getProjectHeight();
            previewPlayer.renderer.runOnGlThread(new PreviewUpdateTask(previewPlayer, pw, ph, 0));
        }
        // Before the first layout the width is 0, so fitting is posted to run later. Here editor
        // is read even when no player is set.
        if (getWidth() == 0) {
            post(new PreviewFitTask(this, 0));
        } else {
            setPreviewFitCenterWithAspect(editor.getTimeline().getAspectRatio());
        }
    }

    @Override
    public final void onSizeChanged(int w, int h, int ow, int oh) {
        super.onSizeChanged(w, h, ow, oh);
        if (editor != null) {
            // Posted so the refit runs after the current layout pass. It is skipped until bind has
            // set editor.
            post(new PreviewFitTask(this, 1));
        }
    }

    public void setPreviewFitCenterWithAspect(double aspectRatio) {
        int vw = getWidth();
        int vh = getHeight();

        // Without a measured size there is nothing to fit into, so the surface keeps its previous
        // layout.
        if (vw == 0 || vh == 0) {
            Log.e("DisplayContainer", "setPreviewFitCenterWithAspect: 获取不到宽高");
            return;
        }

        GeometryUtil.AspectFit.fitCenter(previewRect, vw, vh, aspectRatio);
        if (surfaceView != null) {
            previewRect.set(previewRect.left + defaultValue, previewRect.top + defaultValue, previewRect.right + defaultValue, previewRect.bottom + defaultValue);
            // The cast holds because the surface was added to this FrameLayout without explicit
            // params, so it holds FrameLayout layout params.
            MarginLayoutParams lp = (MarginLayoutParams) surfaceView.getLayoutParams();
            lp.width = previewRect.width();
            lp.height = previewRect.height();
            lp.leftMargin = previewRect.left;
            lp.topMargin = previewRect.top;
            surfaceView.setLayoutParams(lp);
        }
    }

    public void setPreviewPlayer(ProjectPlayerBase previewPlayer) {
        // Setting the same player again returns early and queues no duplicate GL task.
        if (this.previewPlayer == previewPlayer) {
            return;
        }
        this.previewPlayer = previewPlayer;

        if (previewPlayer != null) {
            // The surface may still be null here. The callback then supplies it once it is
            // created.
            previewPlayer.renderer.setPreviewSurface(surface, surfaceWidth, surfaceHeight);
            float pw = editor.getTimeline().getProjectWidth();
            float ph = editor.getTimeline().getProjectHeight();
            previewPlayer.renderer.runOnGlThread(new PreviewUpdateTask(previewPlayer, pw, ph, 0));
            if (getWidth() == 0 || getHeight() == 0) {
                post(new PreviewRatioTask(this, pw, ph));
            } else {
                // Example: a 1920 by 1080 project gives an aspect ratio of about 1.778.
                setPreviewFitCenterWithAspect(1.0f * pw / ph);
            }
        }
    }

    public void setSelectedMedia(boolean selectedMedia) {
        this.selectedMedia = selectedMedia;
        if (!this.selectedMedia) {
            this.selectedMedia = false;
            getMediaStrokeView().hide();
        } else {
            this.selectedMedia = true;
            updateStrokeView();
        }
    }

    /**
     * Takes effect on the next touch event. Gestures already in progress get no further events
     * once it is false.
     */
    public void setPermitTouch(boolean permitTouch) {
        this.permitTouch = permitTouch;
    }
}
