package app.videoexport;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import app.thumb2.Thumb;
import media.MediaMetadata;

/**
 * Background work on key frames and thumbs. kind 0 is an export's audio worker. kind 1 is KeyFrameCache's worker: it scans queued
 * clips until the queue stays empty for a second, filing each under keyFrameMap or, when it
 * cannot be scanned, unsupportedClips, and wakes the readers waiting on the cache's lock.
 * kind 3 lets a recycled thumb go of its bitmap, which stays in the thumb cache.
 */
public final class KeyFrameScanTask implements Runnable {
    public final Object target;
    public final int kind;

    public KeyFrameScanTask(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 0) {
            ((GlVideoExporter) target).encodeAudio();
            return;
        }
        if (kind == 3) {
            Thumb thumb = (Thumb) target;
            thumb.update(null, thumb.realTime, thumb.scale);
            return;
        }
        KeyFrameCache cache = (KeyFrameCache) target;
        cache.workerRunning = true;
        try {
            while (true) {
                MediaMetadata clip;
                try {
                    clip = cache.pendingClips.poll(1, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    return;
                }
                if (clip == null) {
                    return;
                }
                cache.queuedClips.add(clip);
                ArrayList<Long> keyFrames = cache.scanKeyFrames(clip);
                synchronized (cache.lock) {
                    if (keyFrames == null) {
                        cache.unsupportedClips.add(clip);
                    } else {
                        cache.keyFrameMap.put(clip, keyFrames);
                    }
                    cache.queuedClips.remove(clip);
                    cache.lock.notifyAll();
                }
            }
        } finally {
            cache.workerRunning = false;
        }
    }
}
