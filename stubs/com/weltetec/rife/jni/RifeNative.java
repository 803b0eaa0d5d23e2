package com.weltetec.rife.jni;

import com.weltetec.rife.data.RifeCalResult;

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

    /** Takes a frame of a pair; with no model loaded nothing keeps it. */
    public void setRGBData(byte[] rgb, int width, int height, boolean sizeChanged, boolean flip) {
    }

    /** No model, so no pair is ever ready. */
    public boolean checkDataVaild() {
        return false;
    }

    /** No model, so no frame: the id is -1. */
    public RifeCalResult calcRifeResult() {
        RifeCalResult result = new RifeCalResult();
        result.resultId = -1;
        return result;
    }
}
