/*
 * Shows one clip on a timeline track as a FrameLayout as wide as the clip, with thumbnail views
 * only over its visible part. updateRange sets the width and viewport, returns this track's
 * thumbnails to the shared ViewRecycler, places new ones every thumbSize pixels, asks the
 * ClipLoader for frames covering that span and picks a keyframe for each view. A click selects the
 * clip, and a long click switches the owning TimeLineView into drag-sort mode, shrinking every
 * clip to a tile and starting a timer task.
 */
package com.weltetec.garlator.view.timelineview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.weltetec.garlator.entity.clip.ClipBase;
import com.weltetec.garlator.entity.clip.ImageClip;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;

import app.timeline.ProjectContext;
import app.timeline.ProjectEditor;
import app.thumb2.ClipLoader;
import app.thumb2.Thumb;
import app.timeline3.ThumbnailView;
import app.timeline3.TimelineMetrics;
import app.timeline3.TimelineTickTask;
import app.timeline3.ViewRecycler;
import app.speed.update.VibratorHelper;

public final class ClipView extends FrameLayout implements View.OnClickListener, View.OnLongClickListener {

    public static final int ZERO_INT = 0;
    public Context context;
    public TimelineMetrics config;
    public ProjectContext provider;
    /**
     * Pixel bounds of the visible timeline area, in the same coordinates as getX(), set by
     * updateRange.
     */
    public int viewportStart;
    public int viewportEnd;
    public FrameLayout container;
    public ClipLoader loader;
    public ArrayList tempThumbs = new ArrayList<>();
    /**
     * assignThumbs scans these Thumb entries in list order, so they are expected in ascending
     * realTime.
     */
    public ArrayList keyframes = new ArrayList<>();
    /**
     * One thumb for the whole clip: it fills the drag-sort tile and, for an ImageClip, stops
     * further frame loading.
     */
    public Thumb thumbInfo;

    public ClipBase clip;
    /**
     * Key into the recycler's per-track lists and the tag on each thumbnail this clip creates.
     */
    public int trackId;
    public ThumbnailView dragThumb;
    public int width;
    public boolean dirty = false;
    /**
     * Thumbnail edge and spacing in pixels; it must be positive, since layoutThumbs takes firstX %
     * thumbSize, which throws for zero.
     */
    public int thumbSize;

    public ArrayList thumbInfos = new ArrayList();

    public boolean inEditMode;
    public ClipCallback callback;
    public boolean selected;
    public float savedY;
    public float savedX;

    public ClipView(Context context, TimelineMetrics config, ProjectContext provider) {
        super(context);
        this.context = context;
        this.config = config;
        this.provider = provider;
    }


    /**
     * Takes a pooled ThumbnailView when one is free, otherwise creates one, then registers it
     * under trackId in the recycler and places it at x inside container.
     */
    public void addThumb(float x) {

        ViewRecycler recycler = ViewRecycler.getInstance();
        Context context = this.context;
        ThumbnailView view;

        int trackId = this.trackId;
        if (recycler.imageViewPool.isEmpty()) {
            view = new ThumbnailView(context);
        } else {
            view = (ThumbnailView) recycler.imageViewPool.remove(0);
        }
        recycler.getListForType(trackId).add(view);
        ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(thumbSize, thumbSize);

        view.setTag(trackId);

        view.setBackgroundColor(0xFF1B1B1B);
        view.setLayoutParams(params);
        view.setX(x);
        container.addView(view);
    }

    /**
     * Finds the visible part of the clip: firstX is the clip-relative pixel where it starts and
     * _width its length. E.g. a clip at x 100 with width 500, viewport 300..400 and thumbSize 60
     * give firstX 200 and _width 100; firstX snaps to 180, frames load for 180..280, and 3 thumbs
     * go at 180, 240 and 300.
     */
    public void layoutThumbs() {
        int startX = (int) getX();
        int endX = (int) (getX() + width);
        int firstX = ZERO_INT;
        int _width = ZERO_INT;

        if (startX <= viewportStart && endX >= viewportEnd) {
            firstX = viewportStart - startX;
            _width = viewportEnd - viewportStart;
        } else if (endX > viewportStart) {
            if (startX < viewportStart && endX > viewportStart && endX <= viewportEnd) {
                firstX = viewportStart - startX;
                _width = endX - viewportStart;
            } else if (startX >= viewportStart && startX < viewportEnd && endX <= viewportEnd) {
                firstX = ZERO_INT;
                _width = endX - startX;
            } else if (startX < viewportStart) {
                firstX = ZERO_INT;
                _width = ZERO_INT;
            } else if (startX < viewportEnd && endX > viewportEnd) {
                firstX = ZERO_INT;
                _width = viewportEnd - startX;
            } else if (startX > viewportEnd && endX > viewportEnd) {
                firstX = ZERO_INT;
                _width = ZERO_INT;
            }
        }

        // The +1 covers the extra tile created by rounding firstX down; a zero width still yields
        // one thumb at x 0.
        int frameCnt = (int) Math.ceil((float) _width / thumbSize) + 1;
        // Snaps to a multiple of thumbSize so tiles line up from the clip's left edge whatever the
        // scroll position.
        firstX = firstX - (firstX % thumbSize);
        int endXX = firstX + _width;
        loadFrames(firstX, endXX);

        for (int i = 0; i < frameCnt; i++) {
            addThumb(firstX + i * thumbSize);
        }
    }


    /**
     * Converts the pixel span to source time: ratio scales pixelToTime's result and srcStartTime
     * offsets it, e.g. srcStart 1000, ratio 0.5 and pixelToTime 2000 give start 2000.
     */
    public void loadFrames(float startX, float endX) {
        long srcStart = clip.srcStartTime;
        ProjectEditor editor = provider.getEditor();
        double ratio = clip.getSrcDuration() * 1.0 / editor.getSrcDuration(clip);

        long start = (long) (srcStart + ratio * config.pixelToTime(startX));
        long end = (long) (srcStart + ratio * config.pixelToTime(endX));
        long time = (long) (ratio * config.pixelToTime((float) thumbSize));
        // A non-positive step becomes Long.MAX_VALUE, so the loader never receives a zero or
        // negative step.
        long step = (time > 0 ? time : Long.MAX_VALUE);
        // Clamps to the clip's source range; an empty or inverted range loads nothing.
        long thumbStart = start >= clip.srcStartTime ? start : clip.srcStartTime;
        long thumbEnd = end <= clip.srcEndTime ? end : clip.srcEndTime;

        // An ImageClip that already has thumbInfo is not reloaded, and a cancelled loader is left
        // alone.
        if ((thumbInfo == null || !(clip instanceof ImageClip)) && thumbStart < thumbEnd) {
            if (!loader.cancelled) {
                loader.load(thumbStart, thumbEnd, step);
            }
        }
    }

    /**
     * Old thumbnails go back to the pool before layoutThumbs so addThumb can reuse them, and
     * assignThumbs runs last so it sees the new views.
     */
    public final void updateRange(int width, int startX, int endX) {
        ((FrameLayout.LayoutParams) getLayoutParams()).width = width;
        this.width = width;
        this.viewportStart = startX;
        this.viewportEnd = endX;

        removeThumbs();
        layoutThumbs();
        assignThumbs();
    }

    /**
     * Recycles each view in this track's list tagged with trackId, then removes them all after the
     * loop, since removing during the for-each would throw ConcurrentModificationException.
     */
    public void removeThumbs() {
        tempThumbs.clear();

        for (Object obj : ViewRecycler.getInstance().getListForType(trackId)) {
            ThumbnailView view = (ThumbnailView) obj;
            int tag = ((Integer) view.getTag());
            if (tag == trackId) {
                tempThumbs.add(view);
                ViewRecycler.getInstance().recycleImageView(view);
            }
        }

        List list = ViewRecycler.getInstance().getListForType(trackId);
        list.removeAll(tempThumbs);

        tempThumbs.clear();
    }

    /**
     * Gives each view the first keyframe whose realTime is later than the source time at its x,
     * otherwise the last; e.g. realTimes 0, 500, 1000: time 600 picks 1000, time 1200 picks 1000,
     * time 0 picks 500.
     */
    public void assignThumbs() {
        if (keyframes.isEmpty()) return;
        List thumbs = ViewRecycler.getInstance().getListForType(trackId);

        ProjectEditor editor = provider.getEditor();
        double ratio = clip.getSrcDuration() * 1.0 / editor.getSrcDuration(clip);

        for (Object obj : thumbs) {
            ThumbnailView view = (ThumbnailView) obj;
            Thumb assignThumb = null;
            double startTime = clip.srcStartTime;
            long time = (long) (startTime + ratio * config.pixelToTime(view.getX()));
            if (!keyframes.isEmpty()) {
                // first thumb later than the position, otherwise the last one
                for (int i = 0; i < keyframes.size(); i++) {
                    assignThumb = (Thumb) keyframes.get(i);
                    if (i + 1 >= keyframes.size() || assignThumb.realTime > time) {
                        break;
                    }
                }
            }

            if (assignThumb != null) {
                view.setThumb(assignThumb);
            }
        }
    }

    /**
     * Compares float x exactly, so a view at 99.5 does not block xPos 99.
     */
    public boolean isPositionFree(int xPos) {

        boolean free = true;
        Iterator iterator = ViewRecycler.getInstance().getListForType(trackId).iterator();
        while (iterator.hasNext()) {
            ThumbnailView v = (ThumbnailView) iterator.next();
            int tag = (int) v.getTag();
            if (v.getX() == xPos && tag == trackId) {
                free = false;
                break;
            }
        }
        return free;
    }

    @Override
    public final void onClick(View v) {
        if (callback != null) {
            TimeLineView.ClipViewCallback clipViewCallback = (TimeLineView.ClipViewCallback) callback;
            if (selected) {
                if (clipViewCallback.timeLineView.callback != null) {
                    getClipInfo();
                }
            } else {
                clipViewCallback.timeLineView.selectClip(this, true);
            }
        }
    }

    @Override
    public final boolean onLongClick(View v) {
        if (callback != null) {
            TimeLineView.ClipViewCallback clipViewCallback = (TimeLineView.ClipViewCallback) callback;
            TimeLineView timeLineView = clipViewCallback.timeLineView;
            if (!timeLineView.clipDragging && timeLineView.callback != null) {
                timeLineView.callback.onUserTouch(true);
                if (timeLineView.mode == 1) {
                    VibratorHelper.getInstance().vibrate(60L);
                    timeLineView.dragClipView = this;
                    timeLineView.clipContainer.bringChildToFront(this);
                    timeLineView.dragClipIndex = timeLineView.clipViews.indexOf(timeLineView.dragClipView);
                    timeLineView.callback.onUserTouch(false);
                    timeLineView.scrollView.setInterceptEvent(false);
                    // Tiles start a quarter of the viewport width in; e.g. frameWidth 100,
                    // size10dp 30 and viewWidth 800 put the clip at i 2 at 130*2+200 = 460.
                    float offsetX = timeLineView.scale.viewWidth / 4.0F;
                    int i = 0;
                    // shrink every clip to the sort width and line them up
                    for (ClipView clipView : timeLineView.clipViews) {
                        clipView.savedX = clipView.getX();
                        clipView.savedY = clipView.getY();
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) clipView.getLayoutParams();
                        int clipWidth = layoutParams.width = TimelineMetrics.frameWidth;
                        clipView.setLayoutParams(layoutParams);
                        // Reuses the container's first child when it is a ThumbnailView; otherwise
                        // adds a new tile that shows thumbInfo.
                        View childAt = clipView.container.getChildAt(0);
                        if (childAt instanceof ThumbnailView) {
                            ((ThumbnailView) childAt).setThumb(clipView.thumbInfo);
                        } else {
                            clipView.dragThumb = new ThumbnailView(clipView.context);
                            clipView.dragThumb.setThumb(clipView.thumbInfo);
                            clipView.dragThumb.setBackgroundColor(0xFFFFFF00);
                            clipView.container.addView(clipView.dragThumb);
                        }
                        View dragView = timeLineView.dragClipView;
                        if (clipView == dragView) {
                            clipView.setY(dragView.getY());
                        } else {
                            clipView.setY(clipView.getY());
                        }
                        clipView.setX((clipWidth + TimelineMetrics.size10dp) * i + offsetX);
                        i++;
                    }
                    ViewGroup.LayoutParams containerParams = timeLineView.clipContainer.getLayoutParams();
                    int size = timeLineView.clipViews.size();
                    int sortWidth = TimelineMetrics.frameWidth;
                    // With the same numbers and 3 clips: 2*30 + 3*100 + 800 = 1160.
                    containerParams.width = (timeLineView.clipViews.size() - 1) * TimelineMetrics.size10dp
                            + size * sortWidth + timeLineView.scale.viewWidth;
                    int dragIndex = timeLineView.dragClipIndex;
                    int scrollX = dragIndex > 0 ? dragIndex * sortWidth : 0;
                    timeLineView.scrollView.scrollTo(scrollX, 0);
                    timeLineView.ruler.setVisibility(View.INVISIBLE);
                    timeLineView.toolbarView.setVisibility(View.INVISIBLE);
                    // The null checks stop a second long press from creating another task or
                    // timer; the first tick comes after 10 ms, then one every 30 ms.
                    if (timeLineView.tickTask == null) {
                        timeLineView.tickTask = new TimelineTickTask(timeLineView);
                    }
                    if (timeLineView.timer == null) {
                        timeLineView.timer = new Timer();
                        timeLineView.timer.schedule(timeLineView.tickTask, 10L, 30L);
                    }
                    // Set last; the check above then ignores further long presses until something
                    // clears it.
                    timeLineView.clipDragging = true;
                }
            }
        }
        return true;
    }

    @Override
    public final boolean isInEditMode() {
        return inEditMode;
    }

    public void setCallback(ClipCallback callback) {
        this.callback = callback;
    }

    public ClipBase getClipInfo() {
        return clip;
    }

    public void setSelect(boolean selected) {
        this.selected = selected;
    }

    public void setInEditMode(boolean inEditMode) {
        this.inEditMode = inEditMode;
    }

    public void setHasSpace(boolean b) {

    }

    /**
     * Marker type: onClick and onLongClick cast callback to TimeLineView.ClipViewCallback, so any
     * other implementation fails there.
     */
    public interface ClipCallback {
    }
}
