package com.prilaren.jni.exceptionhandle;

/**
 * Stand-in for the face detector's native library, which is not shipped: loading and releasing a
 * model do nothing, and a detection finds no face (a result holding a count of 0).
 */
public final class ExceptionHelper {

    private ExceptionHelper() {
    }

    /** Loads model weights and bins into the given slot. */
    public static void l111lll1lll(byte[] weights, byte[] bins, int slot) {
    }

    /** Detects faces in an image; the result starts with the face count. */
    public static float[] ll1l1lll11l(byte[] image, int length, int width, int height, int format, int maxSize,
                                      int flags, int rotation) {
        return new float[1];
    }

    /** Releases the model in the given slot. */
    public static void ll1l11lllll(int slot) {
    }
}
