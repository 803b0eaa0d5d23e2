/*
 * Keeps the trim/crop timeline in step with the video. Scrolling the thumbnail strip pauses
 * playback, turns the scroll offset into a start time, seeks the player there and moves the mask
 * and trim start. Thumbnails from the clip loader replace the current set and are spread over the
 * strip's child views by time, and the replaced ones go back to the thumbnail manager.
 */
package app.garlator.callbacks;

import android.widget.LinearLayout;

import com.weltetec.garlator.activity.template.TrimCropActivity;
import com.weltetec.garlator.activity.template.views.CustomHScrollView;
import com.weltetec.garlator.activity.template.views.MaskView;

import java.util.Iterator;
import java.util.List;

import app.clicks.AppUtils;
import app.thumb2.ClipLoader;
import app.thumb2.Thumb;
import app.timeline3.ThumbnailView;
import blur.BitmapsReadyCheck;

public final class TrimCropScrollListener implements CustomHScrollView.ScrollListener, ClipLoader.ThumbCallback {
    public final TrimCropActivity activity;

    @Override
    public void onScrolled(int firstVisibleItem, int lastVisibleItem) {
        TrimCropActivity activity = this.activity;
        // Equal arguments are ignored; otherwise firstVisibleItem is used as a pixel offset.
        // Example: 5000 µs per px at offset 120 gives startTime 600000, clamped to 0 if negative.
        if (firstVisibleItem == lastVisibleItem) {
            return;
        }
        activity.pause();
        if (activity.timelineScale != null) {
            activity.startTime = Math.max(0L, (long) (activity.timelineScale.getUsPerPx() * firstVisibleItem));
        }
        if (activity.player != null) {
            long seekPos = activity.startTime;
            long drawPos = seekPos + activity.clipDuration;
            activity.player.lastPosition = seekPos;
            activity.player.lastDrawTime = drawPos;
            activity.player.seekTo(seekPos);
        }
        ((MaskView) activity.binding.previewB).setPathTranslationX(firstVisibleItem);
        activity.updateTrimStart(activity.startTime, false);
    }

    @Override
    @SuppressWarnings("all")
    public void onThumbsReady(List thumb) {
        TrimCropActivity activity = this.activity;
        AppUtils.checkCondition(null, new BitmapsReadyCheck(thumb, 3));
        // An empty delivery keeps the current thumbs; otherwise they move to recycledThumbs before
        // being replaced.
        if (!thumb.isEmpty()) {
            activity.recycledThumbs.addAll(activity.thumbs);
            activity.thumbs.clear();
            activity.thumbs.addAll(thumb);
        }
        int subNum = ((LinearLayout) activity.binding.seekContainer).getChildCount();
        if (!activity.thumbs.isEmpty() && subNum > 0) {
            long trimDuration = activity.getDuration();
            // Each slot i targets i*interval, with integer division: 10000000 µs over 5 views
            // gives 2000000, so slot 2 targets 4000000. With thumbs at 0, 3000000 and 6000000 it
            // takes 6000000, and slot 0 takes 3000000, since a thumb exactly at the target does
            // not count.
            long interval = trimDuration / subNum;
            for (int i = 0; i < subNum; i++) {
                long targetTimeUs = i * interval;
                Thumb targetThumb = null;
                if (!activity.thumbs.isEmpty()) {
                    // first thumb past the target time, or the last one
                    for (int k = 0; k < activity.thumbs.size(); k++) {
                        if (k + 1 >= activity.thumbs.size()) {
                            targetThumb = (Thumb) activity.thumbs.get(k);
                            break;
                        }
                        if (((Thumb) activity.thumbs.get(k)).realTime > targetTimeUs) {
                            targetThumb = (Thumb) activity.thumbs.get(k);
                            break;
                        }
                    }
                }
                if (targetThumb != null) {
                    ThumbnailView view = (ThumbnailView) ((LinearLayout) activity.binding.seekContainer).getChildAt(i);
                    view.setThumb(targetThumb);
                }
            }
        }
        if (!activity.recycledThumbs.isEmpty()) {
            // Thumbs go back to the manager only when it exists and is initialized; the list is
            // cleared either way, so none are kept for a later pass.
            if (activity.thumbManager != null && activity.thumbManager.isInitialized()) {
                Iterator<Thumb> it = activity.recycledThumbs.iterator();
                while (it.hasNext()) {
                    Thumb targetThumb = it.next();
                    activity.thumbManager.recycleThumb(targetThumb);
                }
            }
            activity.recycledThumbs.clear();
        }
    }

    public TrimCropScrollListener(TrimCropActivity activity) {
        this.activity = activity;
    }
}
