package com.bumptech.glide.integration.webp.decoder;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * Replacement for Glide's WebP integration drawable (served only as an AAR): shows the first frame and knows the
 * frame count from the file's ANMF chunks.
 */
public class WebpDrawable extends BitmapDrawable {
    private final int mFrameCount;
    private int mLoopCount;

    public WebpDrawable(Resources res, Bitmap firstFrame, byte[] data) {
        super(res, firstFrame);
        int frames = 0;
        // RIFF header (12 bytes), then chunks: 4-byte tag, 4-byte little-endian size, data padded to even.
        for (int pos = 12; pos + 8 <= data.length; ) {
            int size = (data[pos + 4] & 0xff) | (data[pos + 5] & 0xff) << 8 | (data[pos + 6] & 0xff) << 16 | (data[pos + 7] & 0xff) << 24;
            if (data[pos] == 'A' && data[pos + 1] == 'N' && data[pos + 2] == 'M' && data[pos + 3] == 'F') {
                frames++;
            }
            if (size < 0) {
                break;
            }
            pos += 8 + size + (size & 1);
        }
        mFrameCount = Math.max(1, frames);
    }

    public static boolean isWebp(byte[] data) {
        return data.length >= 12 && data[0] == 'R' && data[1] == 'I' && data[2] == 'F' && data[3] == 'F'
                && data[8] == 'W' && data[9] == 'E' && data[10] == 'B' && data[11] == 'P';
    }

    public int getFrameCount() {
        return mFrameCount;
    }

    public void setLoopCount(int loopCount) {
        mLoopCount = loopCount;
    }
}
