/*
 * Implements the activity's frame-rate, quit-confirm, thumbnail and conversion-cancel listeners in
 * one object. Quit confirmation stops the player and then closes the screen through
 * ActivityRunnable. New thumbnails replace the activity's pending list and are spread across the
 * thumbnail bar, and the replaced ones are recycled. Cancel asks the running export to stop.
 */
package norvorix;

import com.weltetec.garlator.compatibility.activity.norvorix.CMFrameRateActivity;
import com.weltetec.garlator.compatibility.view.CMChooseFrameRateView;

import java.util.List;

import app.clicks.AppUtils;
import app.dialog.ConvertingProgressDialog;
import app.dialog.QuitConfirmDialog;
import app.thumb2.ClipLoader;
import app.thumb2.Thumb;
import app.thumb2.ThumbManager;
import app.timeline3.ThumbnailView;
import blur.BitmapsReadyCheck;
import media.MediaMetadata;

public final class FrameRateCallbacks implements CMChooseFrameRateView.FrameRateListener, QuitConfirmDialog.QuitConfirmListener, ClipLoader.ThumbCallback, ConvertingProgressDialog.ConvertingCancelListener {
    public final CMFrameRateActivity id;

    public FrameRateCallbacks(CMFrameRateActivity mainActivity) {
        this.id = mainActivity;
    }

    @Override
    public final void onExitConfirmed() {
        CMFrameRateActivity cMConvertFrameRateActivity = this.id;
        int i = CMFrameRateActivity.DEFAULT_INDEX;
        cMConvertFrameRateActivity.stopPlayer(new ActivityRunnable(cMConvertFrameRateActivity, 0));
    }

    @Override
    public final void onThumbsReady(List list) {
        CMFrameRateActivity cMConvertFrameRateActivity = this.id;
        int i = CMFrameRateActivity.DEFAULT_INDEX;
        AppUtils.checkCondition(null, new BitmapsReadyCheck(list, 5));
        // An empty batch keeps the current thumbs. Otherwise the old ones move to pendingTasks for
        // recycling below.
        if (!list.isEmpty()) {
            cMConvertFrameRateActivity.pendingTasks.addAll(cMConvertFrameRateActivity.pendingThumbs);
            cMConvertFrameRateActivity.pendingThumbs.clear();
            cMConvertFrameRateActivity.pendingThumbs.addAll(list);
        }
        int childCount = cMConvertFrameRateActivity.binding.thumbnailBar.getChildCount();
        MediaMetadata mediaMetadata = cMConvertFrameRateActivity.session.getCurrentFrame().getMediaMetadata();
        // Requiring childCount > 0 also keeps the slot-width division from dividing by zero.
        if (!cMConvertFrameRateActivity.pendingThumbs.isEmpty() && childCount > 0 && mediaMetadata != null) {
            // The slot width is truncated: a span of 10,000,000 over 3 children gives 3,333,333.
            long j = (cMConvertFrameRateActivity.endTime - cMConvertFrameRateActivity.beginTime) / ((long) childCount);
            for (int i2 = 0; i2 < childCount; i2++) {
                long j2 = ((long) i2) * j;
                // first thumb later than this slot's time, otherwise the last one
                Thumb thumb = !cMConvertFrameRateActivity.pendingThumbs.isEmpty() ? cMConvertFrameRateActivity.pendingThumbs.get(cMConvertFrameRateActivity.pendingThumbs.size() - 1) : null;
                // With thumbs at 0, 3,000,000 and 6,000,000 and a slot at 0, the thumb at 0 is not
                // later, so 3,000,000 is chosen. A slot at 7,000,000 falls through to 6,000,000.
                for (int i3 = 0; i3 < cMConvertFrameRateActivity.pendingThumbs.size(); i3++) {
                    thumb = cMConvertFrameRateActivity.pendingThumbs.get(i3);
                    if (i3 + 1 >= cMConvertFrameRateActivity.pendingThumbs.size() || thumb.realTime > j2) {
                        break;
                    }
                }
                if (thumb != null) {
                    ((ThumbnailView) cMConvertFrameRateActivity.binding.thumbnailBar.getChildAt(i2)).setThumb(thumb);
                }
            }
        }
        if (!cMConvertFrameRateActivity.pendingTasks.isEmpty()) {
            ThumbManager thumbManager = cMConvertFrameRateActivity.threadPool;
            // Old thumbs are recycled only through an initialized pool. pendingTasks is cleared
            // either way, so thumbs that were not recycled drop out of tracking.
            if (thumbManager != null && thumbManager.isInitialized()) {
                for (Thumb thumb : cMConvertFrameRateActivity.pendingTasks) {
                    cMConvertFrameRateActivity.threadPool.recycleThumb(thumb);
                }
            }
            cMConvertFrameRateActivity.pendingTasks.clear();
        }
    }

    @Override
    public final void onCancel2() {
        // This only requests cancellation; the handler is released in ConvertEndRunnable.
        if (this.id.exportHandler != null) {
            this.id.exportHandler.cancel();
        }
    }
}
