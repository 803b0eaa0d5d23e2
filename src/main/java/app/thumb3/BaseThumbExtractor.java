/*
 * Extracts thumbnail frames across a time range from a decoder that every method casts to
 * SimpleFFThumbDecoder. extractKeys hops from key frame to key frame, each hop aiming at the next
 * point of a gap grid anchored at start. extractAccurate emits one item per grid point, sharing a
 * decoded bitmap among the points within one key frame. Both fill an empty caller list. A non-null
 * listener is cast to a check type that reports cancellation, marks pending times and receives new
 * items in batches.
 */
package app.thumb3;

import android.graphics.Bitmap;
import android.util.Log;

import androidx.annotation.NonNull;

import com.prilaren.vavcomposition.thumb.extractor.simpleDecoder.SimpleFFThumbDecoder;

import java.util.List;

import app.thumb2.ClipLoader.ThumbTask.AccurateFrameCheck;
import app.thumb2.ClipLoader.ThumbTask.CancellableCheck;
import app.thumb2.ClipLoader.ThumbTask.KeyFrameCheck;
import app.thumbdecoder.ThumbDecoder;
import gammamath.Logger2;

/**
 * Thumb extractor backed by a {@link SimpleFFThumbDecoder}.
 */
public abstract class BaseThumbExtractor implements ThumbExtractor {

    public final ThumbDecoder decoder;
    public final Bitmap.Config pixelConfig;
    public final String tag = getClass().getSimpleName();

    public BaseThumbExtractor(ThumbDecoder decoder, Bitmap.Config pixelConfig) {
        this.decoder = decoder;
        this.pixelConfig = pixelConfig;
    }

    @Override
    public boolean init(int targetArea) {
        // Re-initialising throws. A non-positive area is only logged and reported as false,
        // leaving the decoder untouched.
        if (((SimpleFFThumbDecoder) decoder).isInitialized()) {
            throw new IllegalStateException("has initialized");
        } else if (targetArea <= 0) {
            Log.e(tag, "init: thumbArea->" + targetArea);
            return false;
        }

        System.currentTimeMillis();
        boolean initialized = ((SimpleFFThumbDecoder) decoder).init(targetArea, pixelConfig);
        return initialized;
    }

    @Override
    public void extractKeys(@NonNull List<ExtractedKeyItem> ret,
                            final long start, final long end, long accurateGapUs, KeyFrameListener callback2) {
        // Batch indices sent to the listener count from the list's start, so the list must arrive
        // empty for them to line up.
        if (!ret.isEmpty()) {
            throw new IllegalArgumentException("ret should be an empty list.");
        }
        if (start > end || accurateGapUs <= 0) {
            throw new IllegalArgumentException("s->" + start + " e->" + end
                    + " g->" + accurateGapUs + " no->" + 1);
        }

        long extracted = start;
        // Index of the last item already sent to the listener, -1 when none has been.
        int lastListIndex = -1;
        System.currentTimeMillis();
        long keyT = ((SimpleFFThumbDecoder) decoder).seekTo(start, 2);

        // Cancellation is polled once per key frame. If the first seek lands at or past end, the
        // list stays empty and no listener call is made.
        while ((callback2 == null || !((KeyFrameCheck) callback2).isCancelled()) && keyT < end) {
            ExtractedKeyItem item;

            // A time the listener marks pending gets a placeholder with no bitmap and quality 0,
            // skipping the seek and decode.
            if (callback2 == null || !((KeyFrameCheck) callback2).isPending(keyT)) {
                ((SimpleFFThumbDecoder) decoder).seekTo(keyT, 0);
                Bitmap b = ((SimpleFFThumbDecoder) decoder).decodeFrame();
                item = new ExtractedKeyItem(
                        b, keyT, defaultQuality());
            } else {
                item = new ExtractedKeyItem(
                        null, keyT, 0);
            }
            ret.add(item);

            if (keyT < ((SimpleFFThumbDecoder) decoder).lastKeyFrameTime()) {
                // next sample time: the first multiple of the gap after the current key frame
                double gap = accurateGapUs;
                // Rounds up to the grid. With extracted 3000, gap 1000 and keyT 5200, ceil(2.2) is
                // 3, giving 6000. keyT 5000 would give exactly 5000, which the next check bumps to
                // 6000 so the search moves past the current key.
                extracted = (long) (Math.ceil((keyT - extracted) * 1.0 / gap) * gap + extracted);
                if (extracted == keyT) {
                    extracted += accurateGapUs;
                }
                keyT = ((SimpleFFThumbDecoder) decoder).keyFrameAtOrAfter(extracted);

                // Requiring strict progress keeps the loop from revisiting one key frame forever.
                if (!(keyT > item.frameT)) {
                    throw new RuntimeException(item.frameT + " " + keyT);
                }

                if (callback2 != null) {
                    // The next key frame is past end, so the unreported items go out as the final
                    // batch.
                    if (keyT >= end) {
                        lastListIndex = appendLastFrame(ret, lastListIndex, callback2, start);
                    } else if ((ret.size() - 1 - lastListIndex) % 1 == 0) {
                        int count = ret.size() - 1 - lastListIndex;
                        ((KeyFrameCheck) callback2).onBatch(ret, lastListIndex + 1, count, false);
                        lastListIndex = ret.size() - 1;
                    }
                }
            } else {
                // The item just added is at the last key frame; it is flushed as the final batch.
                appendLastFrame(ret, lastListIndex, callback2, start);
                break;
            }
        }
    }

    @Override
    public void extractAccurate(@NonNull List<ExtractedAccurateItem> ret,
                                long start, long end, long g, AccurateFrameListener callback2) {
        if (!ret.isEmpty()) {
            throw new IllegalArgumentException("ret should be an empty list.");
        }
        if (start > end || g <= 0) {
            String fakeS = "s->" + start + " e->" + end + " g->" + g + " no->" + 1;
            throw new IllegalArgumentException(fakeS);
        }

        System.currentTimeMillis();
        System.currentTimeMillis();
        long extracted = start;
        int lastListIndex = -1;
        long keyT = ((SimpleFFThumbDecoder) decoder).seekTo(start, 5);
        whileStart:
        while ((callback2 == null || !((CancellableCheck) callback2).isCancelled()) && extracted < end) {
            // Before the last key frame, targets are emitted until one passes keyT, then the
            // decoder seeks again. At the last key frame, every remaining target shares one
            // decode.
            if (!((SimpleFFThumbDecoder) decoder).isAtLastKeyFrame()) {
                // Decoded by the first non-pending target and reused for later ones, so several
                // items can hold the same bitmap.
                Bitmap b = null;
                while (true) {
                    boolean cancelled = callback2 != null && ((CancellableCheck) callback2).isCancelled();
                    // With start 0, g 1000 and keyT 1500, targets 0 and 1000 use this frame, while
                    // 2000 passes keyT and triggers a seek to 2000. Cancellation also lands here,
                    // seeking once before the outer check ends the loop.
                    if (cancelled || extracted >= end || extracted > keyT) {
                        if (extracted >= end) {
                            return;
                        }
                        // passed the current key frame: seek to the next one and start over
                        System.currentTimeMillis();
                        long prevKeyT = keyT;
                        keyT = ((SimpleFFThumbDecoder) decoder).seekTo(extracted, 4);
                        // The supplier's value is whether the new keyT exceeds the previous one.
                        Logger2.assertTrue(new TimeRangeLabel(keyT, prevKeyT, 1));
                        continue whileStart;
                    }
                    ExtractedAccurateItem item;
                    if (callback2 == null || !((AccurateFrameCheck) callback2).isPending(
                            extracted, keyT)) {
                        if (b == null) {
                            b = ((SimpleFFThumbDecoder) decoder).decodeFrame();
                        }
                        item = new ExtractedAccurateItem(b, keyT, extracted, defaultQuality());
                    } else {
                        item = new ExtractedAccurateItem(null, keyT, extracted, 0);
                    }
                    ret.add(item);
                    extracted += g;

                    if (callback2 != null) {
                        // Any size modulo 1 is 0, so every new item is reported alone at once.
                        if (ret.size() % 1 == 0
                                || extracted >= end) {
                            int count = ret.size() - 1 - lastListIndex;
                            ((AccurateFrameCheck) callback2).onBatch(ret, lastListIndex + 1, count);
                            lastListIndex = ret.size() - 1;
                        }
                    }
                }
            } else {
                Bitmap b = null;
                for (; extracted < end; extracted += g) {
                    ExtractedAccurateItem item;
                    if (callback2 == null || !((AccurateFrameCheck) callback2).isPending(extracted, keyT)) {
                        if (b == null) {
                            b = ((SimpleFFThumbDecoder) decoder).decodeFrame();
                        }
                        item = new ExtractedAccurateItem(b, keyT, extracted, defaultQuality());
                    } else {
                        item = new ExtractedAccurateItem(null, keyT, extracted, 0);
                    }
                    ret.add(item);
                }
                if (callback2 != null) {
                    int count = ret.size() - 1 - lastListIndex;
                    ((AccurateFrameCheck) callback2).onBatch(ret, lastListIndex + 1, count);
                }
                break;
            }
        }
    }

    /**
     * Sends the final batch and returns the new last-reported index; with no listener it does
     * nothing and returns lastListIndex unchanged. With an empty list it instead seeks to start,
     * decodes one frame stamped with the decoder's current time and reports it through onFrame.
     */
    public final int appendLastFrame(@NonNull List<ExtractedKeyItem> ret,
                                     int lastListIndex, KeyFrameListener callback2, long start) {
        if (callback2 != null) {
            if (ret.size() == 0) {
                ((SimpleFFThumbDecoder) decoder).seekTo(start, 0);
                ret.add(new ExtractedKeyItem(((SimpleFFThumbDecoder) decoder).decodeFrame(), 
                        ((SimpleFFThumbDecoder) decoder).currentTime(), defaultQuality()));
                ((KeyFrameCheck) callback2).onFrame(ret.get(0));
                lastListIndex = 0;
            } else {
                int count = ret.size() - 1 - lastListIndex;
                ((KeyFrameCheck) callback2).onBatch(ret, lastListIndex + 1, count, true);
                lastListIndex = ret.size() - 1;
            }
        }
        return lastListIndex;
    }

    public final float defaultQuality() {
        return ((SimpleFFThumbDecoder) decoder).params.scale;
    }

    @Override
    public long duration() {
        return ((SimpleFFThumbDecoder) decoder).getDuration();
    }

    @Override
    public void release() {
        ((SimpleFFThumbDecoder) decoder).release();
    }

}
