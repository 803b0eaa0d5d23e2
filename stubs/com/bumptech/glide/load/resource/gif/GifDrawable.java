package com.bumptech.glide.load.resource.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;

/**
 * Replacement for Glide's GifDrawable (served only as an AAR): shows the first frame and knows the frame count
 * from the GIF's image descriptors; start and stop only mark it running.
 */
public class GifDrawable extends BitmapDrawable implements Animatable {
    private final int mFrameCount;
    private int mLoopCount;
    private boolean mRunning;

    public GifDrawable(Resources res, Bitmap firstFrame, byte[] data) {
        super(res, firstFrame);
        int frames = 0;
        int pos = 13;
        if (data.length > 10 && (data[10] & 0x80) != 0) {
            pos += 3 << ((data[10] & 7) + 1);
        }
        while (pos < data.length && data[pos] != 0x3B) {
            if (data[pos] == 0x21) {
                pos += 2;
            } else if (data[pos] == 0x2C && pos + 9 < data.length) {
                frames++;
                int packed = data[pos + 9] & 0xff;
                pos += 10 + ((packed & 0x80) != 0 ? 3 << ((packed & 7) + 1) : 0) + 1;
            } else {
                break;
            }
            // Skip the data sub-blocks, each led by its size, up to the empty one.
            while (pos < data.length && data[pos] != 0) {
                pos += (data[pos] & 0xff) + 1;
            }
            pos++;
        }
        mFrameCount = Math.max(1, frames);
    }

    public static boolean isGif(byte[] data) {
        return data.length >= 6 && data[0] == 'G' && data[1] == 'I' && data[2] == 'F' && data[3] == '8';
    }

    public int getFrameCount() {
        return mFrameCount;
    }

    public void setLoopCount(int loopCount) {
        mLoopCount = loopCount;
    }

    @Override
    public void start() {
        mRunning = true;
    }

    @Override
    public void stop() {
        mRunning = false;
    }

    @Override
    public boolean isRunning() {
        return mRunning;
    }
}
