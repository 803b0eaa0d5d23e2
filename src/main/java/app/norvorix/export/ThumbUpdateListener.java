/*
 * Handles the quit confirmation and incoming thumbnails for the activity. Confirming exit stops
 * the player with an ActivityTask. A non-empty thumbnail result replaces the current thumbs. Each
 * thumbnail view is then given a thumb for its slice of the source span, and the replaced thumbs
 * are recycled after that.
 */
package app.norvorix.export;

import app.clicks.AppUtils;
import app.dialog.QuitConfirmDialog;
import app.thumb2.ClipLoader;
import app.thumb2.Thumb;
import app.timeline3.ThumbnailView;
import com.weltetec.garlator.activity.norvorix.FrameRateActivity;
import java.util.List;
import media.MediaMetadata;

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
    public void onThumbsReady(List thumbList) {
        // The incoming list is passed to BitmapReadyChecker through AppUtils.checkCondition before
        // it is used.
        AppUtils.checkCondition(null, new BitmapReadyChecker(thumbList, 0));
        // An empty result keeps the thumbs already shown. A non-empty one moves the current set
        // into pendingThumbs so those thumbs can be recycled below, after the views get the new
        // ones.
        if (!thumbList.isEmpty()) {
            activity.pendingThumbs.addAll(activity.thumbs);
            activity.thumbs.clear();
            activity.thumbs.addAll(thumbList);
        }
        int childCount = activity.binding.thumbnailLayout.getChildCount();

        MediaMetadata mediaMetadata = activity.frameModel.getCurrentModel().getMediaMetadata();
        if (!activity.thumbs.isEmpty() && childCount > 0 && mediaMetadata != null) {
            // The source span is split evenly across the child views. For example, a span of 10000
            // with 5 children gives slots starting at 0, 2000, 4000, 6000 and 8000.
            long thumbTime = (activity.sourceEndTime - activity.sourceStartTime) / childCount;
            for (int i = 0; i < childCount; i++) {
                long time = i * thumbTime;
                Thumb thumb = null;
                if (!activity.thumbs.isEmpty()) {
                    // Each view gets the first thumb whose realTime is later than its slot start,
                    // or the last thumb if none is. For example, with thumbs at 0, 3000 and 6000,
                    // slot 4000 gets 6000 and slot 0 gets 3000.
                    for (int j = 0; j < activity.thumbs.size(); j++) {
                        if (j + 1 >= activity.thumbs.size()) {
                            thumb = activity.thumbs.get(j);
                            break;
                        }
                        thumb = activity.thumbs.get(j);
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

        if (!activity.pendingThumbs.isEmpty()) {
            // Old thumbs are recycled only when the executor exists and is initialized. The
            // pending list is cleared either way.
            if (activity.thumbnailExecutor != null && activity.thumbnailExecutor.isInitialized()) {
                for (Thumb removedThumb : activity.pendingThumbs) {
                    activity.thumbnailExecutor.recycleThumb(removedThumb);
                }
            }
            activity.pendingThumbs.clear();
        }
    }
}
