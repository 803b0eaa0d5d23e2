/*
 * Kind 0 rebuilds the cut activity's thumbnail strip: it clears old thumbnails, requests a loader
 * for the video, fills controlsLayout with equal-width ThumbnailViews covering its width, and asks
 * the loader for one frame per view across the whole duration. Any other kind finishes the
 * activity.
 */
package app.cut.handlers;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.weltetec.garlator.compatibility.activity.cut.CMCutActivity;

import app.callbacks.CallbackRouter;
import media.MediaMetadata;
import media.MediaType;
import app.timeline3.ThumbnailView;
import app.thumb.SystemUtils;

import java.util.concurrent.RejectedExecutionException;

public final class TimelineRunnable implements Runnable {
    public final int kind;
    public final CMCutActivity activity;

    public TimelineRunnable(CMCutActivity cMCutActivity, int i) {
        this.kind = i;
        this.activity = cMCutActivity;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                CMCutActivity cMCutActivity = this.activity;
                cMCutActivity.clearThumbs();
                MediaMetadata mediaItem = cMCutActivity.mediaItem;
                // Images and zero-length videos end with an empty strip after the clear.
                if (mediaItem.mediaType != MediaType.VIDEO || mediaItem.durationUs == 0) {
                    return;
                }
                cMCutActivity.clipLoader = cMCutActivity.thumbManager.requestByPath(mediaItem.filePath);
                cMCutActivity.clipLoader.setCallback(new CallbackRouter(cMCutActivity, 23));
                float f = 1.0f;
                // Before layout the height is 0, so 63 dp is used instead.
                int height = cMCutActivity.binding.controlsLayout.getHeight();
                // thumbnail width keeps the video's aspect ratio at the strip's height
                f = (f * (height == 0 ? SystemUtils.dpToPx(63.0f) : height)) * ((float) mediaItem.getDisplayWidth()) / ((float) mediaItem.getDisplayHeight());
                // One view more than the width needs covers the partly shown last one; e.g. width
                // 1000 / 224 = 4.46, ceil 5, plus 1 gives 6.
                int ceil = ((int) Math.ceil((double) (((float) cMCutActivity.binding.controlsLayout.getWidth()) / f))) + 1;
                for (int i2 = 0; i2 < ceil; i2++) {
                    ThumbnailView thumbnailView = new ThumbnailView(cMCutActivity);
                    thumbnailView.setLayoutParams(new LinearLayout.LayoutParams((int) f, ViewGroup.LayoutParams.MATCH_PARENT));
                    cMCutActivity.binding.controlsLayout.addView(thumbnailView);
                }
                // A loader cancelled meanwhile gets no load request, and the empty views remain.
                if (!cMCutActivity.clipLoader.cancelled) {
                    long j = mediaItem.durationUs;
                    long j2 = ((long) ceil);
                    // Frame interval is duration over view count; e.g. 12000000 / 6 = 2000000. The
                    // count is at least 1, so this never divides by zero.
                    long j3 = j / j2;
                    try {
                        cMCutActivity.clipLoader.load(0, j, j3);
                        return;
                    } catch (RejectedExecutionException unused) {
                        return;
                    }
                }
                return;
            default:
                this.activity.finish();
                return;
        }
    }
}
