/*
 * Runs one of three blur screen steps, chosen by mode. Mode 0 opens the resolution overlay with a
 * ResolutionSelectListener. Mode 1 rebuilds the thumbnail strip and starts thumbnail loading over
 * the trimmed range. Other modes clear needsRefresh and show the preview; ResolutionSelectListener
 * hands mode 2 to startExport for this.
 */
package blur;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.weltetec.garlator.activity.blur.basic.BasicBlurActivity;

import app.callbacks.CallbackRouter;
import app.thumb.SystemUtils;
import app.thumb2.ClipLoader;
import app.timeline3.ThumbnailView;
import media.MediaMetadata;

public final class BlurSetupRunnable implements Runnable {

    public final BasicBlurActivity activity;
    public final int mode;

    public BlurSetupRunnable(final BasicBlurActivity activity, final int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0: {
                final BasicBlurActivity activity2 = activity;
                final int ZERO_VALUE = BasicBlurActivity.ZERO_VALUE;
                activity2.getOverlayView().setChooseResolutionViewListener(new ResolutionSelectListener(activity2));
                activity2.getOverlayView().refreshResolution();
                activity2.getOverlayView().show(false);
                return;
            }
            case 1: {
                final BasicBlurActivity activity2 = activity;
                final int ZERO_VALUE = BasicBlurActivity.ZERO_VALUE;
                // Old resources are released before a new loader is requested and stored as
                // mediaReader.
                activity2.releaseResources();
                ClipLoader loader;
                final MediaMetadata mediaInfo = activity2.cutConfig.callback;
                activity2.mediaReader = (loader = activity2.taskExecutor.requestByItem(mediaInfo));
                loader.setCallback(new CallbackRouter(activity2, 3));
                final int height = activity2.binding.actionBar.getHeight();
                // Each thumbnail is as tall as the bar and as wide as the video aspect ratio
                // requires. Before layout, a height of 0 falls back to 63 dp; for example, height
                // 126 with 1920x1080 gives 224 px.
                final float unitWidth = (height == 0 ? SystemUtils.dpToPx(63.0F) : height) * 1f * mediaInfo.getDisplayWidth() / mediaInfo.getDisplayHeight();
                // One extra thumbnail covers the partial slot: a 1000 px bar at 224 px gives
                // ceil(4.46) + 1 = 6.
                final int thumbCount = (int) Math.ceil(activity2.binding.actionBar.getWidth() / unitWidth) + 1;
                int i = 0;
                // Post-increment makes the loop add exactly thumbCount views.
                while (i++ < thumbCount) {
                    final View thumbnailView = new ThumbnailView(activity2);
                    thumbnailView.setLayoutParams(new LinearLayout.LayoutParams((int) unitWidth, ViewGroup.LayoutParams.MATCH_PARENT));
                    activity2.binding.actionBar.addView(thumbnailView);
                }
                loader = activity2.mediaReader;
                if (!loader.loaded) {
                    final long duration = activity2.endTime - activity2.beginTime;
                    final long interval = duration / thumbCount;
                    // A range shorter than thumbCount time units gives an interval of 0, and
                    // loading is skipped. A load that throws is dropped without notice.
                    if (interval != 0) {
                        try {
                            loader.load(activity2.beginTime, activity2.endTime, interval);
                        } catch (Exception e) {
                            return;
                        }
                    }
                }
                return;
            }
            default: {
                final BasicBlurActivity activity2 = activity;
                activity2.needsRefresh = false;
                activity2.showPreview();
            }
        }
    }
}
