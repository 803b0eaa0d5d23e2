/*
 * Treats a single still image as a timeless source: only time 0 yields a bitmap, every key-time
 * query answers 0, and the duration is Long.MAX_VALUE. init records the target area and
 * test-decodes once to report whether the image can be read. release resets the area so init may
 * run again.
 */
package app.thumb3;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.IOException;

import bitmaputil.BitmapUtil;

public final class BitmapThumbDecoder extends BaseThumbDecoder {

    public final String path;
    public final int mode;
    public final float aspectRatio;

    /**
     * -1 marks uninitialised; init refuses to run again while this is positive.
     */
    public int thumbArea = -1;

    public BitmapThumbDecoder(String path, int mode) {
        this.path = path;
        this.mode = mode;
        // Probed from the file when the decoder is built, before init.
        aspectRatio = BitmapUtil.probeAspectRatio(path);
    }

    @Override
    public long duration() {
        return Long.MAX_VALUE;
    }

    @Override
    public Bitmap frameAt(long realTime) {
        Bitmap bmp = null;
        // Any non-zero time is only logged and answered with null.
        if (realTime != 0) {
            Log.e(tag, "extractFrame: fakeS->0 frameT->" + realTime);
        } else {
            bmp = extractBitmap();
        }
        return bmp;
    }

    @Override
    public long firstKeyTime() {
        return 0;
    }

    @Override
    public float getAspectRatio() {
        return aspectRatio;
    }

    @Override
    public long ceilKeyTime(long realTime) {
        return 0;
    }

    @Override
    public long floorKeyTime(long realTime) {
        return 0;
    }

    @Override
    public boolean reachesEnd(long realTime) {
        // Every non-negative time counts as past the end, since the image is one frame at 0.
        return realTime >= 0;
    }

    @Override
    public boolean reachesLastKey(long realTime) {
        return realTime >= 0;
    }

    @Override
    public long nextKeyTime(long realTime) {
        return 0;
    }

    @Override
    public long prevKeyTime(long realTime) {
        return 0;
    }

    @Override
    public void release() {
        thumbArea = -1;
    }

    @Override
    public boolean init(int targetArea) {
        if (thumbArea > 0) {
            throw new IllegalStateException("has initialized before.");
        }
        if (targetArea > 0) {
            thumbArea = targetArea;
            Bitmap bitmap = extractBitmap();
            boolean extracted = bitmap != null;
            // The test bitmap only proves decoding works, so it is recycled immediately.
            if (bitmap != null) {
                BitmapUtil.recycle(bitmap);
            }
            return extracted;
        } else {
            return false;
        }
    }

    public final Bitmap extractBitmap() {
        String filePath = path;
        Bitmap result = null;
        // Mode 0 uses the unchecked extractor, and mode 1 logs an IOException and returns null.
        // Any other mode returns null.
        if (mode == 0) {
            result = BitmapUtil.extractFrame(filePath, thumbArea, false);
        } else if (mode == 1) {
            try {
                result = BitmapUtil.extractFrameChecked(filePath, thumbArea, false);
            } catch (IOException e) {
                Log.e("BitmapUtil", "doExtract: ", e);
            }
        }

        return result;
    }
}
