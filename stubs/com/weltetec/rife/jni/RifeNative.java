package com.weltetec.rife.jni;

/**
 * Stand-in for the native RIFE frame interpolator (a JNI library that is not available here): a
 * model never loads, so no frame is interpolated and callers keep their plain decoded frames.
 */
public final class RifeNative {

    public RifeNative(int gpuId, boolean tta, boolean uhd) {
    }

    /** Loads no model: the native library is not there. */
    public boolean initMode(String modelPath, String paramPath, String a, String b, String c, String d) {
        return false;
    }

    public void destroy() {
    }
}
