/*
 * Builds a video clip's renderer positioned at one timeline time, renders it once, and then
 * releases the caller's semaphore.
 */
package app.clip.holder;

import app.bramevik.GlRenderer;
import app.timeline.callback.HandlerHost;

import java.util.concurrent.Semaphore;

public final class VideoFrameTask implements Runnable {
    public final VideoHolder videoHolder;
    public final Semaphore semaphore;
    public final long timeUs;
    public final HandlerHost player;

    public VideoFrameTask(VideoHolder videoHolder, Semaphore semaphore,
                          long timeUs, HandlerHost player) {
        this.videoHolder = videoHolder;
        this.semaphore = semaphore;
        this.timeUs = timeUs;
        this.player = player;
    }

    @Override
    public final void run() {
        // Without metadata only the permit is released, so the waiter is freed either way.
        if (videoHolder.metaData == null) {
            semaphore.release();
        } else {
            int[] videoSize = videoHolder.calcLimitedSize(videoHolder.metaData.getDisplayWidth(), videoHolder.metaData.getDisplayHeight());
            GlRenderer videoFrame = new GlRenderer(videoHolder.metaData, videoSize[0] * videoSize[1]);
            videoFrame.setInputTransform(videoHolder.getCropRect());
            // The timeline time is mapped to the source's time before seeking. The renderer has
            // already been given the product of the two limited dimensions and the clip's crop
            // transform.
            videoFrame.seekTo(videoHolder.mapToResTime(timeUs), false, true);
            videoHolder.initRenderer(player.getFrameSource(), videoFrame);
            videoHolder.initGlRes(player.getFrameSource());
            videoHolder.detachGlRes(true);
            semaphore.release();
        }
    }
}
