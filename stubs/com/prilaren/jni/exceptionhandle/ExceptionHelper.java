package com.prilaren.jni.exceptionhandle;

/**
 * Stand-in for the face detector's native library, which is not shipped: loading and releasing a
 * model do nothing, and a detection finds one face, the middle of the image (half its width and
 * height), in the layout that face.FaceDetector reads: the count, then per face its box (left,
 * top, right, bottom) and 106 landmark points as x,y pairs. Points 0 to 32 run along the jaw from
 * the box's top left down to its bottom middle and up to its top right, 33 to 103 lie on a grid
 * inside it, and 104 and 105, the eyes, are level, so the face's angle is 0.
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
        float left = width / 4.0f;
        float top = height / 4.0f;
        float faceWidth = width / 2.0f;
        float faceHeight = height / 2.0f;
        float[] result = new float[1 + 216];
        result[0] = 1;
        result[1] = left;
        result[2] = top;
        result[3] = left + faceWidth;
        result[4] = top + faceHeight;
        for (int i = 0; i < 106; i++) {
            float x;
            float y;
            if (i <= 32) {
                x = i / 32.0f;
                y = 1 - Math.abs(i - 16) / 16.0f;
            } else if (i <= 103) {
                x = 0.2f + 0.6f * ((i - 33) % 8) / 7.0f;
                y = 0.2f + 0.6f * ((i - 33) / 8) / 8.0f;
            } else {
                x = i == 104 ? 0.35f : 0.65f;
                y = 0.4f;
            }
            result[5 + i * 2] = left + x * faceWidth;
            result[6 + i * 2] = top + y * faceHeight;
        }
        return result;
    }

    /** Releases the model in the given slot. */
    public static void ll1l11lllll(int slot) {
    }
}
