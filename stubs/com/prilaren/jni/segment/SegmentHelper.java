package com.prilaren.jni.segment;

import android.graphics.Bitmap;

/**
 * Stand-in for the native person-segmentation library, which is not shipped: no model runs. A
 * model is "created" from the data that the caller read (the handle only says that one exists),
 * and a cutout keeps the whole source: the mask written into dst is the source, made opaque.
 */
public final class SegmentHelper {

    private SegmentHelper() {
    }

    public static long nativeCreateSegModel(int modelType, byte[] modelData) {
        return modelType;
    }

    public static void nativeApplySegModel2(long handle, Bitmap src, int srcWidth, int srcHeight, int pixelFormat,
                                            Bitmap dst, int dstWidth, int dstHeight, int[] params, boolean flag) {
        int width = Math.min(srcWidth, dstWidth);
        int height = Math.min(srcHeight, dstHeight);
        int[] pixels = new int[width * height];
        src.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] |= 0xFF000000;
        }
        dst.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    public static void nativeDestroySegModel(long handle) {
    }
}
