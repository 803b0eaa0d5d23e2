/*
 * Bundles a video frame decoder, an unbounded queue of seek requests, a worker thread and playback
 * state, and forwards progress to a listener.
 */
package media.worker;

import rife.CallbackAdapter;

import app.decode2.VideoFrameDecoder;
import seek.SeekRequest;

import java.util.concurrent.LinkedBlockingQueue;

public final class FrameQueueWorker {

    public long lastPts = -1;
    public long startTime;
    public boolean paused = false;
    public Thread worker;
    public volatile boolean stopped;
    public VideoFrameDecoder source;
    public LinkedBlockingQueue<SeekRequest> frameQueue;
    public Listener listener;

    public FrameQueueWorker(VideoFrameDecoder decoder) {
        source = decoder;
        frameQueue = new LinkedBlockingQueue<>();
    }

    public interface Listener {
    }

    /**
     * Does nothing once stopped is set. Otherwise the listener must be a CallbackAdapter, because
     * it is cast before onProgress receives startTime and cur.
     */
    public final void reportProgress(long cur) {
        if (stopped) return;
        if (listener != null) {
            ((CallbackAdapter) listener).onProgress(startTime, cur);
        }
    }
}
