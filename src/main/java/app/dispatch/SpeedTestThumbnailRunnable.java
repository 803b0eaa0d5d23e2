/*
 * For kind 0, rebuilds the thumbnail strip of VideoSpeedTestActivity. It clears the old views,
 * recycles the held thumbs and replaces the ClipLoader. It then fills the container with enough
 * equal-width ThumbnailViews to cover it and starts loading evenly spaced frames. The new loader
 * reports back through an EventRouter of kind 27 on the same activity. Any other kind finishes the
 * activity, which ClickDispatcher uses for the back button.
 */
package app.dispatch;

import android.util.Log;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.dispatch2.EventRouter;
import util.DensityUtil;
import app.thumb2.ClipLoader;
import app.thumb2.Thumb;
import app.timeline3.ThumbnailView;

import com.weltetec.garlator.test.VideoSpeedTestActivity;

import java.util.ArrayList;
import java.util.concurrent.RejectedExecutionException;

//
// Runnable for VideoSpeedTestActivity: kind 0 rebuilds the thumbnail strip
// and restarts thumbnail loading, any other kind finishes the activity.
//
public final class SpeedTestThumbnailRunnable
    implements Runnable {

    public final VideoSpeedTestActivity activity;

    @Override
    public final void run() {

        switch(kind) {

            case 0: {
            VideoSpeedTestActivity host = activity;
                // Detaches each child's thumb before the views are removed, so no ThumbnailView
                // still holds a thumb that is about to be recycled.
                for(int i = 0; i < host.binding.thumbContainer.getChildCount(); ++i) {
                    ThumbnailView view = (ThumbnailView)host.binding.thumbContainer.getChildAt(i);
                    view.setThumb(null);
                }

                host.binding.thumbContainer.removeAllViews();

                // Both lists are handed back to the executor and emptied. A
                // RejectedExecutionException stops the remaining recycling and clearing without
                // being reported.
                try {
                    for(Thumb thumb : (ArrayList<Thumb>) host.thumbnailList) {
                        host.executor.recycleThumb(thumb);
                    }

                    host.thumbnailList.clear();

                    for(Thumb thumb : (ArrayList<Thumb>) host.cursorListeners) {
                        host.executor.recycleThumb(thumb);
                    }

                    host.cursorListeners.clear();
                } catch(RejectedExecutionException ignored) {

                }

                // The old loader is released before a new one is requested. A failed release is
                // only logged, and the field is set to null either way.
                if(host.clipLoader != null) {
                    try {
                        host.clipLoader.release();
                    } catch(Exception e) {
                        Log.e(host.TAG, "release: ", e);
                    }

                    host.clipLoader = null;
                }

                host.clipLoader = host.executor.requestByItem(host.mediaInfo);
                host.clipLoader.setCallback(new EventRouter(host, 27));
                int height = host.binding.thumbContainer.getHeight();
                // An unmeasured container of height 0 falls back to 63 dp.
                if(height == 0) {
                    height = DensityUtil.dp2px(63.0F);
                }

                // Each thumb is as wide as one frame scaled to the strip height, and one extra
                // view covers the partial last slot. Example: a height of 126 px with 1920x1080
                // video gives a size of 224 px, so a 1000 px wide container needs 1 + ceil(4.46) =
                // 6 views.
                float size = height * 1.0F * host.mediaInfo.getWidth() / host.mediaInfo.getHeight();
                int count = 1 + (int)Math.ceil(host.binding.thumbContainer.getWidth() / size);

                for(int i = 0; i < count; ++i) {
                    ThumbnailView thumbnailView = new ThumbnailView(host);
                    thumbnailView.setLayoutParams(new LinearLayout.LayoutParams((int)size, ViewGroup.LayoutParams.MATCH_PARENT));
                    host.binding.thumbContainer.addView(thumbnailView);
                }

                ClipLoader loader = host.clipLoader;
                // Loads only when the loader has not loaded yet. Example: with count 6 and a
                // duration of 12,000,000 µs, frames are requested every 2,000,000 µs starting at
                // 0.
                if(!loader.loaded) {
                    long dur = host.mediaInfo.durationUs;
                    loader.load(0L, dur, dur / count);
                }

                break;
            }

            default: {
                activity.finish();
                break;
            }
        }
    }

    public final int kind;

    public SpeedTestThumbnailRunnable(VideoSpeedTestActivity host, int kind) {
        this.activity = host;
        this.kind = kind;
    }
}
