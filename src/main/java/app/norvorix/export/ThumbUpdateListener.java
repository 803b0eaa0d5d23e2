package app.norvorix.export;

import app.clicks.AppUtils;
import app.dialog.QuitConfirmDialog;
import app.thumb2.ClipLoader;
import app.thumb2.Thumb;
import app.timeline3.ThumbnailView;
import com.weltetec.garlator.activity.norvorix.FrameRateActivity;
import java.util.List;
import media.MediaMetadata;

/**
 * Bridges the quit dialog and the thumbnail loader to the frame-rate activity; both callbacks work
 * on the activity's own thumb lists and views.
 */
public final class ThumbUpdateListener implements QuitConfirmDialog.QuitConfirmListener, ClipLoader.ThumbCallback {
    public final FrameRateActivity activity;

    public ThumbUpdateListener(FrameRateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onExitConfirmed() {
        activity.stopPlayer(new ActivityTask(activity, 0));
    }

    /**
     * 接收缩略图加载结果
     *
     * @param thumbList   缩略图
     */
    @Override
    public void onThumbsUpdated(List<Thumb> thumbList) {
        AppUtils.checkCondition(null, new BitmapReadyChecker(thumbList, 0));
        // An empty result keeps the thumbs already shown. A non-empty one moves the current set
        // into staleThumbs so those thumbs can be recycled below, after the views get the new
        // ones.
        if (!thumbList.isEmpty()) {
            activity.staleThumbs.addAll(activity.currentThumbs);
            activity.currentThumbs.clear();
            activity.currentThumbs.addAll(thumbList);
        }
        int childCount = activity.binding.thumbnailLayout.getChildCount();

        MediaMetadata mediaMetadata = activity.frameModel.getCurrentModel().getMediaMetadata();
        if (!activity.currentThumbs.isEmpty() && childCount > 0 && mediaMetadata != null) {
            // Each child view covers an equal slice of the source range. For example, 10 000 000
            // over 10 children gives slots at 0, 1 000 000, 2 000 000 and so on.
            long thumbTime = (activity.sourceEndTime - activity.sourceStartTime) / childCount;
            for (int i = 0; i < childCount; i++) {
                long time = i * thumbTime;
                Thumb thumb = null;
                if (!activity.currentThumbs.isEmpty()) {
                    // Takes the first thumb later than the slot time, or the last thumb if none is
                    // later. The scan relies on the list being in realTime order.
                    for (int j = 0; j < activity.currentThumbs.size(); j++) {
                        if (j + 1 >= activity.currentThumbs.size()) {
                            thumb = activity.currentThumbs.get(j);
                            break;
                        }
                        thumb = activity.currentThumbs.get(j);
                        if (thumb.realTime > time) {
                            break;
                        }
                    }
                }
                if (thumb != null) {
                    ((ThumbnailView) activity.binding.thumbnailLayout.getChildAt(i)).setThumb(thumb);
                }
            }
        }

        // Stale thumbs are cleared even when the executor is not ready, so they are never recycled
        // twice.
        if (!activity.staleThumbs.isEmpty()) {
            if (activity.thumbnailExecutor != null && activity.thumbnailExecutor.isInitialized()) {
                for (Thumb removedThumb : activity.staleThumbs) {
                    activity.thumbnailExecutor.recycleThumb(removedThumb);
                }
            }
            activity.staleThumbs.clear();
        }
    }
}
