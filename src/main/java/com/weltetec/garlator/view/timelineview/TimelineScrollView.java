/*
 * Drives the owning TimeLineView on every scroll change of this horizontal scroller. It turns the
 * offset into a time and rebuilds the ruler, then recycles and adds clip thumbnails for a window
 * one view width before and two after the offset and loads frames for them. Finally it repositions
 * the trim labels and seeks. All of that state lives in the TimeLineView reached through the
 * listener, so nothing happens until setScrollViewListener is given a TimeLineView.ScrollCallback.
 * Touch interception can be switched off so that child views keep whole gestures.
 */
package com.weltetec.garlator.view.timelineview;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import com.weltetec.garlator.App;
import com.weltetec.garlator.activity.edit.event.raltario.RaltaRioChangeStartTimeEvent;
import com.weltetec.garlator.activity.edit.raltario.RaltaRioEditActivity;
import com.weltetec.garlator.entity.TimelineItemBase;
import com.weltetec.garlator.entity.clip.ImageClip;
import com.weltetec.garlator.entity.raltaRio.RaltaRio;
import com.weltetec.garlator.entity.project.RaltaRioProject;

import java.util.Iterator;
import java.util.List;

import app.dispatch3.ActionRunnable;
import app.timeline2.RaltaRioController;
import app.timeline2.RaltaRioManager;
import app.timeline2.HlSpeedTimeMap;
import app.timeline3.ThumbnailView;
import app.timeline3.TimelineTouchListener;
import app.timeline3.ViewRecycler;

public final class TimelineScrollView extends HorizontalScrollView {
    public static final int DEFAULT_VALUE = 0;

    public interface ScrollListener {


    }

    /**
     * When false, onInterceptTouchEvent never claims events, so children such as trim handles
     * receive the full gesture instead of the scroller taking it over.
     */
    public boolean interceptEnabled;
    public ScrollListener scrollListener;
    public int scaleFactor;
    public int x;
    public int y;
    public ActionRunnable scrollTask;

    public TimelineScrollView(Context context) {
        super(context);
        scrollListener = null;
        interceptEnabled = true;
        scaleFactor = 100;
        scrollTask = new ActionRunnable(this, 29);
        setOnTouchListener(new TimelineTouchListener(this, 1));
    }

    public void setInterceptEvent(boolean intercept) {
        interceptEnabled = intercept;
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        if (interceptEnabled) {
            return super.onInterceptTouchEvent(ev);
        }
        return false;
    }

    public void setScrollViewListener(ScrollListener listener) {
        scrollListener = listener;
    }

    /**
     * The listener is cast to TimeLineView.ScrollCallback, so any other ScrollListener
     * implementation throws ClassCastException here.
     */
    @Override
    public final void onScrollChanged(int currentX, int currentY, int oldX, int oldY) {
        super.onScrollChanged(currentX, currentY, oldX, oldY);
        if (scrollListener != null) {
            TimeLineView.ScrollCallback timeLineListener = (TimeLineView.ScrollCallback) scrollListener;
            TimeLineView timeLineView = timeLineListener.timeLineView;
            // All work is skipped during multi-touch, clip dragging or overscroll outside 0 to
            // contentWidth - viewWidth, though followPlayhead is still reset at the end.
            if (!timeLineView.multiTouch &&
                    !timeLineView.clipDragging && currentX >= 0 &&
                    currentX <= timeLineView.scale.contentWidth - timeLineView.scale.viewWidth) {
                timeLineView.currentTime = timeLineView.scale.pixelToTime(currentX);

                // True when the offset increased; the gap-filling branches below use it to choose
                // which clip end to fill from.
                boolean isScrollingLeft = currentX > oldX;

                // The working window runs from one view width before the offset to two view widths
                // after it, clamped to the content. Example: viewWidth 1080 and currentX 3000 give
                // 1920 to 5160; at currentX 500 the start clamps to 0.
                timeLineView.cachedWidth = currentX - timeLineView.scale.viewWidth;
                if (timeLineView.cachedWidth < 0) {
                    timeLineView.cachedWidth = 0;
                }

                timeLineView.lastScrollX = timeLineView.scale.viewWidth * 2 + currentX;
                if (timeLineView.lastScrollX > timeLineView.scale.contentWidth) {
                    timeLineView.lastScrollX = timeLineView.scale.contentWidth;
                }

                timeLineView.ruler.rebuildTicks(timeLineView.cachedWidth, timeLineView.lastScrollX);

                ClipView topmostClip = null;
                Iterator<ClipView> clipIterator = timeLineView.clipViews.iterator();

                while (clipIterator.hasNext()) {
                    ClipView clipView = clipIterator.next();
                    TimelineItemBase clipInfo = clipView.getClipInfo();
                    long currentTime = timeLineView.getCurrentTime();

                    long beginTime = clipInfo.glbBeginTime;

                    if (beginTime <= currentTime &&
                            beginTime + timeLineView.editor.getEditor().getSrcDuration(clipInfo) >= currentTime &&
                            topmostClip == null) {
                        topmostClip = clipView;
                    }

                    int expandedStart = timeLineView.cachedWidth;
                    int expandedEnd = timeLineView.lastScrollX;

                    clipView.viewportStart = expandedStart;
                    clipView.viewportEnd = expandedEnd;

                    // A clip lying wholly outside the window by more than one thumbnail is left
                    // untouched.
                    if (clipView.getX() > clipView.viewportEnd + clipView.thumbSize ||
                            clipView.getX() + clipView.width < clipView.viewportStart - clipView.thumbSize) {
                        continue;
                    }

                    // Window bounds are converted to clip-local X and clamped at 0 so they can be
                    // compared with thumbnail positions.
                    int viewportStartInClip = (int) (expandedStart - clipView.getX());
                    if (viewportStartInClip < 0) viewportStartInClip = 0;

                    int viewportEndInClip = (int) (expandedEnd - clipView.getX());
                    if (viewportEndInClip < 0) viewportEndInClip = 0;

                    clipView.tempThumbs.clear();
                    float minVisibleX = -1.0f;
                    float maxVisibleX = -1.0f;

                    // Thumbnails for this trackId lying fully outside the local window are
                    // detached and returned to the recycler. They are collected in tempThumbs and
                    // removed from the list only after the loop, because removing from the list
                    // while iterating it would break the iterator.
                    List<ThumbnailView> recycledViews = ViewRecycler.getInstance().getListForType(clipView.trackId);
                    Iterator<ThumbnailView> thumbIterator = recycledViews.iterator();

                    while (thumbIterator.hasNext()) {
                        ThumbnailView thumb = thumbIterator.next();
                        int trackId = ((Integer) thumb.getTag()).intValue();
                        if (trackId == clipView.trackId) {
                            int thumbX = (int) thumb.getX();
                            if (thumb.getWidth() + thumbX <= viewportStartInClip || thumbX >= viewportEndInClip) {
                                clipView.container.removeView(thumb);
                                ViewRecycler.getInstance().recycleImageView(thumb);
                                clipView.tempThumbs.add(thumb);
                            } else {
                                // minVisibleX ends up holding the rightmost kept thumbnail X and
                                // maxVisibleX the leftmost; -1 means none was kept.
                                if (minVisibleX < 0.0f) {
                                    minVisibleX = thumbX;
                                }
                                if (maxVisibleX < 0.0f) {
                                    maxVisibleX = thumbX;
                                }
                                if (thumbX > minVisibleX) {
                                    minVisibleX = thumbX;
                                }
                                if (thumbX < maxVisibleX) {
                                    maxVisibleX = thumbX;
                                }
                            }
                        }
                    }

                    recycledViews.removeAll(clipView.tempThumbs);

                    // With no thumbnails kept and the clip covering the whole window, the
                    // thumbnails are rebuilt from scratch rather than filled in.
                    if (recycledViews.isEmpty()
                            && clipView.getX() <= expandedStart
                            && clipView.getX() + clipView.width >= expandedEnd) {
                        clipView.removeThumbs();
                        clipView.layoutThumbs();
                        clipView.assignThumbs();
                    } else {
                        // 向右补缩略图
                        while (minVisibleX >= 0.0f
                                && minVisibleX < viewportEndInClip - clipView.thumbSize
                                && minVisibleX + clipView.thumbSize < clipView.width
                                && clipView.isPositionFree((int) (minVisibleX + clipView.thumbSize))) {
                            // Each pass places one thumbnail a thumbSize beyond the current edge,
                            // stopping at the window end, the clip width or a slot isPositionFree
                            // reports as taken.
                            minVisibleX = (int) (minVisibleX + clipView.thumbSize);
                            clipView.addThumb(minVisibleX);
                        }

                        // 向左补缩略图
                        while (maxVisibleX >= 0.0f
                                && maxVisibleX > viewportStartInClip
                                && clipView.isPositionFree((int) (maxVisibleX - clipView.thumbSize))) {
                            maxVisibleX = (int) (maxVisibleX - clipView.thumbSize);
                            clipView.addThumb(maxVisibleX);
                        }

                        // 片段起点在可见范围内时，从片段起点补齐
                        if (maxVisibleX < 0.0f
                                && clipView.getX() < expandedEnd
                                && clipView.getX() > expandedStart
                                && isScrollingLeft) {
                            // Example: viewportEndInClip 1000 and thumbSize 120 give ceil(8.33) =
                            // 9 thumbnails at 0, 120 through 960, the last overlapping the window
                            // end.
                            int count = (int) Math.ceil((float) viewportEndInClip / clipView.thumbSize);
                            for (int i = 0; i < count; i++) {
                                clipView.addThumb(clipView.thumbSize * i);
                            }
                        }

                        // 片段终点在可见范围内时，补齐到片段终点
                        if (minVisibleX < 0.0f
                                && clipView.getX() + clipView.width > expandedStart
                                && clipView.getX() + clipView.width < expandedEnd
                                && !isScrollingLeft) {
                            // offset keeps new thumbnails on the clip's thumbSize grid. Example:
                            // expandedStart 1920, clip X 1500, thumbSize 120 gives offset 60, so
                            // the first thumbnail lands at local X 360, a multiple of 120.
                            int offset = (int) (expandedStart - clipView.getX()) % clipView.thumbSize;
                            int totalCount = Math.round(
                                    (clipView.getX() + clipView.width - expandedStart + offset) / clipView.thumbSize);
                            for (int i = 0; i <= totalCount; i++) {
                                clipView.addThumb((int) (expandedStart - offset - clipView.getX() + clipView.thumbSize * i));
                            }
                        }
                    }

                    // An image clip with thumbInfo only has its existing thumbnails assigned;
                    // every other clip loads frames first.
                    if (clipView.thumbInfo != null && (clipView.clip instanceof ImageClip)) {
                        clipView.assignThumbs();
                    } else {
                        // 按可见缩略图覆盖的范围加载帧
                        float coveredWidth = 0.0f;
                        // Each thumbnail tagged with the clip id adds one thumbSize, and loading
                        // starts at the leftmost of them; five thumbnails starting at X 240 with
                        // size 120 load the range 240 to 840.
                        float minCoveredStart = Float.MAX_VALUE;
                        Iterator<ThumbnailView> reIterator = recycledViews.iterator();

                        while (reIterator.hasNext()) {
                            ThumbnailView thumb = reIterator.next();
                            int id = ((Integer) thumb.getTag()).intValue();
                            if (id == clipView.clip.id) {
                                if (thumb.getX() < minCoveredStart) {
                                    minCoveredStart = thumb.getX();
                                }
                                coveredWidth += clipView.thumbSize;
                            }
                        }

                        // If minCoveredStart is still Float.MAX_VALUE, no thumbnail matched and
                        // nothing is loaded.
                        if (minCoveredStart < Float.MAX_VALUE) {
                            clipView.loadFrames(minCoveredStart, coveredWidth + minCoveredStart);
                            clipView.assignThumbs();
                        }
                    }

                }
                timeLineView.trimView.updateLabels(currentX);
                // Seeking and effect updates are skipped while playing or when no callback is set.
                if (!timeLineView.playing && timeLineView.callback != null) {
                    if (timeLineView.mode == 2) {
                        if (timeLineView.followPlayhead) {
                            // Seek time adds hlStartTimeUs when hlPointerShown and otherwise uses
                            // currentTime unchanged; every mode branch repeats this rule.
                            long time = timeLineView.currentTime +
                                    (timeLineView.hlPointerShown ? timeLineView.hlStartTimeUs : 0L);
                            timeLineView.callback.onSeek(time);
                        }
                        // In mode 2 the selected view's effect is relocked to the clip under the
                        // current time: its target id, the source time from HlSpeedTimeMap and its
                        // recomputed global begin are set, then a change event is posted on the
                        // default bus. The callback is cast to
                        // RaltaRioEditActivity.RaltaRioEditCallback, so this path requires that
                        // type.
                        if (timeLineView.selectedHlView != null) {
                            RaltaRio effect = timeLineView.selectedHlView.getRaltaRio();
                            long timePoint = timeLineView.currentTime;
                            RaltaRioManager manager = ((RaltaRioEditActivity.RaltaRioEditCallback) timeLineView.callback).activity.editor.speedEditor;

                            TimelineItemBase clipItem = ((RaltaRioController) manager.context).clipEditor.getItemAt(timePoint);
                            effect.lockingTargetClipId = clipItem.id;
                            effect.lockingTargetClipSrcTime =
                                    HlSpeedTimeMap.globalToSrcTime(clipItem, timePoint, (RaltaRioProject) manager.project);
                            effect.glbBeginTime = manager.computeGlobalBegin(effect);
                            App.eventBusDef().post(new RaltaRioChangeStartTimeEvent(effect));
                        }
                    } else if (timeLineView.mode != 1) {
                        // Modes other than 1 and 2 clamp currentTime to between 0 and the time at
                        // contentWidth - viewWidth before seeking; mode 1 seeks without clamping.
                        if (timeLineView.currentTime < 0) {
                            timeLineView.currentTime = 0L;
                        }
                        long maxTime = timeLineView.scale.pixelToTime(
                                timeLineView.scale.contentWidth - timeLineView.scale.viewWidth);
                        if (timeLineView.currentTime > maxTime) {
                            timeLineView.currentTime = maxTime;
                        }
                        if (timeLineView.followPlayhead) {
                            long time = timeLineView.currentTime +
                                    (timeLineView.hlPointerShown ? timeLineView.hlStartTimeUs : 0L);
                            timeLineView.callback.onSeek(time);
                        }

                    } else if (timeLineView.followPlayhead) {
                        long time = timeLineView.currentTime +
                                (timeLineView.hlPointerShown ? timeLineView.hlStartTimeUs : 0L);
                        timeLineView.callback.onSeek(time);
                    }
                }
            }
            // followPlayhead is set back to true after every scroll change, skipped ones included,
            // so clearing it elsewhere suppresses seeking for just the next scroll event.
            timeLineListener.timeLineView.followPlayhead = true;
        }
    }
}
