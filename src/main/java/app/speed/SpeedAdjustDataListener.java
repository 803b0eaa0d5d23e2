/*
 * Receives freshly loaded thumbnails for the speed adjust view, spreads them across the thumbnail
 * slots by clip time, then recycles the thumbnails they replaced. The view's thumbs list holds the
 * current set, while oldThumbs keeps the previous set until the slots have been pointed at the new
 * one, so recycling comes last.
 */
package app.speed;

import com.weltetec.garlator.activity.edit.speed.SpeedAdjustView;
import com.weltetec.garlator.activity.edit.speed.SpeedSeekBar;
import com.weltetec.garlator.entity.BasedOnMediaFile;
import com.weltetec.garlator.entity.clip.ClipBase;

import app.thumb2.ClipLoader;
import app.thumb2.Thumb;
import app.thumb2.ThumbManager;
import app.timeline3.ThumbnailView;
import app.clicks.AppUtils;
import media.MediaMetadata;
import blur.BitmapsReadyCheck;

import java.util.ArrayList;
import java.util.List;

public final class SpeedAdjustDataListener implements SpeedSeekBar.SpeedSeekBarListener, ClipLoader.ThumbCallback {
    public final  SpeedAdjustView view;

    public SpeedAdjustDataListener(SpeedAdjustView speedAdjustView) {
        this.view = speedAdjustView;
    }

    @Override // app.thumb2.ClipLoader.ThumbCallback
    public final void onThumbsReady(List list) {
        SpeedAdjustView adjustView = this.view;
        AppUtils.checkCondition(null, new BitmapsReadyCheck(list, 2));
        // An empty list leaves the current thumbs in place, so the slots are refreshed from the
        // existing set and nothing is moved to oldThumbs.
        if (!list.isEmpty()) {
            adjustView.oldThumbs.addAll(adjustView.thumbs);
            adjustView.thumbs.clear();
            adjustView.thumbs.addAll(list);
        }
        int childCount = adjustView.binding.thumbContainer.getChildCount();
        MediaMetadata mediaMetadata = ((BasedOnMediaFile) (ClipBase) adjustView.item).getMediaMetadata();
        if (!adjustView.thumbs.isEmpty() && childCount > 0) {
            // Slots split the clip duration evenly: 10,000,000 us over 5 slots gives a 2,000,000
            // us step, so slot 2 is stamped at 4,000,000 us.
            long step = mediaMetadata.durationUs / childCount;
            for (int i = 0; i < childCount; i++) {
                long time = i * step;
                Thumb thumb;
                // Pick the first thumb later than this slot's time, or the last one
                if (!adjustView.thumbs.isEmpty()) {
                    int index = 0;
                    // With realTimes 0, 3M and 6M, time 0 stops at 3M, while time 4M runs to the
                    // last entry and takes 6M without comparing it.
                    while (true) {
                        if (index >= adjustView.thumbs.size()) {
                            ArrayList thumbs = adjustView.thumbs;
                            thumb = (Thumb) thumbs.get(thumbs.size() - 1);
                            break;
                        }
                        int next = index + 1;
                        if (next >= adjustView.thumbs.size()) {
                            thumb = adjustView.thumbs.get(index);
                            break;
                        }
                        thumb = adjustView.thumbs.get(index);
                        if (thumb.realTime > time) {
                            break;
                        }
                        index = next;
                    }
                } else {
                    thumb = null;
                }
                if (thumb != null) {
                    ((ThumbnailView) adjustView.binding.thumbContainer.getChildAt(i)).setThumb(thumb);
                }
            }
        }
        if (!adjustView.oldThumbs.isEmpty()) {
            ThumbManager thumbManager = adjustView.thumbManager;
            // Recycling is skipped when the manager is absent or uninitialised, yet oldThumbs is
            // still cleared below.
            if (thumbManager != null && thumbManager.isInitialized()) {
                for (Thumb thumb : adjustView.oldThumbs) {
                    adjustView.thumbManager.recycleThumb(thumb);
                }
            }
            adjustView.oldThumbs.clear();
        }
    }
}
