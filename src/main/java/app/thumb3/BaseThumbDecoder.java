package app.thumb3;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import java.util.List;

import app.thumb2.ClipLoader.ThumbTask.AccurateFrameCheck;
import app.thumb2.ClipLoader.ThumbTask.CancellableCheck;
import app.thumb2.ClipLoader.ThumbTask.KeyFrameCheck;

/**
 * A thumb extractor over a source that can give a frame at a key time and tell its key times
 * apart. Key extraction takes one frame per key frame, no closer than the gap; accurate
 * extraction gives every sampled time the frame of the key at or before it, decoding each key
 * once.
 */
public abstract class BaseThumbDecoder implements ThumbExtractor {
    public final String tag = getClass().getSimpleName();

    public abstract Bitmap frameAt(long realTime);

    public abstract long firstKeyTime();

    public abstract float getAspectRatio();

    public abstract long ceilKeyTime(long realTime);

    public abstract long floorKeyTime(long realTime);

    public abstract boolean reachesEnd(long realTime);

    public abstract boolean reachesLastKey(long realTime);

    public abstract long nextKeyTime(long realTime);

    public abstract long prevKeyTime(long realTime);

    @Override
    public void extractKeys(@NonNull List<ExtractedKeyItem> ret, long start, long end, long g,
                            KeyFrameListener callback) {
        if (!ret.isEmpty()) {
            throw new IllegalArgumentException("ret should be an empty list.");
        }
        if (start > end || g <= 0) {
            throw new IllegalArgumentException("s->" + start + " e->" + end + " g->" + g);
        }
        KeyFrameCheck check = (KeyFrameCheck) callback;
        long keyT = floorKeyTime(start);
        while ((check == null || !check.isCancelled()) && keyT < end) {
            boolean pending = check != null && check.isPending(keyT);
            ret.add(new ExtractedKeyItem(pending ? null : frameAt(keyT), keyT, pending ? 0 : 1f));
            // The next key at least a gap after this one; the last key ends the run.
            long next = reachesLastKey(keyT) ? end : ceilKeyTime(keyT + g);
            boolean last = next <= keyT || next >= end;
            if (check != null) {
                if (ret.size() == 1 && last) {
                    check.onFrame(ret.get(0));
                } else {
                    check.onBatch(ret, ret.size() - 1, 1, last);
                }
            }
            if (last) {
                break;
            }
            keyT = next;
        }
    }

    @Override
    public void extractAccurate(@NonNull List<ExtractedAccurateItem> ret, long start, long end, long g,
                                AccurateFrameListener callback) {
        if (!ret.isEmpty()) {
            throw new IllegalArgumentException("ret should be an empty list.");
        }
        if (start > end || g <= 0) {
            throw new IllegalArgumentException("s->" + start + " e->" + end + " g->" + g);
        }
        AccurateFrameCheck check = (AccurateFrameCheck) callback;
        long decodedKey = Long.MIN_VALUE;
        Bitmap frame = null;
        for (long t = start; t < end && (check == null || !((CancellableCheck) check).isCancelled()); t += g) {
            long keyT = floorKeyTime(t);
            ExtractedAccurateItem item;
            if (check != null && check.isPending(t, keyT)) {
                item = new ExtractedAccurateItem(null, keyT, t, 0);
            } else {
                if (keyT != decodedKey) {
                    frame = frameAt(keyT);
                    decodedKey = keyT;
                }
                item = new ExtractedAccurateItem(frame, keyT, t, 1f);
            }
            ret.add(item);
            if (check != null) {
                check.onBatch(ret, ret.size() - 1, 1);
            }
        }
    }
}
