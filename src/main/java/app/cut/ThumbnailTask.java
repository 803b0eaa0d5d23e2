/*
 * For type 0, fills the cut screen's thumbnail bar; any other type just finishes the activity.
 * Type 0 clears old thumbnails, gets a ClipLoader for the media, and adds enough equal-width
 * ThumbnailView cells to cover the bar. It then asks the loader for the range 0 to the duration,
 * stepped by the duration divided by the cell count.
 */
package app.cut;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.weltetec.garlator.activity.cut.CutActivity;

import app.callbacks.CallbackRouter;
import app.thumb.SystemUtils;
import app.thumb2.ClipLoader;
import app.timeline3.ThumbnailView;
import media.MediaMetadata;

public final class ThumbnailTask implements Runnable
{
    public final int type;
    public final CutActivity activity;
    
    public ThumbnailTask(final CutActivity activity, final int type) {
        this.type = type;
        this.activity = activity;
    }
    
    @Override
    public final void run() {
        switch (type) {
            default: {
                activity.finish();
                return;
            }
            case 0: {
                final CutActivity activity = this.activity;
                activity.clearThumbs();
                final MediaMetadata media = activity.metadata;
                // Invalid media or a zero duration leaves the bar empty.
                if (media.isValid() && media.durationUs != 0L) {
                    activity.clipLoader = activity.thumbManager.requestByItem(media);
                    activity.clipLoader.setCallback(new CallbackRouter(activity, 5));
                    final int height = activity.binding.thumbnailBar.getHeight();
                    // Width of one thumbnail cell, keeping the video's aspect ratio
                    final float n = (height == 0 ? SystemUtils.dpToPx(63.0f) : height) * 1.0f * media.getDisplayWidth() / media.getDisplayHeight();
                    // For example, a 1080-px bar with 60-px height and 1920 × 1080 video gives
                    // cells 106.67 px wide; 1080 / 106.67 = 10.1, ceil gives 11, and adding one
                    // gives 12.
                    final int n2 = (int)Math.ceil(activity.binding.thumbnailBar.getWidth() / n) + 1;
                    for (int k = 0; k < n2; ++k) {
                        final ThumbnailView view = new ThumbnailView(activity);
                        view.setLayoutParams(new LinearLayout.LayoutParams((int)n, ViewGroup.LayoutParams.MATCH_PARENT));
                        activity.binding.thumbnailBar.addView((View)view);
                    }
                    final ClipLoader loader = activity.clipLoader;
                    // A loader released while the cells were being added gets no load request.
                    if (loader.released) {
                        return;
                    }
                    final long durationUs = media.durationUs;
                    // For example, 10,000,000 µs over 12 cells gives a step of 833,333 µs. A
                    // duration shorter than the cell count gives a step of 0, and loading is
                    // skipped.
                    final long n3 = durationUs / n2;
                    if (n3 != 0L) {
                        // Exceptions from load are discarded, so a load failure does not reach the
                        // caller.
                        try {
                            loader.load(0L, durationUs, n3);
                        }
                        catch (Exception ex) {}
                    }
                }
            }
        }
    }
}
