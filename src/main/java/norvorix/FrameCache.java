/*
 * Keeps versions of one video keyed by frame rate, with the source stored under its own rate by
 * the constructor. currentIndex selects the entry that getCurrentFrame returns, while getMetadata
 * always reads the source entry.
 */
package norvorix;

import com.weltetec.garlator.compatibility.entity.CMFrameCvModel;

import java.util.HashMap;

import media.MediaMetadata;

public final class FrameCache {
    public HashMap frames = new HashMap();
    public int frameRate;
    public int currentIndex;
    public int baseIndex;

    public FrameCache(MediaMetadata mediaItem) {
        // The cast truncates, so 29.97 becomes 29. A rate below 1 truncates to 0 and falls back to
        // 30.
        this.frameRate = (int) mediaItem.frameRate;
        if (this.frameRate == 0) {
            this.frameRate = 30;
        }
        this.currentIndex = this.frameRate;
        this.baseIndex = this.frameRate;
        cacheFrame(mediaItem, this.frameRate, -1);
    }

    public final void cacheFrame(MediaMetadata mediaItem, int frameRate, int bitRate) {
        // The first entry per key wins, and a repeat call leaves the stored model unchanged.
        if (!this.frames.containsKey(Integer.valueOf(frameRate))) {
            this.frames.put(Integer.valueOf(frameRate), new CMFrameCvModel(mediaItem, System.currentTimeMillis(), frameRate, bitRate));
        }
    }

    public final CMFrameCvModel getCurrentFrame() {
        // Returns null when nothing is cached under currentIndex.
        return (CMFrameCvModel) this.frames.get(Integer.valueOf(this.currentIndex));
    }

    public final boolean isAtFrameRate() {
        return this.currentIndex == this.frameRate;
    }

    public final MediaMetadata getMetadata() {
        return ((CMFrameCvModel) this.frames.get(Integer.valueOf(this.frameRate))).getMediaMetadata();
    }
}
