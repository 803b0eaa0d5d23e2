package com.prilaren.jni.segment;

import android.graphics.Bitmap;

/**
 * Stand-in for the native person-segmentation library, which is not shipped: no model can be
 * created, so a cutout is never made and callers fall back to having none.
 */
public final class SegmentHelper {

    private SegmentHelper() {
    }

    public static long nativeCreateSegModel(int modelType, byte[] modelData) {
        throw new IllegalStateException("segmentation library not available");
    }

    public static void nativeApplySegModel2(long handle, Bitmap src, int srcWidth, int srcHeight, int pixelFormat,
                                            Bitmap dst, int dstWidth, int dstHeight, int[] params, boolean flag) {
        throw new IllegalStateException("segmentation library not available");
    }

    public static void nativeDestroySegModel(long handle) {
    }
}
