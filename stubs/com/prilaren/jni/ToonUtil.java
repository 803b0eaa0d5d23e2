package com.prilaren.jni;

import android.graphics.Bitmap;

/**
 * Stand-in for the toon model's native library ("timecutcv"), which is not shipped: no model is
 * prepared and toonMe gives no picture, so the cartoon job's own failure path runs.
 */
public class ToonUtil {

    /**
     * Returns a native handle. Pass it to the other calls and release it with destroyApp.
     */
    public static long createApp() {
        return nativeCreateApp();
    }

    public static boolean destroyApp(long appPtr) {
        return nativeDestroyApp(appPtr);
    }

    public static boolean prepareToonModel(long appPtr, byte[] modelConfig, byte[] modelParams) {
        return nativePrepareToonModel(appPtr, modelConfig, modelParams);
    }

    /**
     * Always passes 0 as cardIndex.
     */
    public static Bitmap toonMe(long appPtr, Bitmap face) {
        return nativeToonMe(appPtr, face, 0);
    }

    private static long nativeCreateApp() {
        return 0L;
    }

    private static boolean nativeDestroyApp(long appPtr) {
        return true;
    }

    private static boolean nativePrepareToonModel(long appPtr, byte[] configDataPtr, byte[] paramsDataPtr) {
        return false;
    }

    private static Bitmap nativeToonMe(long appPtr, Bitmap face, int cardIndex) {
        return null;
    }
}
