/*
 * Wraps a native optical flow engine addressed by nativeHandle. setYData passes a Y plane with its
 * size and flags, checkDataValid and calcOpticalFlow query the engine, and release destroys it and
 * sets the handle to -1. The constructor loads the library and creates the engine in one step. If
 * the library is missing, it sets the handle to -1 and throws an IllegalStateException.
 */
package com.weltetec.offrame.player.opticalflow;

import com.weltetec.offrame.data.OFCalcResult;

public class OpticalFlowObj {

    public long nativeHandle;

    public OpticalFlowObj(boolean isFrontCamera) throws IllegalStateException{
        try{
            System.loadLibrary("opticalflow");
            nativeHandle = nativeInit(isFrontCamera);
        } catch(UnsatisfiedLinkError e){
            nativeHandle = -1;
            e.printStackTrace();
            throw new IllegalStateException("native env init failed");
        }
    }

    public final void release() {
        if (nativeHandle != -1) {
            nativeDestroy(nativeHandle);
            nativeHandle = -1;
        }
    }

    private native long nativeInit(boolean isFrontCamera);
    private native void nativeDestroy(long handle);

    private native void nSetYData(long handle, byte[] y, int width, int height, boolean sizeChanged, boolean flip);
    private native boolean nCheckDataVaild(long handle);
    private native OFCalcResult nCalcOpticalFlow(long handle);

    /**
     * Passes the handle unchecked, so this must not be called after release.
     */
    public final OFCalcResult calcOpticalFlow(){
        return nCalcOpticalFlow(nativeHandle);
    }

    public final boolean checkDataValid(){
        return nCheckDataVaild(nativeHandle);
    }

    public final void setYData(byte[] y, int width, int height, boolean sizeChanged, boolean flip){
        nSetYData(nativeHandle, y, width, height, sizeChanged, flip);
    }

}
