/*
 * Wraps a native cartoon-style face library loaded from "timecutcv". createApp returns a native
 * handle as a long, and that handle is passed to model preparation, to each image call and finally
 * to destroyApp.
 */
package com.prilaren.jni;

import android.graphics.Bitmap;

public class ToonUtil {

    static {
        // Runs once when the class loads; if the library is missing, the class fails to load.
        System.loadLibrary("timecutcv");
    }

    public static long createApp() {
        return nativeCreateApp();
    }

    public static boolean destroyApp(long appPtr) {
        return nativeDestroyApp(appPtr);
    }

    public static boolean prepareToonModel(long appPtr, byte[] modelConfig, byte[] modelParams) {
        return nativePrepareToonModel(appPtr, modelConfig, modelParams);
    }

    public static Bitmap toonMe(long appPtr, Bitmap face) {
        // Always passes card index 0 to the native call.
        return nativeToonMe(appPtr, face, 0);
    }

    private static native long nativeCreateApp();

    private static native boolean nativeDestroyApp(long appPtr);

    private static native boolean nativePrepareToonModel(long appPtr, byte[] configDataPtr, byte[] paramsDataPtr);

    private static native Bitmap nativeToonMe(long appPtr, Bitmap face, int cardIndex);
}
