/*
 * Wraps a native deflicker engine addressed by nativeHandle. The constructor creates the engine
 * from the frame width and height, pushFrame feeds timestamped frames, getFrame returns a
 * processed frame, the setters tune motion and blending options, and release frees the engine.
 * Every method except the constructor skips the native call when the handle is -1, the value
 * release leaves behind, so calls after release do nothing or return null.
 */
package com.weltetec.deflicker.df;

public class JDeFlicker{
    public long nativeHandle;


    static {
        // Runs once when the class is initialized; if the library cannot be found, an
        // UnsatisfiedLinkError surfaces at the first use of the class.
        System.loadLibrary("deflicker");
    }
    public JDeFlicker(int width, int height) {
        nativeHandle = nativeInit(width, height);
    }

    public final void pushFrame(long timestamp, byte[] nv21) {
        if (nativeHandle == -1) {
            return;
        }
        nativePushFrame(nativeHandle, timestamp, nv21, true);
    }

    public final byte[] getFrame() {
        if (nativeHandle == -1) {
            return null;
        }
        return nativeDeFlicker(nativeHandle);
    }

    public final void setGlobalMotionCompensate(boolean global) {
        if (nativeHandle == -1) {
            return;
        }
        nativeSetGlobalMotionCompensate(nativeHandle, global);
    }

    public final void setLocalMotionDetect(boolean local) {
        if (nativeHandle == -1) {
            return;
        }
        nativeSetLocalMotionDetect(nativeHandle, local);
    }

    public final void setBlendWithGT(float blendWithGT) {
        if (nativeHandle == -1) {
            return;
        }
        nativeSetBlendWithGT(nativeHandle, true, blendWithGT);
    }

    public final void release() {
        if (nativeHandle != -1) {
            nativeDestroy(nativeHandle);
            nativeHandle = -1;
        }
    }


    private native long nativeInit(int width, int height);
    private native void nativePushFrame(long handle, long timestamp, byte[] nv21, boolean bgr);
    private native byte[] nativeDeFlicker(long handle);
    private native void nativeSetGlobalMotionCompensate(long handle, boolean global);
    private native void nativeSetLocalMotionDetect(long handle, boolean local);
    private native void nativeSetBlendWithGT(long handle, boolean isVideoStabliz , float blendWithGT);
    private native void nativeDestroy(long handle);
}
