/*
 * Lays out a video-editing timeline: a horizontal row of clip views, a ruler, a trim selector
 * around the selected clip and, in mode 2, a track of RaltaRio effect bars with markers for
 * overlapping ranges. updateClips and updateHlEffects match the view lists to the `clips` and
 * `hlEffects` model lists by id, then create, reorder or remove views. refreshLayout places
 * everything again from the scroll offset and the TimelineMetrics scale. Clip and effect x
 * positions start a quarter of the view width into the content, the same point getTimeLineX
 * reports for the current scroll. onInterceptTouchEvent handles clip drag-reordering and the start
 * of a pinch, onTouch does the pinch zoom, and the trim callbacks resize clips and shift their
 * neighbours. The constructor sets only context and scale, so the owner must assign every view and
 * list field before any other method runs.
 */
package com.weltetec.garlator.view.timelineview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.clicks.AppUtils;
import app.callbacks.CallbackAdapter;
import com.weltetec.highlighteffect.config.HighLightBin;
import com.weltetec.garlator.App;
import com.weltetec.garlator.activity.edit.event.UserTouchTimelineViewEvent;
import com.weltetec.garlator.activity.edit.raltario.RaltaRioEditActivity;
import com.weltetec.garlator.activity.edit.raltario.RaltaRioEditActivity.RaltaRioEditCallback;
import com.weltetec.garlator.activity.edit.raltario.RaltaRioEditActivity.TimelineListener;
import com.weltetec.garlator.activity.edit.raltario.RaltaRioEditView;
import com.weltetec.garlator.config.solrinix.SpeedCurveConfig;
import com.weltetec.garlator.entity.BasedOnMediaFile;
import com.weltetec.garlator.entity.TimelineItemBase;
import com.weltetec.garlator.entity.clip.ClipBase;
import com.weltetec.garlator.entity.raltaRio.RaltaRio;
import com.weltetec.garlator.entity.speed.SpeedAdjustable;
import com.weltetec.garlator.entity.speed.SpeedParam;

import app.dialog.DialogClickListener;
import app.dispatch3.DispatchTask;
import ui.raltario.RaltaRioTrackView;
import ui.raltario.CoincideView;
import ui.raltario.HlPointLineView;
import ui.raltario.SelectedTagView;
import ui.raltario.StartView;
import media.MediaMetadata;
import app.preview.SeekRunnable;
import app.timeline.ProjectEditor;
import app.helper.AppHelper;
import app.timeline.ProjectContext;
import ui.touch.TouchSample;
import app.blur.handlers.ActivityTaskRunnable;
import app.thumb2.ClipLoader;
import app.thumb2.ThumbParamsFactory;
import app.timeline3.EditCallback;
import gammamath.AppContext;
import app.timeline3.RulerView;
import app.timeline3.ViewRecycler;
import app.timeline3.ThumbnailView;
import app.timeline3.TimelineAnimEndListener;
import app.timeline3.TimelineAnimationListener;
import app.timeline3.TimelineMetrics;
import app.timeline3.TimelineTickTask;
import app.speed.update.DisplayUtils;
import app.speed.update.ThreadUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.RejectedExecutionException;

public class TimeLineView extends FrameLayout implements View.OnTouchListener {
    public static final int MODE_NONE = 0;
    public int dragClipIndex;
    public float touchX;
    public float touchY;
    public float lastTouchX;
    public float lastTouchY;
    public float secondX;
    public float secondY;
    public boolean trimming;
    public long currentTime;
    public boolean playing;
    public boolean hlPointerShown;
    public long hlStartTimeUs;
    public ClipView dragClipView;
    public int pendingIndex;
    public Timer timer;
    public TimelineTickTask tickTask;
    public RaltaRioTrackView selectedHlView;
    public TimelineScrollView scrollView;
    /**
     * Filled by updateRaltaRioState with one TouchSample per conflicting range: times in startTime
     * and endTime, and the matching pixels in startX (start) and startY (end).
     */
    public ArrayList<TouchSample> overlapRanges;
    public FrameLayout rootLayout;
    public boolean addingRaltaRio;
    public FrameLayout clipContainer;
    public EditCallback callback;
    public View toolbarView;
    public RulerView ruler;
    public int lastClipIndex;
    public ClipEdgeView trimView;
    public ImageView playhead;
    public StartView hlAddButton;
    public SelectedTagView hlLine;
    public HlPointLineView hlTouchLayer;
    public CoincideView overlapView;
    public TextView hlTipText;
    public ProjectContext editor;
    public ArrayList<RaltaRioTrackView> raltaRioViews;
    public List<RaltaRio> hlEffects;
    public List<ClipBase> clips;
    public ArrayList<ClipView> clipViews;
    public boolean multiTouch;
    /**
     * Accumulated trim amounts in timeline time units, converted from each pixel step in
     * onClipWidthChanged. Left and right trims are kept apart.
     */
    public long trimLeftDelta;
    public long trimRightDelta;
    public int cachedWidth;
    public int lastScrollX;
    /**
     * Content width minus view width, captured when a second finger goes down and scaled by each
     * accepted pinch factor in onTouch.
     */
    public volatile int zoomBaseWidth = 0;
    /**
     * Scroll offset captured at pinch start and scaled by the same factor as zoomBaseWidth, so the
     * scroll stays proportional to the zoom.
     */
    public int zoomBaseScroll = 0;
    /**
     * Cleared when onTouch posts a zoom step, which blocks later pinch moves from zooming until it
     * is set again. refreshLayout also skips reselecting the clip while it is false.
     */
    public boolean canZoom = true;
    /**
     * True while a clip is being drag-reordered. Trim start and end callbacks return early, and
     * pinch detection is suppressed in onInterceptTouchEvent.
     */
    public volatile boolean clipDragging = false;
    public boolean edgeScrolling = false;
    /**
     * Signed auto-scroll step set while dragging a clip near a screen edge: positive at the right
     * edge, negative at the left.
     */
    public int edgeScrollStep = 0;
    /**
     * Mode 1 is clip editing: clips get their y set and can be selected. Mode 2 shows the effect
     * bars and overlap checks (isRaltaRioMode tests for 2).
     */
    public int mode = 1;
    public RaltaRioTrackView.Callback hlViewCallback = new RaltaRioTrackCallback();
    public final TimelineScrollView.ScrollListener scrollListener = new ScrollCallback();
    /**
     * Trim callbacks from the selector. onTrimStart turns scroll interception off,
     * onClipWidthChanged runs for each move, and onTrimEnd settles the layout and scroll.
     */
    public final ClipEdgeView.EdgeCallback clipTrimListener = new ClipEdgeCallback() {
        @Override
        public final void onTrimEnd(ClipView clipView, boolean left) {
            if (clipDragging) {
                return;
            }
            // Turns scroll interception back on after onTrimStart switched it off for the trim.
            scrollView.setInterceptEvent(true);
            // Recomputes durations from the clip list, then clamps the container width between
            // twice the view width and getMaxScale. Example: viewWidth 1080 and container 1500
            // give 2160.
            scale.updateDuration(clips);
            scale.contentWidth = clipContainer.getLayoutParams().width;
            if (scale.contentWidth > scale.getMaxScale()) {
                scale.contentWidth = (int) scale.getMaxScale();
            }
            int minWidth = scale.viewWidth * 2;
            if (scale.contentWidth < minWidth) {
                scale.contentWidth = minWidth;
            }
            // Summing the pixel widths of all earlier clips gives the scroll x that brings the
            // trimmed clip's start to the marker a quarter-width in. Example: earlier clips of 200
            // px and 300 px give scrollX 500.
            int index = clipViews.indexOf(clipView);
            clipContainer.getLayoutParams().width = scale.contentWidth;
            long time = clipView.getClipInfo().glbBeginTime;
            int scrollX = 0;
            for (int i = 0; i < index; i++) {
                scrollX += scale.timeToPixel(editor.getEditor().getSrcDuration(clipViews.get(i).getClipInfo()));
            }
            // After a right trim, the scroll also moves past this clip's own width and the time
            // becomes its global end, so the marker lands on the clip's new end.
            if (!left) {
                // The right edge was trimmed: keep the clip's end in view
                time = editor.getEditor().getGlbEndTime(clipView.getClipInfo());
                scrollX += scale.timeToPixel(editor.getEditor().getSrcDuration(clipView.getClipInfo()));
            }
            scrollToPosition(scrollX, time);
            refreshLayout();
            trimming = false;
            if (callback != null) {
                clipView.getClipInfo();
                long leftDelta = trimLeftDelta;
            }
        }

        @Override
        public final void onClipWidthChanged(ClipView clipView, float dx, boolean autoScroll, boolean left) {
            // Marks a trim in progress. onTrimEnd clears it.
            trimming = true;
            // A right trim that brings the clip's right edge within a quarter view width of the
            // container end widens the container. Example: viewWidth 1080, right edge 3000 and
            // container 3100 give 270 + 3000 > 3100, so the width becomes 3270.
            if (!left) {
                float right = clipView.getX() + clipView.getLayoutParams().width;
                if (scale.viewWidth / 4.0F + right > clipContainer.getLayoutParams().width) {
                    ViewGroup.LayoutParams layoutParams = clipContainer.getLayoutParams();
                    float right1 = clipView.getX() + clipView.getLayoutParams().width;
                    layoutParams.width = Math.round(scale.viewWidth / 4.0F + right1);
                }
            }
            int visibleLeft = 0;
            if (autoScroll) {
                scrollView.scrollBy(Math.round(dx), 0);
            }
            // dx is rounded once so every shifted view and the trim delta use the same whole-pixel
            // step. scrollX is read after any auto-scroll.
            int round = Math.round(dx);
            int scrollX = scrollView.getScrollX();
            // Left trim walks from the first clip. Every clip before the trimmed one moves right
            // by the step, and the trimmed clip shrinks by it and is aligned just inside the
            // selector's left handle. Clips after it keep their position.
            if (left) {
                for (ClipView view : clipViews) {
                    if (view == clipView) {
                        view.getLayoutParams().width -= round;
                        view.setX(trimView.getX() + TimelineMetrics.handleWidth);
                        break;
                    }
                    view.setX(view.getX() + round);
                }
            } else {
                // Right trim walks from the last clip backwards. Every clip after the trimmed one
                // moves by the step and the trimmed clip grows by it, so clips before it stay put.
                int size = clipViews.size();
                while (--size >= 0) {
                    ClipView view = clipViews.get(size);
                    if (view == clipView) {
                        view.getLayoutParams().width += round;
                        break;
                    }
                    view.setX(view.getX() + round);
                }
            }
            // Rebuild the thumbnails of the trimmed clip
            clipView.removeThumbs();
            // Thumbnails are laid on a grid tied to the clip's source start. Example: startPx 250
            // and frameWidth 100 give offset 50. With a 1080 px screen, span 1130 needs ceil(11.3)
            // = 12 thumbnails starting at x -50. For a right trim of a 2000 px clip they start at
            // 2000 - 1130 = 870 instead, anchored to the right edge.
            int startPx = clipView.config.timeToPixel(clipView.clip.srcStartTime);
            int thumbSize = TimelineMetrics.frameWidth;
            int offset = startPx % thumbSize;
            int span = DisplayUtils.getScreenWidth() + offset;
            float startX = -offset;
            if (!left) {
                startX = Math.round(clipView.getLayoutParams().width - span);
            }
            int count = (int) Math.ceil((float) span / thumbSize);
            for (int i = 0; i < count; i++) {
                clipView.addThumb(TimelineMetrics.frameWidth * i + startX);
            }
            clipView.assignThumbs();
            trimView.updateLabels(scrollView.getScrollX());
            // Visible window for the ruler: from one screen left of the scroll (floored at 0) to
            // two screens further. Example: scroll 500 and width 1080 give 0 to 2160.
            int screenWidth = scale.viewWidth;
            int start = scrollX - screenWidth;
            if (start >= 0) {
                visibleLeft = start;
            }
            int visibleRight = screenWidth * 2 + visibleLeft;
            RulerView rulerView = ruler;
            // Ruler width is the container width minus one view width plus the label width. The
            // same formula is used in updateClips and refreshLayout.
            int rulerWidth = rulerView.viewWidth = clipContainer.getLayoutParams().width - scale.viewWidth + TimelineMetrics.labelWidth;
            rulerView.getLayoutParams().width = rulerWidth;
            ruler.rebuildTicks(visibleLeft, visibleRight);
            if (left) {
                long time = scale.pixelToTime(round);
                trimLeftDelta += time;
            } else {
                long time = scale.pixelToTime(round);
                trimRightDelta += time;
            }
            if (callback != null) {
                clipView.getClipInfo();
            }
        }

        @Override
        public final void onTrimStart(ClipView clipView) {
            // Trims are ignored while a clip is being dragged.
            if (clipDragging) {
                return;
            }
            clipView.getClipInfo();
            clipViews.indexOf(clipView);
            // Switches the scroll view's interception off for the trim. onTrimEnd and dropping a
            // dragged clip switch it back on.
            scrollView.setInterceptEvent(false);
            EditCallback currentCallback = callback;
        }
    };
    public final ClipView.ClipCallback clipViewCallback = new ClipViewCallback();
    public boolean followPlayhead = true;
    public final Context context;
    public final TimelineMetrics scale;

    /**
     * Only the context and a fresh TimelineMetrics are set here. Lists, child views, editor and
     * callback are public fields that the owner assigns later.
     */
    public TimeLineView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        this.context = context;
        scale = new TimelineMetrics();
    }

    /**
     * Returns the first clip whose span, from glbBeginTime to glbBeginTime plus source duration
     * with both ends inclusive, holds the current time. At a shared boundary the earlier clip wins
     * because the list is scanned in order. Returns null if none matches.
     */
    private ClipView getCurrentClipView() {
        for (ClipView clipView : clipViews) {
            TimelineItemBase clipInfo = clipView.getClipInfo();
            long currentTime = getCurrentTime();
            if (clipInfo.glbBeginTime <= currentTime) {
                ProjectEditor manager = this.editor.getEditor();
                if (manager.getSrcDuration(clipInfo) + clipInfo.glbBeginTime >= currentTime) {
                    return clipView;
                }
            }
        }
        return null;
    }

    /**
     * Returns the clip held by the trim selector, or null when it holds none. It also tells the
     * selector whether that clip is the last in clipViews.
     */
    public final ClipView refreshSelectedClip(boolean notify) {
        ClipView clipView = trimView.getClipView();
        if (clipView == null) {
            return null;
        }
        boolean selected = clipView.selected;
        int index = clipViews.indexOf(clipView);
        int size = clipViews.size();
        boolean last = true;
        if (index != size - 1) {
            last = false;
        }
        ClipEdgeView edgeView = trimView;
        if (edgeView != null) {
            edgeView.setLastClip(last);
        }
        if (callback != null && selected && notify) {
            clipView.getClipInfo();
        }
        return clipView;
    }

    /**
     * Clears the selected effect bar and hides its controls. The effect is marked unused in the
     * speed editor and the play icon is restored. Unless confirmed, a cancel in edit mode 2
     * restores the copy saved by selectRaltaRio, and a cancel in add mode 1 deletes the new
     * effect. The edit view then returns to mode 0.
     */
    public final void deselectRaltaRio(boolean confirmed) {
        RaltaRioTrackView hlView = selectedHlView;
        if (hlView == null) {
            return;
        }
        RaltaRio raltaRio = hlView.getRaltaRio();
        selectedHlView = null;
        updateRaltaRioControls();
        EditCallback callback = this.callback;
        if (callback != null) {
            // callback is cast to RaltaRioEditCallback, so any other EditCallback type throws
            // ClassCastException here.
            RaltaRioEditCallback editCallback = (RaltaRioEditCallback) callback;
            editCallback.activity.editor.speedEditor.setEffectUsed(raltaRio, false);
            RaltaRioEditActivity.setPlayIconState(editCallback.activity, true);
            RaltaRioEditView editView = (RaltaRioEditView) editCallback.activity.viewBinding.effectEditView;
            if (!confirmed) {
                int state = editView.mode;
                if (state == 2) {
                    // Editing was cancelled: restore the effect's previous values
                    RaltaRioEditView.EditListener editViewCallback = editView.listener;
                    if (editViewCallback != null) {
                        int id = raltaRio.id;
                        RaltaRio original = editView.raltaRio;
                        ((TimelineListener) editViewCallback).activity.editor.speedEditor.updateEffect(id, original);
                    }
                } else if (state == 1) {
                    // Adding was cancelled: remove the new effect
                    RaltaRioEditView.EditListener editViewCallback = editView.listener;
                    if (editViewCallback != null) {
                        ((TimelineListener) editViewCallback).deleteRaltaRio(raltaRio.id);
                        AppUtils.reportEvent("cn_core data", "\u9ad8\u5149\u7279\u6548_\u653e\u5f03\u6dfb\u52a0");
                    }
                }
            }
            editView.mode = 0;
            editView.refreshState();
        }
    }

    /**
     * Linear search of clipViews by clip id. Returns null when no view has that id, which
     * updateClips uses to decide whether to create one.
     */
    public final ClipView findClipView(int id) {
        for (ClipView clipView : clipViews) {
            if (id == clipView.getClipInfo().id) {
                return clipView;
            }
        }
        return null;
    }

    /**
     * Linear search of raltaRioViews by effect id. Returns null when absent.
     */
    public final RaltaRioTrackView findRaltaRioView(int id) {
        for (RaltaRioTrackView hlView : raltaRioViews) {
            if (id == hlView.getRaltaRio().id) {
                return hlView;
            }
        }
        return null;
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        // Every event goes to the effect touch layer first, whatever it returns, and then through
        // normal dispatch.
        hlTouchLayer.dispatchTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    /**
     * Builds an effect bar whose width is the effect's source duration in pixels, at height
     * size22dp, stored in trackWidth. Slow part, full-width base and border are stacked as
     * children. The bar is registered in raltaRioViews so findRaltaRioView can find it.
     */
    public final RaltaRioTrackView addRaltaRioView(RaltaRio effect) {
        int width = scale.timeToPixel(editor.getEditor().getSrcDuration(effect));
        RaltaRioTrackView hlView = new RaltaRioTrackView(context, scale, editor);
        int height;
        hlView.setLayoutParams(new FrameLayout.LayoutParams(width, height = TimelineMetrics.size22dp));
        hlView.barWidth = width;
        hlView.trackWidth = height;
        hlView.raltaRio = effect;
        hlView.setOnClickListener(new DialogClickListener(hlView, 1));
        // The slow span is placed in proportion to the effect's total time. Example: startTime 1,
        // endTime 3, totalTime 4 and barWidth 400 give slowX 100 and slowWidth 200.
        float startTime = HighLightBin.getById(hlView.raltaRio.highLightId).getHlSpeedConfig().startTime;
        float endTime = HighLightBin.getById(hlView.raltaRio.highLightId).getHlSpeedConfig().endTime;
        float totalTime = HighLightBin.getById(hlView.raltaRio.highLightId).getTotalTime();
        float viewWidth = hlView.barWidth;
        float slowX = startTime / totalTime * viewWidth;
        float slowWidth = (endTime - startTime) / totalTime * viewWidth;
        // Slow-motion part of the effect
        hlView.endView = new View(hlView.context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) Math.floor(slowWidth), hlView.trackWidth);
        hlView.endView.setLayoutParams(params);
        // Alpha 128 draws the fills at half opacity with the effect's own RGB.
        int slowColor = Color.argb(128, Color.red(hlView.raltaRio.slowColor), Color.green(hlView.raltaRio.slowColor), Color.blue(hlView.raltaRio.slowColor));
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(slowColor);
        hlView.endView.setBackground(drawable);
        hlView.addView(hlView.endView);
        hlView.endView.setX(slowX);
        // Normal-speed part of the effect: it spans the whole view beneath the slow fill, so the
        // parts before and after the slow span both show it.
        hlView.middleView = new View(hlView.context);
        FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(hlView.barWidth, hlView.trackWidth);
        hlView.middleView.setLayoutParams(params1);
        int color = Color.argb(128, Color.red(hlView.raltaRio.color), Color.green(hlView.raltaRio.color), Color.blue(hlView.raltaRio.color));
        GradientDrawable drawable1 = new GradientDrawable();
        drawable1.setShape(GradientDrawable.RECTANGLE);
        drawable1.setColor(color);
        hlView.middleView.setBackground(drawable1);
        // Inserted at index 0 so it draws beneath the slow fill that was added first.
        hlView.addView(hlView.middleView, 0);
        // Border around the whole effect
        hlView.leftView = new View(hlView.context);
        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(hlView.barWidth, hlView.trackWidth);
        hlView.leftView.setLayoutParams(params2);
        GradientDrawable drawable2 = new GradientDrawable();
        drawable2.setShape(GradientDrawable.RECTANGLE);
        drawable2.setStroke(DisplayUtils.dpToPx(3.0F), hlView.raltaRio.color);
        hlView.leftView.setBackground(drawable2);
        // Added last, so the 3dp stroke draws above both fills.
        hlView.addView(hlView.leftView);
        // The highlight point is the start of the slow span. The selection line and touch layer
        // are centred on it.
        hlView.highLightPointX = slowX;
        TimelineMetrics metrics = hlView.timeline;
        // Uses the same origin as the clips: a quarter of the view width plus the effect's global
        // begin time in pixels.
        hlView.setX(metrics.viewWidth / 4.0F + metrics.timeToPixel(hlView.raltaRio.glbBeginTime));
        hlView.setY(TimelineMetrics.size146dp);
        hlView.setCallback(hlViewCallback);
        clipContainer.addView(hlView);
        raltaRioViews.add(hlView);
        return hlView;
    }

    /**
     * Scrolls, then relayouts. currentTime is updated only when not playing, so a scroll cannot
     * overwrite the time set during playback.
     */
    public final void scrollToPosition(int x, long time) {
        TimelineScrollView scrollView = this.scrollView;
        scrollView.scrollTo(x, scrollView.getScrollY());
        if (!playing) {
            currentTime = time;
        }
        refreshLayout();
    }

    /**
     * Stops the playing flag, re-enables following and stores the time. The scroll work is posted
     * to the scroll view's queue with the pixel x of that time.
     */
    public final void setCurrentTime(long time) {
        playing = false;
        followPlayhead = true;
        int x = scale.timeToPixel(time);
        currentTime = time;
        scrollView.post(new ActivityTaskRunnable(this, x, 11));
    }

    /**
     * Works only in mode 1 and returns at once if the clip is already selected, so `select` is
     * always true past that guard.
     */
    public final void selectClip(ClipView clipView, boolean notify) {
        if (mode != 1) {
            return;
        }
        boolean selected = clipView.selected;
        if (selected) {
            return;
        }
        boolean select = !selected;
        clipView.setSelect(select);
        refreshSelectedClip(notify);
        // The clip is raised first and the selector second, so the selector draws above the clip.
        clipContainer.bringChildToFront(clipView);
        clipContainer.bringChildToFront(trimView);
        boolean last = clipViews.indexOf(clipView) == clipViews.size() - 1;
        ClipEdgeView edgeView = trimView;
        int scrollX = scrollView.getScrollX();
        // If the selector already holds this clip, only its last-clip flag is refreshed. Otherwise
        // it is resized and moved onto the clip.
        if (clipView == edgeView.clipView) {
            edgeView.setLastClip(last);
        } else {
            edgeView.clipView = clipView;
            ViewGroup.LayoutParams layoutParams = edgeView.getLayoutParams();
            int width = clipView.getLayoutParams().width;
            int border = TimelineMetrics.handleWidth;
            // Selector width is the clip width plus a handle on each side, and it sits one handle
            // left and size3dp above the clip. Example: a 300 px clip with 20 px handles gives 340
            // px at clipX - 20.
            layoutParams.width = border * 2 + width;
            edgeView.clipWidth = edgeView.getLayoutParams().width;
            edgeView.setX(clipView.getX() - border);
            edgeView.setY(clipView.getY() - TimelineMetrics.size3dp);
            clipView.setHasSpace(false);
            TextView durationText = edgeView.startLabel;
            Locale locale = Locale.US;
            // The duration label divides microseconds by 1E06 and uses two decimals, with
            // Locale.US for a dot separator. Example: 2,500,000 shows "2.50".
            durationText.setText(String.format(locale, "%.2f", Double.valueOf(edgeView.projectInfo.getEditor().getSrcDuration(clipView.getClipInfo()) * 1.0 / 1E06)));
            ClipBase clipInfo = clipView.getClipInfo();
            // Speed-adjustable clips show "x" plus the standard speed, such as "x1.50", or the
            // curve's display name in a format string. An unknown curve id fills in an empty
            // string. Other clips hide the label.
            if (clipInfo instanceof SpeedAdjustable) {
                edgeView.endLabel.setVisibility(VISIBLE);
                SpeedParam speedParam = ((SpeedAdjustable) clipInfo).getSpeedParam();
                int speedType = speedParam.speedType;
                if (speedType == SpeedParam.SPEED_TYPE_STD) {
                    edgeView.endLabel.setText(String.format(locale, "x%.2f", Double.valueOf(speedParam.stdSpeed)));
                } else if (speedType == SpeedParam.SPEED_TYPE_CURVE) {
                    String format = edgeView.getContext()
                            .getString(com.accarunit.slowmotion.cn.R.string.timeline_view_clip_att_curve_speed_tip_fmt);
                    SpeedCurveConfig config = SpeedCurveConfig.getConfigById(speedParam.curveType);
                    edgeView.endLabel.setText(String.format(format, config == null ? "" : config.getDisplayName()));
                }
            } else {
                edgeView.endLabel.setVisibility(INVISIBLE);
            }
            edgeView.updateLabels(scrollX);
            edgeView.requestLayout();
            edgeView.setVisibility(VISIBLE);
        }
        EditCallback callback = this.callback;
        if (callback != null && select && notify) {
            clipView.getClipInfo();
            ((RaltaRioEditCallback) callback).activity.playbackController.release();
        }
    }

    /**
     * Works only in mode 2 with a non-null effect. It stores the effect's slow-start time in
     * microseconds, creates the bar if needed and selects it. The edit view goes to mode 1 for a
     * new effect or mode 2 for an existing one.
     */
    public final void selectRaltaRio(RaltaRio effect, boolean isNew) {
        if (effect == null) {
            return;
        }
        if (mode == 2) {
            hlStartTimeUs = AppHelper.secondsToMicros(HighLightBin.getById(effect.highLightId).getHlSpeedConfig().startTime);
            RaltaRioTrackView hlView = findRaltaRioView(effect.id);
            if (hlView == null) {
                hlView = addRaltaRioView(effect);
            }
            selectedHlView = hlView;
            this.addingRaltaRio = isNew;
            EditCallback callback = this.callback;
            if (callback != null) {
                RaltaRio raltaRio = hlView.getRaltaRio();
                RaltaRioEditCallback editCallback = (RaltaRioEditCallback) callback;
                editCallback.activity.editor.speedEditor.setEffectUsed(raltaRio, true);
                RaltaRioEditActivity.setPlayIconState(editCallback.activity, false);
                RaltaRioEditView editView = (RaltaRioEditView) editCallback.activity.viewBinding.effectEditView;
                if (isNew) {
                    editView.mode = 1;
                } else {
                    editView.mode = 2;
                    // The current values are saved without the keyframe map, so a cancel in
                    // deselectRaltaRio can restore them.
                    editView.raltaRio.copyValueWithoutKFInfoMap(raltaRio);
                }
                editView.refreshState();
            }
            updateRaltaRioControls();
        }
    }

    /**
     * Syncs clip views with `clips`. Existing views are reused by id, new ones are created with a
     * thumbnail loader, and views whose clip is gone are released. Views are reordered to match
     * the list, placed left to right from a quarter view width, and then the selector, effect bars
     * and ruler are refreshed.
     */
    public final void updateClips() {
        if (clipViews == null) {
            return;
        }
        double pxPerTime = this.scale.getZoomRatio();
        // A negative zoom ratio makes the method first compute the content width from the
        // durations, then read the ratio again.
        if (pxPerTime < 0.0) {
            this.scale.updateDuration(clips);
            TimelineMetrics scale = this.scale;
            scale.contentWidth = scale.computeWidth();
            pxPerTime = this.scale.getZoomRatio();
        }
        ArrayList<Integer> oldIds = new ArrayList<>();
        for (ClipView clipView : clipViews) {
            oldIds.add(Integer.valueOf(clipView.getClipInfo().id));
        }
        // When the list shrank, the selector's clip state is refreshed before any views are
        // removed.
        if (oldIds.size() > clips.size()) {
            refreshSelectedClip(false);
        }
        this.scale.updateDuration(clips);
        TimelineMetrics scale = this.scale;
        long totalDuration = scale.totalDuration;
        int screenWidth = scale.viewWidth;
        // Content width is the ratio times the total duration plus one view width. Example: 0.0001
        // px per unit and 30,000,000 units with width 1080 give 4080. An empty project uses
        // exactly one view width; otherwise the minimum is two.
        int width = scale.contentWidth = (int) (pxPerTime * totalDuration + screenWidth);
        if (totalDuration == 0L) {
            scale.contentWidth = screenWidth;
        } else {
            int minWidth = screenWidth * 2;
            if (width < minWidth) {
                scale.contentWidth = minWidth;
            }
        }
        this.clipContainer.getLayoutParams().width = this.scale.contentWidth;
        int scrollX = scrollView.getScrollX();
        TimelineMetrics scale1 = this.scale;
        int screenWidth1 = scale1.viewWidth;
        int visibleLeft = scrollX - screenWidth1;
        if (visibleLeft < 0) {
            visibleLeft = 0;
        }
        int visibleRight = screenWidth1 * 2 + visibleLeft;
        int totalWidth = scale1.contentWidth;
        if (visibleRight > totalWidth) {
            visibleRight = totalWidth;
        }
        // New clips take the y of the first existing clip view, or size76dp when there is none.
        float clipY = TimelineMetrics.size76dp;
        if (!clipViews.isEmpty()) {
            clipY = clipViews.get(0).getY();
        }
        float clipX = this.scale.viewWidth / 4.0F;
        ArrayList<Integer> newIds = new ArrayList<>();
        for (int i = 0; i < clips.size(); i++) {
            boolean last = i == clips.size() - 1;
            ClipBase clip = clips.get(i);
            int clipWidth = this.scale.timeToPixel(this.editor.getEditor().getSrcDuration(clip));
            ClipView clipView = findClipView(clip.id);
            if (clipView == null) {
                clipView = new ClipView(context, this.scale, this.editor);
                int clipHeight;
                clipView.setLayoutParams(new FrameLayout.LayoutParams(clipWidth, clipHeight = TimelineMetrics.frameWidth));
                this.clipContainer.addView(clipView);
                TimelineMetrics metrics = this.scale;
                // Every clip must carry media metadata. Any other clip type throws a
                // RuntimeException.
                if (!(clip instanceof BasedOnMediaFile)) {
                    throw new RuntimeException("???");
                }
                MediaMetadata mediaMetadata = ((BasedOnMediaFile) clip).getMediaMetadata();
                String filePath = mediaMetadata.filePath;
                ClipLoader loader;
                // Videos get a loader from requestByItem and still images one from newClient. Any
                // other media type throws.
                switch (mediaMetadata.mediaType) {
                    case VIDEO:
                        loader = metrics.trackInfo.requestByItem(mediaMetadata);
                        break;
                    case STATIC_IMAGE:
                        {
                            loader = metrics.trackInfo.newClient(filePath, new ThumbParamsFactory(filePath));
                            break;
                        }
                    default:
                        throw new RuntimeException("unknown type???");
                }
                clipView.clip = clip;
                clipView.width = clipWidth;
                clipView.thumbSize = clipHeight;
                clipView.trackId = clip.id;
                clipView.loader = loader;
                loader.setCallback(new CallbackAdapter(clipView, clip, 6));
                if (clipView.container == null) {
                    clipView.container = new FrameLayout(clipView.context);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    clipView.container.setLayoutParams(params);
                    clipView.container.setBackgroundColor(-15000805);
                    clipView.addView(clipView.container);
                    clipView.container.setOnClickListener(clipView);
                    clipView.container.setOnLongClickListener(clipView);
                }
            } else {
                // An existing view is removed here and reinserted at index i below, so clipViews
                // ends up in the same order as clips.
                clipViews.remove(clipView);
            }
            clipViews.add(i, clipView);
            // Every clip except the last gets spacing after it.
            clipView.setHasSpace(!last);
            if (mode == 1) {
                clipView.setY(clipY);
            }
            clipView.setX(clipX);
            clipX += (float) clipWidth;
            clipView.setCallback(clipViewCallback);
            clipView.updateRange(clipWidth, visibleLeft, visibleRight);
            newIds.add(Integer.valueOf(clip.id));
        }
        // Release the views of clips that are no longer in the list
        oldIds.removeAll(newIds);
        for (Integer id : oldIds) {
            ClipView clipView = findClipView(id);
            if (clipView == null) {
                continue;
            }
            this.clipContainer.removeView(clipView);
            clipViews.remove(clipView);
            for (ThumbnailView thumbnailView : ViewRecycler.getInstance().getListForType(clipView.trackId)) {
                thumbnailView.setThumb(null);
            }
            try {
                clipView.loader.release();
            } catch (RejectedExecutionException e) {
                Log.e("ClipView", "release: ", e);
            }
            ViewRecycler pool = ViewRecycler.getInstance();
            int clipId = clipView.clip.id;
            List<ThumbnailView> views = pool.listsByType.get(clipId);
            if (views != null) {
                for (ThumbnailView thumbnailView : views) {
                    pool.recycleImageView(thumbnailView);
                }
                pool.listsByType.remove(clipId);
            }
        }
        // With no clips the selector is cleared and hidden. Otherwise the held clip is selected
        // again so the selector follows its new size and position.
        if (clips.isEmpty()) {
            ClipEdgeView edgeView = trimView;
            edgeView.clipView = null;
            edgeView.setVisibility(INVISIBLE);
        } else {
            ClipView clipView = trimView.getClipView();
            refreshSelectedClip(false);
            if (clipView != null) {
                selectClip(clipView, false);
            }
        }
        updateHlEffects();
        RulerView ruler = this.ruler;
        TimelineMetrics scale2 = this.scale;
        ruler.setWidthAndTicks(scale2.contentWidth - scale2.viewWidth + TimelineMetrics.labelWidth, visibleLeft, visibleRight);
    }

    /**
     * Works only in mode 2. It compares each pair of effects once, collects their shared time
     * ranges and any range past the project length into overlapRanges, and redraws the overlap
     * view. For the selected bar it moves the line and updates the add button and tip text.
     */
    public final void updateRaltaRioState() {
        if (mode != 2) {
            return;
        }
        ProjectEditor manager = this.editor.getEditor();
        ArrayList<TouchSample> ranges = new ArrayList<>();
        List<RaltaRio> effects = hlEffects;
        long totalDuration = manager.getLength();
        int size = effects.size();
        // Collect the ranges where effects overlap each other or run past the end of the project
        if (size > 0) {
            int i = 0;
            while (i < effects.size()) {
                // Each effect is compared only with those after it in the list, so each pair is
                // checked once.
                TimelineItemBase effect = effects.get(i);
                i++;
                for (int j = i; j < effects.size(); j++) {
                    TimelineItemBase other = effects.get(j);
                    TouchSample range = null;
                    long begin = effect.glbBeginTime;
                    check: {
                        // Four cases: the effect contains the other (other's range), the other
                        // contains the effect (effect's range), the effect starts inside the other
                        // and outlasts it ([effect begin, other end]), or the effect starts first
                        // and ends inside the other ([other begin, effect end]). Example: A 0–4
                        // and B 3–6 match only the last case and give 3–4.
                        if (begin <= other.glbBeginTime) {
                            long end = manager.getSrcDuration(effect) + begin;
                            if (end >= manager.getSrcDuration(other) + other.glbBeginTime) {
                                range = new TouchSample();
                                long start = range.startTime = other.glbBeginTime;
                                range.endTime = manager.getSrcDuration(other) + start;
                                break check;
                            }
                        }
                        long begin1 = effect.glbBeginTime;
                        if (begin1 >= other.glbBeginTime) {
                            long end = manager.getSrcDuration(effect) + begin1;
                            if (end <= manager.getSrcDuration(other) + other.glbBeginTime) {
                                range = new TouchSample();
                                long start = range.startTime = effect.glbBeginTime;
                                range.endTime = manager.getSrcDuration(effect) + start;
                                break check;
                            }
                        }
                        long begin2 = effect.glbBeginTime;
                        long otherBegin2 = other.glbBeginTime;
                        if (begin2 >= otherBegin2 && begin2 <= manager.getSrcDuration(other) + otherBegin2) {
                            long otherEnd = manager.getSrcDuration(other) + other.glbBeginTime;
                            if (otherEnd <= manager.getSrcDuration(effect) + effect.glbBeginTime) {
                                range = new TouchSample();
                                range.startTime = effect.glbBeginTime;
                                range.endTime = manager.getSrcDuration(other) + other.glbBeginTime;
                                break check;
                            }
                        }
                        long begin3 = effect.glbBeginTime;
                        if (begin3 <= other.glbBeginTime) {
                            long end = manager.getSrcDuration(effect) + begin3;
                            if (end <= manager.getSrcDuration(other) + other.glbBeginTime) {
                                long end1 = manager.getSrcDuration(effect) + effect.glbBeginTime;
                                long otherBegin3 = other.glbBeginTime;
                                if (end1 >= otherBegin3) {
                                    range = new TouchSample();
                                    range.startTime = otherBegin3;
                                    range.endTime = manager.getSrcDuration(effect) + effect.glbBeginTime;
                                }
                            }
                        }
                    }
                    if (range != null) {
                        ranges.add(range);
                    }
                }
                // An effect ending past the project length adds a range from the length to its
                // end.
                if (manager.getGlbEndTime(effect) > totalDuration) {
                    TouchSample range = new TouchSample();
                    range.startTime = totalDuration;
                    range.endTime = manager.getSrcDuration(effect) + effect.glbBeginTime;
                    ranges.add(range);
                }
            }
        }
        overlapRanges.clear();
        overlapRanges.addAll(ranges);
        if (!overlapRanges.isEmpty()) {
            for (TouchSample range : overlapRanges) {
                range.startX = scale.timeToPixel(range.startTime);
                range.startY = scale.timeToPixel(range.endTime);
            }
        }
        // The overlap view is stretched to the container's measured width before it redraws.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) overlapView.getLayoutParams();
        layoutParams.width = clipContainer.getWidth();
        overlapView.setLayoutParams(layoutParams);
        overlapView.invalidate();
        View hlView = selectedHlView;
        if (hlView != null) {
            View line = this.hlLine;
            float x = hlView.getX();
            // The line is shifted left by half of size11dp so an element of that width is centred
            // on the highlight point.
            line.setX(selectedHlView.getHighLightPointX() + x - TimelineMetrics.size11dp / 2);
            updateHlPointLine();
            if (callback != null) {
                ProjectEditor manager1 = this.editor.getEditor();
                TimelineItemBase raltaRio = selectedHlView.getRaltaRio();
                List<RaltaRio> effects1 = hlEffects;
                boolean overlapping = false;
                // The selected effect overlaps if intersectRange finds a common span with any
                // other effect. The equals check keeps it from matching itself.
                if (!effects1.isEmpty()) {
                    for (int i = 0; i < effects1.size(); i++) {
                        TimelineItemBase other = effects1.get(i);
                        if (!other.equals(raltaRio)) {
                            long glbBeginTime = raltaRio.glbBeginTime;
                            long end = manager1.getSrcDuration(raltaRio) + glbBeginTime;
                            long otherBegin = other.glbBeginTime;
                            if (AppHelper.intersectRange(glbBeginTime, end, otherBegin, manager1.getSrcDuration(other) + otherBegin) != null) {
                                overlapping = true;
                                break;
                            }
                        }
                    }
                }
                ProjectEditor manager2 = this.editor.getEditor();
                TimelineItemBase raltaRio1 = selectedHlView.getRaltaRio();
                boolean outOfBound;
                // Out of bound means the selected effect ends after the project length. The check
                // is made only when the effect list is not empty.
                if (!hlEffects.isEmpty()) {
                    long total = manager2.getLength();
                    if (manager2.getSrcDuration(raltaRio1) + raltaRio1.glbBeginTime > total) {
                        manager2.getSrcDuration(raltaRio1);
                        outOfBound = true;
                    } else {
                        outOfBound = false;
                    }
                } else {
                    outOfBound = false;
                }
                // Adding is allowed only with no overlap and no overrun. The overlap tip takes
                // priority over the bound tip.
                hlAddButton.setEnabled(!overlapping && !outOfBound);
                if (overlapping) {
                    hlTipText.setText(context.getString(com.accarunit.slowmotion.cn.R.string.hl_effect_coincide_tip));
                } else if (outOfBound) {
                    hlTipText.setText(context.getString(com.accarunit.slowmotion.cn.R.string.hl_effect_out_of_bound_tip));
                } else {
                    hlTipText.setText("");
                }
            }
        }
    }

    /**
     * The selection line shows only when a bar is selected and hlPointerShown is set. The touch
     * layer, add button and tip text follow the selection alone. Deselecting also resets
     * hlPointerShown.
     */
    public final void updateRaltaRioControls() {
        boolean selected = selectedHlView != null;
        this.hlLine.setVisibility(selected && hlPointerShown ? VISIBLE : INVISIBLE);
        hlTouchLayer.setVisibility(selected ? VISIBLE : INVISIBLE);
        hlAddButton.setVisibility(selected ? VISIBLE : INVISIBLE);
        hlTipText.setVisibility(selected ? VISIBLE : INVISIBLE);
        if (selected) {
            hlAddButton.bringToFront();
            this.hlLine.bringToFront();
            View line = this.hlLine;
            float x = selectedHlView.getX();
            line.setX(selectedHlView.getHighLightPointX() + x - TimelineMetrics.size11dp / 2);
            updateHlPointLine();
        } else {
            hlPointerShown = false;
        }
    }

    /**
     * Syncs effect bars with hlEffects by id, creating missing bars. Bars are shown and raised in
     * mode 2 and hidden otherwise. Bars whose effect is gone are removed, except that negative ids
     * are skipped. Ends by recomputing the overlap state.
     */
    public final void updateHlEffects() {
        ArrayList<Integer> oldIds = new ArrayList<>();
        for (RaltaRioTrackView hlView : raltaRioViews) {
            oldIds.add(Integer.valueOf(hlView.getRaltaRio().id));
        }
        ArrayList<Integer> newIds = new ArrayList<>();
        for (RaltaRio effect : hlEffects) {
            RaltaRioTrackView hlView = findRaltaRioView(effect.id);
            if (hlView == null) {
                hlView = addRaltaRioView(effect);
            }
            if (mode == 2) {
                hlView.bringToFront();
                hlView.setVisibility(VISIBLE);
            } else {
                hlView.setVisibility(INVISIBLE);
            }
            hlView.updateLayout();
            newIds.add(Integer.valueOf(effect.id));
        }
        oldIds.removeAll(newIds);
        for (Integer id : oldIds) {
            int intValue = id;
            if (intValue < 0) {
                continue;
            }
            RaltaRioTrackView hlView = findRaltaRioView(intValue);
            if (hlView == null) {
                continue;
            }
            clipContainer.removeView(hlView);
            raltaRioViews.remove(hlView);
        }
        updateRaltaRioState();
    }

    /**
     * Needs a selected bar, which it dereferences. The touch layer is centred on the highlight
     * point using half of size32dp, and it is hidden when the bar's computed width is under a
     * quarter of the screen width.
     */
    public final void updateHlPointLine() {
        View pointLine = hlTouchLayer;
        float x = selectedHlView.getX();
        pointLine.setX(selectedHlView.getHighLightPointX() + x - TimelineMetrics.size32dp / 2);
        hlTouchLayer.bringToFront();
        if (selectedHlView.getCalculateWidth() < DisplayUtils.getScreenWidth() * 1.0 / 4.0) {
            hlTouchLayer.setVisibility(INVISIBLE);
        } else {
            hlTouchLayer.setVisibility(VISIBLE);
        }
    }

    /**
     * Records the touch position on every event, and the previous one on most. DOWN stops playback
     * and notifies the callback. MOVE drags a reordered clip and returns true for multi-finger
     * moves. POINTER_DOWN starts a pinch. UP and CANCEL notify the callback and drop any dragged
     * clip. Returning true takes the gesture from the children.
     */
    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        touchX = event.getX();
        touchY = event.getY();
        int actionMasked = event.getActionMasked();
        boolean intercept = false;
        if (actionMasked != MotionEvent.ACTION_DOWN) {
            if (actionMasked != MotionEvent.ACTION_UP) {
                if (actionMasked == MotionEvent.ACTION_MOVE) {
                    boolean zooming;
                    if (event.getPointerCount() > 1 && !clipDragging) {
                        multiTouch = true;
                        zooming = true;
                    } else {
                        zooming = false;
                    }
                    // A clip is being dragged: move it with the finger and reorder when it passes another clip
                    if (clipDragging && dragClipView != null) {
                        // The dragged clip is centred horizontally on the finger, in content
                        // coordinates by adding the scroll, and held one thumbnail height plus
                        // 20dp above it.
                        float x = event.getX();
                        float thumbSize = TimelineMetrics.frameWidth;
                        float halfSize = thumbSize / 2.0F;
                        float y = event.getY() - thumbSize - DisplayUtils.dpToPx(20.0F);
                        int scrollX = scrollView.getScrollX();
                        dragClipView.setAlpha(1.0F);
                        View view = dragClipView;
                        float scroll = scrollX;
                        view.setX(x - halfSize + scroll);
                        dragClipView.setY(y);
                        // Auto-scroll starts when the finger is in the outer eighth of the screen
                        // on either side. The step is negative on the left, and it is half the
                        // edge scroll step.
                        if (event.getX() > DisplayUtils.getScreenWidth() * 7 / 8.0F) {
                            edgeScrollStep = AppContext.getEdgeScrollStep(event.getX(), true) / 2;
                            edgeScrolling = true;
                        } else if (event.getX() < DisplayUtils.getScreenWidth() / 8.0F) {
                            edgeScrollStep = -AppContext.getEdgeScrollStep(event.getX(), false) / 2;
                            edgeScrolling = true;
                        } else {
                            edgeScrolling = false;
                        }
                        // Slots are frameWidth + size10dp wide from a quarter view width. Example:
                        // startX 270, slot 110 and a drag right edge at 500 fall in slot 2
                        // (490–600), unless slot 2 is the dragged clip itself.
                        float dragRight = event.getX() + halfSize + scroll;
                        float startX = this.scale.viewWidth / 4.0F;
                        int target = -1;
                        int i = 0;
                        while (i < this.clipViews.size()) {
                            if (this.clipViews.get(i) == dragClipView) {
                                i++;
                                continue;
                            }
                            int step = TimelineMetrics.frameWidth + TimelineMetrics.size10dp;
                            if (dragRight > step * i + startX && dragRight < (i + 1) * step + startX) {
                                target = i;
                                break;
                            }
                            i++;
                        }
                        // The clip moves to the target index, then each clip animates over 100 ms
                        // from its current x to its slot x. The animator listeners get the start
                        // positions, offsets and final positions.
                        if (target >= 0) {
                            this.clipViews.remove(dragClipView);
                            this.clipViews.add(target, dragClipView);
                            float[] fromX = new float[this.clipViews.size()];
                            float[] deltaX = new float[this.clipViews.size()];
                            float[] toX = new float[this.clipViews.size()];
                            for (int j = 0; j < this.clipViews.size(); j++) {
                                View clipView = this.clipViews.get(j);
                                fromX[j] = clipView.getX();
                                deltaX[j] = (toX[j] = (TimelineMetrics.frameWidth + TimelineMetrics.size10dp) * j + startX) - clipView.getX();
                            }
                            ValueAnimator animator = ValueAnimator.ofFloat(0.0F, 1.0F);
                            animator.setDuration(100L);
                            animator.addUpdateListener(new TimelineAnimationListener(this, fromX, deltaX));
                            animator.addListener(new TimelineAnimEndListener(this, toX, animator));
                            animator.start();
                        }
                    }
                    intercept = zooming;
                    lastTouchX = touchX;
                    lastTouchY = touchY;
                    return intercept;
                }
                if (actionMasked != MotionEvent.ACTION_CANCEL) {
                    if (actionMasked != MotionEvent.ACTION_POINTER_DOWN || clipDragging) {
                        lastTouchX = touchX;
                        lastTouchY = touchY;
                        return intercept;
                    }
                    // A second finger while no clip is dragged stores its position. The current
                    // scroll and content width are the base the pinch scales from.
                    secondX = event.getX(1);
                    secondY = event.getY(1);
                    if (event.getPointerCount() > 1) {
                        // Second finger down: start pinch zoom
                        multiTouch = true;
                        zoomBaseScroll = scrollView.getScrollX();
                        TimelineMetrics scale = this.scale;
                        zoomBaseWidth = scale.contentWidth - scale.viewWidth;
                        intercept = true;
                    }
                    lastTouchX = touchX;
                    lastTouchY = touchY;
                    return intercept;
                }
            }
            EditCallback callback = this.callback;
            if (callback != null) {
                getY();
                DisplayUtils.dpToPx(95.0F);
                ((RaltaRioEditCallback) callback).onUserTouch(false);
            }
            // Drop the dragged clip and restore the normal clip layout
            if (clipDragging && dragClipView != null) {
                // Drop: restores the container width and scroll interception. Every clip returns
                // to its stored width and saved position, and its drag thumbnail is cleared. The
                // ruler and toolbar come back, the auto-scroll timer and tick task stop, and the
                // dragged view is forgotten.
                clipDragging = false;
                clipContainer.getLayoutParams().width = this.scale.contentWidth;
                scrollView.setInterceptEvent(true);
                for (int i = 0; i < this.clipViews.size(); i++) {
                    ClipView clipView = this.clipViews.get(i);
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) clipView.getLayoutParams();
                    layoutParams.width = clipView.width;
                    clipView.setLayoutParams(layoutParams);
                    clipView.setX(clipView.savedX);
                    clipView.setY(clipView.savedY);
                    ThumbnailView floatThumb = clipView.dragThumb;
                    if (floatThumb != null) {
                        floatThumb.setImageBitmap(null);
                        clipView.container.removeView(clipView.dragThumb);
                        clipView.dragThumb = null;
                    }
                }
                ruler.setVisibility(VISIBLE);
                toolbarView.setVisibility(VISIBLE);
                dragClipView.setAlpha(1.0F);
                Timer timer = this.timer;
                if (timer != null) {
                    timer.cancel();
                    this.timer = null;
                }
                TimerTask task = tickTask;
                if (task != null) {
                    task.cancel();
                    tickTask = null;
                }
                if (this.callback != null) {
                    this.clipViews.indexOf(dragClipView);
                }
                dragClipView = null;
            }
        } else {
            // A new touch stops playback tracking. A UserTouchTimelineViewEvent with the activity
            // timeline's current time goes on the default event bus.
            playing = false;
            EditCallback callback = this.callback;
            if (callback != null) {
                RaltaRioEditCallback editCallback = (RaltaRioEditCallback) callback;
                App.eventBusDef()
                        .post(new UserTouchTimelineViewEvent(true, ((TimeLineView) editCallback.activity.viewBinding.timeLineView).getCurrentTime()));
                EditCallback callback1 = this.callback;
                getY();
                DisplayUtils.dpToPx(95.0F);
                ((RaltaRioEditCallback) callback1).onUserTouch(true);
            }
        }
        lastTouchX = touchX;
        lastTouchY = touchY;
        return intercept;
    }

    /**
     * Always returns true, so every event given to this listener is consumed. POINTER_DOWN stores
     * the second finger, MOVE with two fingers zooms, and UP or CANCEL notifies the callback and
     * relayouts.
     */
    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
            secondX = event.getX(1);
            secondY = event.getY(1);
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            if (event.getPointerCount() > 1) {
                // Pinch zoom: scale the timeline by the change of the distance between the fingers
                float x = event.getX(1);
                float y = event.getY(1);
                float firstX = lastTouchX;
                float firstY = lastTouchY;
                float oldSecondX = secondX;
                float oldSecondY = secondY;
                float oldDx = firstX - oldSecondX;
                float oldDy = firstY - oldSecondY;
                float oldDistance = (float) Math.sqrt(oldDy * oldDy + oldDx * oldDx);
                float newFirstX = touchX;
                float newFirstY = touchY;
                float newDx = newFirstX - x;
                float newDy = newFirstY - y;
                float factor = (float) Math.sqrt(newDy * newDy + newDx * newDx) / oldDistance;
                if (canZoom) {
                    int newBaseWidth = Math.round(zoomBaseWidth * factor);
                    // A step is accepted only if the new base width stays below getMaxScale and
                    // above the view width. The container is widened at once only when zooming in.
                    // The rest of the step is posted to the container's queue with the factor.
                    if (!(newBaseWidth >= this.scale.getMaxScale()) && newBaseWidth > this.scale.viewWidth) {
                        zoomBaseWidth = newBaseWidth;
                        zoomBaseScroll = Math.round(zoomBaseScroll * factor);
                        TimelineMetrics scale = this.scale;
                        scale.contentWidth = scale.viewWidth + zoomBaseWidth;
                        if (factor >= 1.0F) {
                            clipContainer.getLayoutParams().width = this.scale.contentWidth;
                        }
                        canZoom = false;
                        clipContainer.post(new DispatchTask(this, factor, 3));
                    }
                }
                // The second finger's position becomes the reference for the next move's distance.
                secondX = x;
                secondY = y;
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            EditCallback callback = this.callback;
            if (callback != null) {
                getY();
                DisplayUtils.dpToPx(95.0F);
                ((RaltaRioEditCallback) callback).onUserTouch(false);
            }
            refreshLayout();
            multiTouch = false;
        }
        return true;
    }

    /**
     * Repositions everything from the current scroll. The ruler gets the clamped visible window,
     * each clip is placed left to right at its duration width, the selector is fitted to its clip,
     * and mode 2 updates the effect bars. While a pinch is active or a zoom step is pending, the
     * held clip only loses its spacing instead of being reselected.
     */
    public final void refreshLayout() {
        int scrollX = scrollView.getScrollX();
        TimelineMetrics scale = this.scale;
        int screenWidth = scale.viewWidth;
        int visibleLeft = scrollX - screenWidth;
        if (visibleLeft < 0) {
            visibleLeft = 0;
        }
        int visibleRight = screenWidth * 2 + visibleLeft;
        int totalWidth = scale.contentWidth;
        if (visibleRight > totalWidth) {
            visibleRight = totalWidth;
        }
        ruler.setWidthAndTicks(totalWidth - screenWidth + TimelineMetrics.labelWidth, visibleLeft, visibleRight);
        int clipX = this.scale.viewWidth / 4;
        int index = 0;
        for (ClipView clipView : clipViews) {
            // The last-clip test counts against clips.size(), so the view at the last model index
            // gets no trailing space.
            boolean last = index == clips.size() - 1;
            int clipWidth = this.scale.timeToPixel(editor.getEditor().getSrcDuration(clipView.getClipInfo()));
            clipView.setX(clipX);
            clipView.updateRange(clipWidth, visibleLeft, visibleRight);
            clipView.setHasSpace(!last);
            clipX += clipWidth;
            index++;
        }
        ClipEdgeView edgeView = trimView;
        if (edgeView.clipView != null && edgeView.getVisibility() == VISIBLE) {
            ViewGroup.LayoutParams layoutParams = edgeView.getLayoutParams();
            int width = edgeView.clipView.getLayoutParams().width;
            int border = TimelineMetrics.handleWidth;
            layoutParams.width = border * 2 + width;
            edgeView.clipWidth = edgeView.getLayoutParams().width;
            edgeView.setX(edgeView.clipView.getX() - border);
            edgeView.setY(edgeView.clipView.getY() - TimelineMetrics.size3dp);
            edgeView.updateLabels(scrollX);
            edgeView.requestLayout();
        }
        if (mode == 2) {
            for (RaltaRioTrackView hlView : raltaRioViews) {
                hlView.updateLayout();
            }
            updateRaltaRioState();
        }
        ClipView clipView = trimView.getClipView();
        if (!multiTouch && canZoom) {
            refreshSelectedClip(false);
            if (clipView != null) {
                selectClip(clipView, false);
            }
        } else if (clipView != null) {
            clipView.setHasSpace(false);
        }
    }

    /**
     * Sets playing so scrollToPosition leaves currentTime alone. The seek for the given time is
     * posted through ThreadUtils.
     */
    public void setCurrentTimeForPlaying(long time) {
        playing = true;
        currentTime = time;
        ThreadUtils.post(new SeekRunnable(this, time, false, 1));
    }

    public final boolean isRaltaRioMode() {
        return mode == 2;
    }

    public List<ClipView> getClipViews() {
        return clipViews;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public long getScrollRightBorderT() {
        return 0L;
    }

    public RaltaRioTrackView getSelectHLView() {
        return selectedHlView;
    }

    /**
     * Content x under the fixed marker: the scroll offset plus a quarter of the view width, the
     * same origin used to place clips and effect bars.
     */
    public float getTimeLineX() {
        float scrollX = scrollView.getScrollX();
        return scale.viewWidth / 4.0F + scrollX;
    }

    public void setCallback(EditCallback callback) {
        this.callback = callback;
    }

    /**
     * Listener implementations that hold a reference to the enclosing timeline and add no members
     * of their own.
     */
    public class ScrollCallback implements TimelineScrollView.ScrollListener {
        public final TimeLineView timeLineView = TimeLineView.this;
    }

    public class ClipViewCallback implements ClipView.ClipCallback {
        public final TimeLineView timeLineView = TimeLineView.this;
    }

    public class RaltaRioTrackCallback implements RaltaRioTrackView.Callback {
        public final TimeLineView timeLineView = TimeLineView.this;
    }

    /**
     * The selector's trim gestures: start, each width change, and end.
     */
    public abstract class ClipEdgeCallback implements ClipEdgeView.EdgeCallback {
        public final TimeLineView timeLineView = TimeLineView.this;
    }
}
