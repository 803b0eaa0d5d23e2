/*
 * Runnable with two jobs on the convert-and-cut activity: id 0 finishes it, and any other id
 * rebuilds the thumbnail strip. The rebuild releases resources and stops if the video info is
 * invalid. It then requests a frame extractor for the video, routes its callbacks through selector
 * 22, and adds enough thumbnail views to cover the strip's width. Unless the extractor has already
 * loaded, it finally asks for frames spread evenly over the duration.
 */
package app.videoconvert;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.weltetec.garlator.activity.videoconvert.VideoConvertCutActivity;

import app.callbacks.CallbackRouter;
import app.thumb.SystemUtils;
import app.timeline3.ThumbnailView;

public final class VideoCutTask implements Runnable {
    public final int id;

    public final VideoConvertCutActivity activity;

    public VideoCutTask(VideoConvertCutActivity activity, int id) {
        this.id = id;
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (id == 0) {
            activity.finish();
        } else {
            activity.releaseResources();
            if (!activity.videoInfo.isValid()) return;
            activity.frameExtractor = activity.thumbnailLoader.requestByItem(activity.videoInfo);
            activity.frameExtractor.setCallback(new CallbackRouter(activity, 22));
            // A strip height of 0, for example before layout, falls back to 63 dp.
            int height = ((LinearLayout) activity.binding.eighthDivider).getHeight();
            // 缩略图高度
            float thumbnailWidth = (height == 0 ? SystemUtils.dpToPx(63.0F) : height) * 1.0F * activity.videoInfo.getDisplayWidth() / activity.videoInfo.getDisplayHeight();
            // The width keeps the display aspect: a 100 px high strip and a 1920x1080 video give
            // about 177.8 px. A 1000 px wide strip then needs ceil(5.62) + 1 = 7 views.
            int num = (int) Math.ceil(((LinearLayout) activity.binding.eighthDivider).getWidth() / thumbnailWidth) + 1;
            for (int i = 0; i < num; i++) {
                ThumbnailView view = new ThumbnailView(activity);
                // Each view is thumbnailWidth truncated to an int and fills the strip's height.
                view.setLayoutParams(new LinearLayout.LayoutParams((int) thumbnailWidth, ViewGroup.LayoutParams.MATCH_PARENT));
                ((LinearLayout) activity.binding.eighthDivider).addView(view);
            }
            if (activity.frameExtractor.loaded) return;
            // The interval is the duration split over the view count, so 7,000,000 us over 7 views
            // gives 1,000,000 us. A zero interval, as with a duration shorter than the view count,
            // skips loading, and load errors are ignored.
            long frameDuration = activity.videoInfo.durationUs / num;
            if (frameDuration != 0L) {
                try {
                    activity.frameExtractor.load(0L, activity.videoInfo.durationUs, frameDuration);
                } catch (Exception ignored) {
                }
            }
        }
    }
}
