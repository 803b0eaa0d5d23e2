/*
 * Shows the preview player's output in a SurfaceView, sizes that view to the canvas aspect ratio,
 * and lets the user move, scale and rotate the first clip of the edited project by touch. Touches
 * go through a gesture detector into moveClipByDelta. That method converts view pixels to canvas
 * units, snaps the clip's center to the canvas midlines, updates its VisibilityArea, posts a
 * ClipMoveEvent and redraws the selection stroke. Surface callbacks keep surface, surfaceWidth and
 * surfaceHeight current and hand them to the player's engine, and main-thread EventBus handlers
 * forward clip, audio and RaltaRio changes to the player and restart it. bindEditor must run
 * before touches, size changes or events reach this view, since most paths read editor.
 */
package com.weltetec.garlator.view.displayedit;

import gammamath.Strings;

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

import com.weltetec.garlator.App;
import com.weltetec.garlator.activity.edit.event.CanvasChangedEvent;
import com.weltetec.garlator.activity.edit.event.UpdatePreviewSettingEvent;
import com.weltetec.garlator.activity.edit.event.clip.AudioOptionChangeEvent;
import com.weltetec.garlator.activity.edit.event.clip.AudioResetEvent;
import com.weltetec.garlator.activity.edit.event.clip.AudioSrcTimeChangeEvent;
import com.weltetec.garlator.activity.edit.event.clip.ClipAddedEvent;
import com.weltetec.garlator.activity.edit.event.clip.ClipBatchAddedEvent;
import com.weltetec.garlator.activity.edit.event.clip.ClipChangedEventBase;
import com.weltetec.garlator.activity.edit.event.clip.ClipDeletedEvent;
import com.weltetec.garlator.activity.edit.event.clip.ClipMoveEvent;
import com.weltetec.garlator.activity.edit.event.clip.RecoverClipsAudioEvent;
import com.weltetec.garlator.activity.edit.event.raltario.HECacheVideoBatchUpdateEvent;
import com.weltetec.garlator.activity.edit.event.raltario.HECacheVideoClipAddEvent;
import com.weltetec.garlator.activity.edit.event.raltario.HECacheVideoClipDeletedEvent;
import com.weltetec.garlator.activity.edit.event.raltario.RaltaRioAddedEvent;
import com.weltetec.garlator.activity.edit.event.raltario.RaltaRioBatchUpdateEvent;
import com.weltetec.garlator.activity.edit.event.raltario.RaltaRioDeletedEvent;
import com.weltetec.garlator.entity.Visible;
import com.weltetec.garlator.entity.clip.ClipBase;
import com.weltetec.garlator.entity.project.RaltaRioProject;
import com.weltetec.garlator.entity.project.ProjectBase;

import app.gesture.TouchGestureDetector;
import app.timeline.ProjectContext;
import app.timeline.ProjectEditor;
import app.clicks.AppUtils;
import app.speed.update.VibratorHelper;
import app.garlator.GarlaTorEditor;
import displaywidget.DisplayRefitTask;
import displaywidget.FrameGuideView;
import displaywidget.MediaStrokeView;
import media.video.PreviewUpdateTask;
import playback.engine.ClipEditListener;
import playback.engine.RaltaRioListener;
import playback.engine.PlayerBase;
import geometry.GeometryUtil;
import geometry.VisibilityArea;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DisplayContainer extends FrameLayout {
    /**
     * Set by bindEditor; its target is cast to ProjectBase, and clips.get(0) of that project is
     * the clip that touches, the stroke and the selection act on.
     */
    public ProjectContext editor;
    public SurfaceView surfaceView;
    /**
     * Reused output rectangle of the aspect fit; after a fit it holds the surface view's bounds
     * inside this container.
     */
    public Rect fitRect = new Rect();
    /**
     * Cached by the surface callbacks so that a player bound after the surface exists still
     * receives it; reset to null and zero sizes when the surface is destroyed.
     */
    public Surface surface;
    public int surfaceWidth;
    public int surfaceHeight;
    public PlayerBase previewPlayer;
    public boolean selected;//判断SurfaceView是否被选中，即其中的预览元素（项目）是否被选中
    /**
     * False after construction; onTouch forwards events to the detector only while this is true,
     * otherwise it returns false and leaves the touch unconsumed.
     */
    public boolean permitTouch;
    /**
     * Created lazily by getMediaStrokeView and added to this container's parent, not to this
     * container.
     */
    public MediaStrokeView mediaStrokeView;
    public FrameGuideView midAlignLineView;
    /**
     * Used both as the defStyleAttr passed to FrameLayout and as the child index of the surface
     * view.
     */
    public static final int DEFAULT_VALUE = 0;

    // 根据元素中心是否与画布中心对齐，显示或隐藏中线
    private class AlignLineListener implements ProjectEditor.Callback {
        void showVerticalLine(boolean show) {
            getMidAlignLineView().setShowVertical(show);
        }

        void showHorizontalLine(boolean show) {
            getMidAlignLineView().setShowHorizontal(show);
        }
    }

    public DisplayContainer(Context context, AttributeSet ats) {
        super(context, ats, DEFAULT_VALUE);

        // Inserted at child index 0 so it sits beneath any later children; the holder callback is
        // registered before the surface exists so surfaceCreated is delivered here.
        surfaceView = new SurfaceView(getContext());
        surfaceView.setId(View.generateViewId());
        addView(surfaceView,DEFAULT_VALUE);
        surfaceView.getHolder().addCallback(surfaceCallback);

        permitTouch = false;
        // After addView the surface view's parent is this container, so the touch listener is
        // attached to the container itself.
        View surfaceParent = (View) surfaceView.getParent();
        surfaceParent.setOnTouchListener(touchListener);

    }

    /**
     * The editor is assigned before setPreviewPlayer because that call reads the canvas size from
     * it.
     */
    public final void bindEditor(ProjectContext editor, PlayerBase previewPlayer) {
        this.editor = editor;
        setPreviewPlayer(previewPlayer);
        this.editor.getEditor().callback = new AlignLineListener();
    }

    /**
     * Selecting redraws the stroke at the first clip's area, which needs a bound editor and at
     * least one clip; deselecting only hides the stroke.
     */
    public void setSelectedMedia(boolean selected) {
        this.selected = selected;
        if (selected == false) {
            this.selected = false;
            getMediaStrokeView().hide();
        }
        else {
            this.selected = true;
            this.refreshMediaStroke();
        }
    }

    /**
     * 响应对surfaceView的点击和滑动操作-线性滑动
     */
    public final OnTouchListener touchListener = new OnTouchListener() {
        public final TouchGestureDetector alignListener = new TouchGestureDetector() {
            @Override
            public void onTapStart() {
                // A zero move with scale 1 and rotation 0 leaves the area unchanged, since neither
                // snap branch fires when the distance is unchanged, but it still updates the guide
                // lines, posts ClipMoveEvent and redraws the stroke before the guide view is shown
                // and raised.
                if (DisplayContainer.this.selected) {
                    moveClipByDelta(DisplayContainer.this, 0, 0, 1, 0);
                    DisplayContainer.this.getMidAlignLineView().setVisibility(VISIBLE);
                    DisplayContainer.this.getMidAlignLineView().bringToFront();
                }
            }

            @Override
            public void onTouchUp(boolean clicked) {
                // A tap toggles selection; the guide view is hidden on every touch up, tap or not.
                if (clicked) {
                    toggleSelected(DisplayContainer.this);
                }
                DisplayContainer.this.getMidAlignLineView().setVisibility(INVISIBLE);
            }

            /**
             * 单指移动,selected时候才移动元素
             */
            @Override
            public void onDrag(float dx, float dy) {
                // Plain drags pass scale 1 and rotation 0, so only translation applies, and only
                // while selected.
                moveClipByDelta(DisplayContainer.this, dx, dy, 1, 0);
            }

            @Override
            public void onPointerChanged() {

            }

            /**
             * 对元素进行二指操作
             */
            @Override
            public void onTwoFingerMove(float dx, float dy, float scaleDelta, float rotateDelta) {
                // Two-finger gestures pass a scale factor multiplied into the area and a rotation
                // increment added to it.
                moveClipByDelta(DisplayContainer.this, dx, dy, scaleDelta, rotateDelta);
            }
        };

        /**
         *
         * @param event 其中的坐标相对于整个视图容器？
         * @return 当点击事件被当前视图消费时返回true
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean touchConsumedByMe = false;
            // The event is rewritten in place, so the detector receives coordinates converted from
            // the parent's frame to this container's.
            PointF viewPoint = new PointF(event.getX(), event.getY());
            //转换坐标 父视图 -> DisplayContainer
            AppUtils.convertPoint(viewPoint,(View)DisplayContainer.this.getParent(), DisplayContainer.this);
            event.setLocation(viewPoint.x, viewPoint.y);
            // While touches are not permitted the detector sees nothing and false is returned so
            // the touch can be handled elsewhere.
            if (permitTouch) {
                alignListener.onTouchEvent(event);
                touchConsumedByMe = true;
            }
            return touchConsumedByMe;
        }
    };


    /**
     * 主要通过VisibilityParams类对clip等属性进行操作
     */
    public static void moveClipByDelta(DisplayContainer container, float dx, float dy, float s, float r) {
        // Does nothing unless selected; the target is always the first clip of the project.
        if (container.selected) {
            ClipBase Targetclip = ((ProjectBase)container.editor.target).clips.get(0);
            ProjectEditor editor = container.editor.getEditor();
            // View-pixel deltas become canvas units; with a canvas 1080 wide shown in a 540-pixel
            // surface, dx 10 gives fdx 20.
            float fdx = container.editor.getEditor().getCanvasWidth() * dx / container.surfaceView.getWidth();
            float fdy = container.editor.getEditor().getCanvasHeight() * dy / container.surfaceView.getHeight();
            if (Targetclip instanceof Visible) {
                VisibilityArea area = Targetclip.getVisibilityParams().area;
                float[] delta = {fdx, fdy};
                // Center and distances to the canvas midlines use the project's prw and prh, while
                // the move deltas above were scaled by the editor's canvas size.
                float centerX = area.width / 2.0F + area.x;
                float centerY = area.height / 2.0F + area.y;
                ProjectBase project = (ProjectBase) editor.project;
                float halfWidth = project.prw / 2.0F;
                float halfHeight = project.prh / 2.0F;
                float toCenterX = halfWidth - centerX;
                float distX = Math.abs(toCenterX);
                float toCenterY = halfHeight - centerY;
                float distY = Math.abs(toCenterY);
                float newDistX = Math.abs(halfWidth - (fdx + centerX));
                float newDistY = Math.abs(halfHeight - (fdy + centerY));
                float threshold = ProjectEditor.EDGE_MARGIN;
                // 靠近画布中心时吸附到中心，进入吸附范围时震动提示
                if (distX > threshold && newDistX < distX && newDistX <= threshold) {
                    delta[0] = toCenterX;
                    VibratorHelper.getInstance().vibrate(60L);
                } else if (newDistX > distX && newDistX <= threshold / 2.0F) {
                    delta[0] = toCenterX;
                }
                if (distY > threshold && newDistY < distY && newDistY <= threshold) {
                    delta[1] = toCenterY;
                    VibratorHelper.getInstance().vibrate(60L);
                } else if (newDistY > distY && newDistY <= threshold / 2.0F) {
                    delta[1] = toCenterY;
                }
                // Translation is applied and refreshed, then rotation is applied and refreshed,
                // and only then is the scale applied about the area's current center.
                area.x += delta[0];
                area.y += delta[1];
                area.refresh();
                area.rotation += r;
                area.refresh();
                area.scale(s, s, area.centerX(), area.centerY());
                // Guide lines follow the final center after scaling; the midlines are truncated to
                // int before the threshold comparison.
                float newCenterX = area.width / 2.0F + area.x;
                float newCenterY = area.height / 2.0F + area.y;
                ProjectBase movedProject = (ProjectBase) editor.project;
                int midX = (int) (movedProject.prw / 2.0F);
                int midY = (int) (movedProject.prh / 2.0F);
                // The callback is read and null-checked before each guide update, so an editor
                // without a callback only skips the lines.
                ProjectEditor.Callback callback = editor.callback;
                if (callback != null) {
                    ((AlignLineListener) callback).showVerticalLine(Math.abs(newCenterX - midX) < threshold);
                }
                callback = editor.callback;
                if (callback != null) {
                    ((AlignLineListener) callback).showHorizontalLine(Math.abs(newCenterY - midY) < threshold);
                }
            }
            // Posted whether or not the clip is Visible, after which the stroke is redrawn from
            // the possibly changed area.
            App.eventBusDef().post(new ClipMoveEvent(null, Targetclip));
            container.refreshMediaStroke();
        }
    }

    /**
     * Same state change as setSelectedMedia, but flips the current value; called on each tap.
     */
    public static void toggleSelected(DisplayContainer container) {
        if (container.selected)
        {
            container.selected = false;
            container.getMediaStrokeView().hide();
        }
        else
        {
            container.selected = true;
            container.refreshMediaStroke();
        }
    }


    public void setPermitTouch(boolean permitTouch) {
        this.permitTouch = permitTouch;
    }

    /**
     * SurfaceHolder为操作Surface的顶级接口，可以设置回调监听Surface的改变，常用的方法为addCallback用来添加回调，其余的方法为对Surface的一些基本操作
     */
    public SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // The size is read from the surface view here, and the surface goes to the engine only
            // if a player is already bound; otherwise setPreviewPlayer passes it later.
            surface = holder.getSurface();
            surfaceWidth = surfaceView.getWidth();
            surfaceHeight = surfaceView.getHeight();
            Strings.logWithTag(Strings.builder("surfaceCreated: ").append(surface).append(" ").append(previewPlayer)
                    .append(" ").append(surfaceWidth).append(" "), surfaceHeight, "DisplayContainer");
            if (previewPlayer != null) {
                previewPlayer.engine.setPreviewSurface(holder.getSurface(), surfaceWidth, surfaceHeight);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // Uses the width and height reported by the holder, so later handoffs use the changed
            // size.
            surface = holder.getSurface();
            surfaceWidth = width;
            surfaceHeight = height;
            Strings.logWithTag(Strings.builder("surfaceChanged: ").append(surface).append(" ").append(previewPlayer)
                    .append(" ").append(width).append(" "), height, "DisplayContainer");
            if (previewPlayer != null) {
                previewPlayer.engine.setPreviewSurface(holder.getSurface(), surfaceWidth, surfaceHeight);
            }

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            Log.e("DisplayContainer", "surfaceDestroyed: ");
            // Clearing the cache makes a player bound later receive a null surface rather than a
            // destroyed one; a bound player is detached at once.
            surface = null;
            surfaceWidth = 0;
            surfaceHeight = 0;
            if (previewPlayer != null) {
                previewPlayer.engine.setPreviewSurface(null, 0, 0);
            }
        }
    };

    /**
     * The first call needs this container attached to a ViewGroup parent; later calls reuse the
     * same stroke view.
     */
    private MediaStrokeView getMediaStrokeView() {
        if (mediaStrokeView == null) {
            mediaStrokeView = new MediaStrokeView(getContext());
            ViewGroup parent = (ViewGroup) getParent();
            parent.addView(mediaStrokeView);
        }
        return mediaStrokeView;
    }

    /**
     * Same lazy creation as the stroke view; the guide view also lives in the parent, which is why
     * onTapStart brings it to the front.
     */
    private FrameGuideView getMidAlignLineView() {
        if (midAlignLineView == null) {
            midAlignLineView = new FrameGuideView(getContext());
            ViewGroup parent = (ViewGroup) getParent();
            parent.addView(midAlignLineView);
        }
        return midAlignLineView;
    }


    /**
     * The area's origin is scaled into surface-view pixels and then converted into the parent's
     * frame, where the stroke view lives; width and height are scaled per axis and the rotation is
     * passed unchanged.
     */
    public final void refreshMediaStroke() {
        VisibilityArea area = ((ProjectBase)editor.target).clips.get(0).visibilityParams.area;
        PointF viewPoint = new PointF(toViewX(area.x), toViewY(area.y));
        AppUtils.convertPoint(viewPoint, surfaceView, (View) getParent());
        this.getMediaStrokeView().showAt(viewPoint.x, viewPoint.y, toViewX(area.width), toViewY(area.height), area.rotation);
    }

    /**
     * Canvas to view scale per axis; with a canvas 1080 wide and a surface 540 wide, x 200 maps to
     * 100.
     */
    public final float toViewX(float x) {
        return ((x * surfaceView.getWidth()) / editor.getEditor().getCanvasWidth());
    }

    public final float toViewY(float x) {
        return ((x * surfaceView.getHeight()) / editor.getEditor().getCanvasHeight());
    }

    /**
     * Does nothing but log while this container has no measured size; otherwise the surface view's
     * size and left and top margins are taken from fitRect.
     */
    public void setPreviewFitCenterWithAspect(double aspectRatio) {
        int viewWidth = DisplayContainer.this.getWidth();
        int viewHeight = DisplayContainer.this.getHeight();
        if (!(viewWidth == 0 || viewHeight == 0))
        {
            // GeometryUtil.AspectFit.fit writes into fitRect a rectangle for the given aspect
            // ratio based on the container's width and height.
            GeometryUtil.AspectFit.fit(fitRect, viewWidth, viewHeight, aspectRatio);
            if (surfaceView != null)
            {int surfaceOffsetX = 0;
                int surfaceOffsetY = 0;
                fitRect.set(fitRect.left + surfaceOffsetX, fitRect.top + surfaceOffsetY, fitRect.right + surfaceOffsetX, fitRect.bottom + surfaceOffsetY);
                // The cast holds because the surface view is a child of this FrameLayout, whose
                // layout params extend MarginLayoutParams.
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) surfaceView.getLayoutParams();
                layoutParams.width = fitRect.width();
                layoutParams.height = fitRect.height();
                layoutParams.leftMargin = fitRect.left;
                layoutParams.topMargin = fitRect.top;
                surfaceView.setLayoutParams(layoutParams);
                int previewViewWidth = fitRect.width();
                int previewViewHeight = fitRect.height();
            }

        }
        else
        {
            Log.e("DisplayContainer", "setPreviewFitCenterWithAspect: 获取不到宽高");
        }
    }

    /**
     * 绑定预览播放器，并按画布宽高比调整预览区域
     * @param player .
     */
    public void setPreviewPlayer(final PlayerBase player) {
        // Rebinding the same player is a no-op, so the surface is not handed over twice.
        if (previewPlayer == player) {
            return;
        }
        previewPlayer = player;
        if (player != null) {
            // The cached surface may still be null with zero size if it has not been created;
            // surfaceCreated then supplies it.
            player.engine.setPreviewSurface(surface, surfaceWidth, surfaceHeight);
            // The aspect ratio is canvas width over height, so a 1080 by 1920 canvas gives 0.5625;
            // before layout the refit is posted as a PreviewUpdateTask to run later on the UI
            // thread.
            final float viewWidth = editor.getEditor().getCanvasWidth();
            final float viewHeight = editor.getEditor().getCanvasHeight();
            previewPlayer.setViewSize(viewWidth, viewHeight);

            if (getWidth() != 0 && getHeight() != 0) {
                setPreviewFitCenterWithAspect(viewWidth * 1.0f / viewHeight);
            } else {
                post(new PreviewUpdateTask(this, viewWidth, viewHeight, 2));
            }
        }
    }

    /*--------------接收底层发送来的消息--------------*/

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Skipped until bindEditor has run; the refit is posted so it runs after this layout
        // callback returns.
        if (editor != null) {
            post(new DisplayRefitTask(DisplayContainer.this, 1));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveRenderSizeChangedEvent(CanvasChangedEvent event) {
        // The player's view size is updated first, then the surface is refit now, or later through
        // a posted task while this view has zero width.
        if (previewPlayer != null) {
            previewPlayer.setViewSize(editor.getEditor().getCanvasWidth(), editor.getEditor().getCanvasHeight());
        }
        if (getWidth() == 0) {
            post(new DisplayRefitTask(DisplayContainer.this, 0));
        } else {
            setPreviewFitCenterWithAspect(editor.getEditor().getAspectRatio());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveBatchClipAddedEvent(ClipBatchAddedEvent clipBatchAddEvent) {
        // When no player is bound the instanceof check below is false, so a null list with no
        // player is also ignored.
        List<ClipBase> clips = clipBatchAddEvent.clips;
        if (previewPlayer != null && clips == null) {
            return;
        }

        if (previewPlayer instanceof ClipEditListener) {
            // Indices run consecutively from the event's index, so two clips at index 3 get 3 and
            // 4; the list must be non-empty because the player then seeks to the first clip's
            // glbBeginTime.
            int size = clips.size();
            ArrayList<Integer> indexs = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                indexs.add(clipBatchAddEvent.index + i);
            }
            ((ClipEditListener) previewPlayer).addClips(clips, indexs);
            previewPlayer.seekTo(clips.get(0).glbBeginTime);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveClipAddedEvent(ClipAddedEvent clipAddEvent) {
        if (previewPlayer != null && clipAddEvent.clip == null) {
            return;
        }

        // Passes the event's clip and index to the player's moveClip, then restarts playback.
        if (previewPlayer instanceof ClipEditListener) {
            ((ClipEditListener) previewPlayer).moveClip(clipAddEvent.clip, clipAddEvent.index);
            previewPlayer.start();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveClipChangedEvent(ClipChangedEventBase clipChangEvent) {
        if (previewPlayer != null && clipChangEvent.clip == null) {
            return;
        }
        // Passes the changed clip to the player's addClip and restarts playback.
        if (previewPlayer instanceof ClipEditListener) {
            ((ClipEditListener) previewPlayer).addClip(clipChangEvent.clip);
            previewPlayer.start();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveUpdatePreviewSettingEvent(UpdatePreviewSettingEvent updatePreviewSettingEvent) {
        // Uses the project's prw and prh rather than the editor's canvas size, and casts any
        // non-null player to GarlaTorEditor before handing it the full clip list.
        if (previewPlayer != null) {
            previewPlayer.setViewSize(((ProjectBase)editor.target).prw, ((ProjectBase)editor.target).prh);
            ((GarlaTorEditor) previewPlayer).refreshClips(((ProjectBase)editor.target).clips);
            previewPlayer.start();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveClipDeletedEvent(ClipDeletedEvent clipDeleteEvent) {
        if (previewPlayer != null && clipDeleteEvent.clip == null) {
            return;
        }

        if (previewPlayer instanceof ClipEditListener) {
            ((ClipEditListener) previewPlayer).removeClip(clipDeleteEvent.clip);
            previewPlayer.start();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveAudioOptionChangeEvent(AudioOptionChangeEvent event) {
        // Only players that implement ClipEditListener receive the new audio option.
        if (previewPlayer != null && previewPlayer instanceof ClipEditListener) {
            previewPlayer.updateAudioOption(event.audioOption);
            previewPlayer.start();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveAudioSrcStartTimeChangeEvent(AudioSrcTimeChangeEvent event) {
        if (previewPlayer != null && previewPlayer instanceof ClipEditListener) {
            // Passes the track index and new source start time, then restarts playback.
            previewPlayer.updateTrack(event.index, event.srcStartTime);
            previewPlayer.start();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveAudioResetEvent(AudioResetEvent event) {
        // Ignores a null audio, then passes it to the player's addAudio and restarts playback.
        if (previewPlayer != null && event.audio != null && previewPlayer instanceof ClipEditListener) {
            ((ClipEditListener) previewPlayer).addAudio(event.audio);
            previewPlayer.start();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveAttAddedEvent(RaltaRioAddedEvent attAddEvent) {
        // Passes the event's RaltaRio to the player's removeRaltaRio and restarts playback.
        if (previewPlayer != null && previewPlayer instanceof RaltaRioListener) {
            ((RaltaRioListener) previewPlayer).removeRaltaRio(attAddEvent.raltaRio);
            previewPlayer.start();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveAttDeletedEvent(RaltaRioDeletedEvent attDeletedEvent) {
        // Ignores a null RaltaRio, then passes it to the player's addRaltaRio and restarts
        // playback.
        if (previewPlayer != null && attDeletedEvent.raltaRio != null && previewPlayer instanceof RaltaRioListener) {
            ((RaltaRioListener) previewPlayer).addRaltaRio(attDeletedEvent.raltaRio);
            previewPlayer.start();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveRaltaRioBatchUpdateEvent(RaltaRioBatchUpdateEvent event) {
        // Reads hlEffects from the target cast to RaltaRioProject, so this event needs that
        // project type whenever a RaltaRioListener player is bound.
        if (previewPlayer != null && previewPlayer instanceof RaltaRioListener) {
            ((RaltaRioListener) previewPlayer).addHlEffects(((RaltaRioProject)editor.target).hlEffects);
            previewPlayer.start();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveHECacheVideoClipAddedEvent(HECacheVideoClipAddEvent event) {
        // Each cache-video handler checks for a RaltaRioListener player, forwards the clip or clip
        // list, and restarts playback.
        if (previewPlayer != null && previewPlayer instanceof RaltaRioListener) {
            ((RaltaRioListener) previewPlayer).addCacheClip(event.clip);
            previewPlayer.start();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveHECacheVideoClipDeletedEvent(HECacheVideoClipDeletedEvent event) {
        if (previewPlayer != null && previewPlayer instanceof RaltaRioListener) {
            ((RaltaRioListener) previewPlayer).removeCacheClip(event.clip);
            previewPlayer.start();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveHECacheVideoClipBatchUpdateEvent(HECacheVideoBatchUpdateEvent event) {
        if (previewPlayer != null && previewPlayer instanceof RaltaRioListener) {
            ((RaltaRioListener) previewPlayer).updateCacheClips(event.clips);
            previewPlayer.start();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveRecoverClipsAudioEvent(RecoverClipsAudioEvent event) {
        // Passes the event's clip list to the player's removeClips and restarts playback.
        if (previewPlayer != null && previewPlayer instanceof ClipEditListener) {
            ((ClipEditListener) previewPlayer).removeClips(event.clipBaseList);
            previewPlayer.start();
        }
    }
}
