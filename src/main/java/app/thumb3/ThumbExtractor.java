/*
 * Contract for thumbnail extractors: init once with a target area, then fill caller lists with
 * key-frame or gap-sampled frames, query duration and release.
 */
package app.thumb3;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import java.util.List;

public interface ThumbExtractor {
    /**
     * @param targetArea container area, for decode the thumb.
     */
    boolean init(int targetArea);

    /**
     * BaseThumbExtractor requires ret empty, start not after end and g positive, throwing
     * IllegalArgumentException otherwise.
     */
    void extractKeys(@NonNull List<ExtractedKeyItem> ret,
                     long start, long end, long g, KeyFrameListener callback);

    void extractAccurate(@NonNull List<ExtractedAccurateItem> ret,
                         long start, long end, long g, AccurateFrameListener callback);

    long duration();

    void release();

    /**
     * Empty marker; BaseThumbExtractor casts a non-null one to a check type, so implementations
     * must also be that type.
     */
    interface KeyFrameListener {}

    interface AccurateFrameListener {}

    /**
     * frame is null and quality 0 for a time the listener marked pending.
     */
    final class ExtractedKeyItem {
        public final Bitmap frame;
        public final long frameT;
        public final float quality;

        public ExtractedKeyItem(Bitmap frame, long frameT, float quality) {
            this.frame = frame;
            this.frameT = frameT;
            this.quality = quality;
        }

        @Override
        public String toString() {
            return "ExtractedKeyItem{" +
                    "frame=" + frame +
                    ", frameT=" + frameT +
                    '}';
        }
    }

    final class ExtractedAccurateItem {
        public final Bitmap frame;
        public final long frameT;
        /**
         * forT is the requested sample time and frameT the key time of the decoded frame. Items
         * may share one bitmap, so recycling it affects them all.
         */
        public final long forT;
        public final float quality;

        public ExtractedAccurateItem(Bitmap frame, long frameT, long forT, float quality) {
            this.frame = frame;
            this.frameT = frameT;
            this.forT = forT;
            this.quality = quality;
        }

        @Override
        public String toString() {
            return "ExtractedAccurateItem{" +
                    "frame=" + frame +
                    ", frameT=" + frameT +
                    ", forT=" + forT +
                    '}';
        }
    }
}
