package com.weltetec.garlator.enhance.jni;

/**
 * Stand-in for the native image enhancer (a JNI library with its model runtime, not available
 * here): no model runs, so each frame comes back as it went in.
 */
public final class EnhanceNative {

    public EnhanceNative(byte[] modelData) {
    }

    /** Returns the pixels unchanged: without the native library there is no model to apply. */
    public byte[] enhance(byte[] pixels, int pixelFormat, int width, int height) {
        return pixels.clone();
    }

    public void destroy() {
    }
}
