/*
 * Wraps a native video decoder behind the VideoDecoder interface: a handle from nativeInit is
 * passed to every native call, and the native side calls back into the private on* methods.
 * prepare starts native preparation and blocks the caller on a one-shot latch until onPrepared
 * reports the result, after which decoding starts if a path and surface are set. Times cross the
 * native boundary as seconds in doubles and are exposed here in microseconds. Seek completions and
 * new frames report a start and end time to the seek listener.
 */
package com.prilaren.cmvavcomposition.video.softdecoder;

import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import java.util.concurrent.CountDownLatch;

import player.VideoDecoder;

import listeners.LongPairCallback;

public class CMSDecoder implements VideoDecoder{

    private String videoPath;
    /**
     * Count of one, released once by onPrepared; once at zero, a later prepare on this object no
     * longer waits and returns the stored result.
     */
    private CountDownLatch prepareLatch = new CountDownLatch(1);
    private boolean prepareResult = false;

    private Surface surface;

    private LongPairCallback seekCompletionListener;
    private long nativeObj;

    public CMSDecoder(){
        // The native handle is created here and passed to every native method until release.
        nativeObj = nativeInit();
    }

    @Override
    public void setDataSource(String path) {
        this.videoPath = path;
    }

    @Override
    public void setOnSeekCompletionListener(LongPairCallback callback) {
        this.seekCompletionListener = callback;
    }

    @Override
    public void setSurface(Surface surface) {
        this.surface = surface;
        nativeSetSurface(nativeObj, surface);
    }

    @Override
    public void setSize(int width, int height) {
    }

    public long getDuration(){
        double duration = nativeGetDuration(nativeObj);
        // Seconds to microseconds, rounded: 2.5 s becomes 2,500,000.
        return Math.round(duration * 1000000L);
    }

    @Override
    public boolean prepare() {
        if (TextUtils.isEmpty(videoPath)) {
            return false;
        }
        nativePrepare(nativeObj, videoPath);
        // Blocks until the native side reports back through onPrepared
        try {
            // On interrupt the stack trace is printed and prepareResult is returned as it stands,
            // false unless onPrepared has already run.
            prepareLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return prepareResult;
    }

    private void start() {
        if (TextUtils.isEmpty(videoPath)) {
            return;
        }
        // Decoding starts only with both a path and a surface; without a surface a successful
        // prepare starts nothing here.
        if (surface == null) {
            return;
        }
        nativeStart(nativeObj);
    }

    public void preSeekTo(long seekTime){
        
    }

    // Called from native code once preparation has finished
    private void onPrepared(int prepared) {
        // A negative code means failure; zero or above means success. The latch is released before
        // start so the waiting prepare call resumes, while start runs on the callback's thread.
        this.prepareResult = prepared >= 0;
        prepareLatch.countDown();
        if (prepareResult){
            start();
        }
    }

    @Override
    public void seekTo(long seekTime, boolean seekForward) {
        // Microseconds to seconds: 1,500,000 becomes 1.5.
        nativeSeek(nativeObj, seekTime * 1.0 / 1000000);
    }

    public void stopUserSeek(){
        nativeStopUserSeek(nativeObj);
    }

    private void onSeekCompletion(double startTime, double endTime, boolean isUserSeek) {
        // Only seeks not started by the user reach the listener.
        if (seekCompletionListener != null && !isUserSeek){
            Log.i("seekcallback", "onSeekCompletion");
            seekCompletionListener.onRange(Math.round(startTime * 1000000L ), Math.round(endTime * 1000000));
        }
    }

    public long getNextFrameTime() {
        double nextFrameTime = nativeGetNextFrameTime(nativeObj);
        return Math.round(nextFrameTime * 1000000L);
    }

    @Override
    public void onFrameAvailable() {
        if (seekCompletionListener != null) {

            // Each new frame reports the range from the current seek target to the current frame's
            // time, both in microseconds.
            double seekTime = nativeGetCurrentSeekTime(nativeObj);
            double curFrameTime = nativeGetCurFrameTime(nativeObj);
            seekCompletionListener.onRange(Math.round(seekTime * 1000000L), Math.round(curFrameTime * 1000000L));
        }
    }

    public int getVideoWidth(){
        return nativeGetVideoWidth(nativeObj);
    }

    public int getVideoHeight(){
        return nativeGetVideoHeight(nativeObj);
    }

    private void onTimeInfo(double nowTime, double durationTime) {

    }

    private void onLoad(boolean isLoading) {

    }

    private void onCompletion() {

    }

    private void onError(int code, String msg) {

    }

    @Override
    public void release() {
        nativeRelease(nativeObj);
        System.gc();
    }

    public native long nativeInit();

    private native void nativePrepare(long player, String path);
    private native void nativeSetSurface(long player, Surface surface);

    private native void nativeSetDecodeType(long player, int type);

    private native void nativeStart(long player);
    private native void nativeResume(long player);
    private native void nativePause(long player);
    private native void nativeSeek(long player, double playtime);

    private native void nativeRelease(long player);

    private native double nativeGetDuration(long player);
    private native double nativeGetNextFrameTime(long player);

    private native double nativeGetCurrentSeekTime(long player);

    private native double nativeGetCurFrameTime(long player);
    private native int nativeGetVideoWidth(long player);
    private native int nativeGetVideoHeight(long player);

    private native void nativeStopUserSeek(long player);
}
