/*
 * Handler that runs on the GL thread: it owns the EGL context, draws each camera frame to the
 * preview SurfaceView and, while recording, draws the frame again into the video encoder's input
 * surface. Messages create and release the context, set up and start a recording, pause it, finish
 * it and shut the thread down. Each new camera frame calls drawFrame, which also wakes the video
 * encoder thread and posts the current recorded duration. Recorded presentation times skip paused
 * spans by keeping pausedTotalNs and pauseStartNs, the same scheme AudioEncoder uses with
 * microseconds.
 */
package com.weltetec.garlator.activity.camera;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceView;

import app.task3.DispatchTask;
import app.task3.EglWindowSurface;
import app.task3.TextureProgram;
import app.task3.VideoSpec;
import egl.EglCore;
import gl.GlUtil;
import app.thumb.TaskRunner;
import app.thumb.ToastUtils;

public final class CaptureGLHandler extends Handler implements SurfaceTexture.OnFrameAvailableListener {

    // gl
    public SurfaceTexture cameraTexture;
    public SurfaceView surfaceView;
    public EglWindowSurface windowSurface;
    public EglCore eglCore;
    public TextureProgram renderer;

    // record
    public BaseMuxer muxer;
    /**
     * 0 means no recording is set up, 1 means recording and 2 means paused, as the message cases
     * set them.
     */
    public int recordState;
    public boolean recording;

    public EglWindowSurface recordSurface;
    public int outWidth;
    public int outHeight;
    /**
     * The transform used when drawing into the record surface, taken from the VideoSpec data. The
     * preview uses the identity matrix instead.
     */
    public float[] recordTransform;

    // draw
    public int oesTextureId;
    public float[] textureMatrix = new float[16];
    public float[] matrix = new float[16];

    // other
    public CaptureHost host;
    /**
     * While not recording, pauseStartNs follows each frame time, and pausedTotalNs collects the
     * length of each recorded segment when it is paused.
     */
    public long pauseStartNs = -1;
    public long pausedTotalNs = 0;

    public CaptureGLHandler(CaptureHost host, SurfaceView surfaceView) {
        this.host = host;
        this.surfaceView = surfaceView;
        Matrix.setIdentityM(matrix, 0);
    }

    @Override
    public final void handleMessage(Message msg) {

        // Message codes: 0 creates the EGL context, 1 releases it, 8 recreates the window surface,
        // 3 sets up and starts a recording, 2 resumes, 4 pauses, 6 finishes and 7 shuts down.
        switch (msg.what) {
            case 0: // init context
                try {
                    createEglContext();
                } catch (Exception e) {
                    Log.e("CaptureGLHandler", "handleMessage: createContextFailed");
                    if (this.host != null) {
                        CameraActivity.CameraCallbacks cameraCallbacks = (CameraActivity.CameraCallbacks) this.host;
                        cameraCallbacks.activity.runOnUiThread(new InitFailedTask(cameraCallbacks));
                    }
                }
                break;
            case 1: // release context
                releaseGl();
                break;
            case 8: // recreate window surface
                try {
                    recreateWindowSurface();
                } catch (Exception e) {
                    Log.e("CaptureGLHandler", "handleMessage: recreateGLSurfaceFailed");
                    if (this.host != null) {
                        CameraActivity.CameraCallbacks cameraCallbacks = (CameraActivity.CameraCallbacks) this.host;
                        cameraCallbacks.activity.runOnUiThread(new InitFailedTask(cameraCallbacks));
                    }
                }
                break;
            case 2: // start record
                // Resuming sets paused true on the audio encoder, which makes it encode samples
                // again.
                recording = true;
                recordState = 1;
                if (muxer != null) {
                    muxer.setPaused(true);
                }
                break;
            case 3: // init recorder
                // msg.obj must be a VideoSpec that gives the output size, file path and record
                // transform, and the EGL context must already exist for the record surface.
                VideoSpec video = (VideoSpec) msg.obj;

                pauseStartNs = -1;
                pausedTotalNs = 0;

                outWidth = video.width;
                outHeight = video.height;
                String path = video.name;
                recordTransform = video.data;

                try {
                    muxer = new BaseMuxer(path);

                    // The encoder may adjust the requested size, so the output dimensions are read
                    // back from it.
                    VideoEncoder videoEncoder = new VideoEncoder(muxer, outWidth, outHeight);
                    outWidth = videoEncoder.width;
                    outHeight = videoEncoder.height;
                    muxer.videoEncoder = videoEncoder;

                    AudioEncoder audioEncoder = new AudioEncoder(muxer);
                    muxer.audioEncoder = audioEncoder;

                    // The record surface wraps the encoder's input surface in the shared EGL
                    // context, so drawFrame can render frames straight into the encoder.
                    recordSurface = new EglWindowSurface(eglCore, muxer.videoEncoder.inputSurface);

                    // This starts the encoders draining and blocks this thread for the muxer's 300
                    // ms sleep.
                    muxer.finishRecording();

                    pauseStartNs = System.nanoTime();
                    recording = true;
                    recordState = 1;
                    muxer.setPaused(true);
                } catch (Exception e) {
                    e.printStackTrace();

                    recording = false;
                    recordState = 0;
                    if (muxer != null) {
                        muxer.setPaused(false);
                    }
                }
                break;
            case 6: // finish record
                finishRecord();
                break;
            case 4: // pause record
                recording = false;
                recordState = 2;
                if (muxer != null) {
                    muxer.setPaused(false);
                    if (muxer.audioEncoder instanceof AudioEncoder) {
                        AudioEncoder audioEncoder = (AudioEncoder) muxer.audioEncoder;
                        // Adds the length of the audio segment that just ended: startTimeUs has
                        // held the segment start while audio was being encoded.
                        audioEncoder.pausedDurationUs += System.nanoTime() / 1000 - audioEncoder.startTimeUs;
                    }
                }

                // pauseStartNs held the segment start while recording, so this adds the recorded
                // segment's length in nanoseconds.
                this.pausedTotalNs += System.nanoTime() - pauseStartNs;
                if (this.host != null) {
                    CameraActivity.CameraCallbacks cameraCallbacks = (CameraActivity.CameraCallbacks) this.host;
                    Log.e(cameraCallbacks.activity.TAG, "onRecordPause: ");
                    System.nanoTime();
                    long pauseTime = cameraCallbacks.activity.pauseTime;
                }
                break;
            case 7: // shutdown
                Log.e("CaptureGLHandler", "handleMessage: GL_SHUTDOWN");
                // A recording still set up or paused is finished, which blocks until the muxer is
                // released, before GL is torn down.
                if (recordState != 0) {
                    finishRecord();
                }
                releaseGl();
                // Quitting the looper ends this handler thread, and no later message is handled.
                Looper.myLooper().quit();
                Log.e("CaptureGLHandler", "handleMessage: Looper  quit");
                break;
            default:
                break;
        }
    }

    public final void createEglContext() throws Exception {
        // The EGL context is created once and reused, for example when the window surface is
        // recreated.
        if (eglCore == null) {
            eglCore = new EglCore(null, 1);
        }

        windowSurface = new EglWindowSurface(eglCore, surfaceView.getHolder().getSurface());
        windowSurface.makeCurrent();

        renderer = new TextureProgram();

        oesTextureId = GlUtil.createOesTexture();
        cameraTexture = new SurfaceTexture(oesTextureId);
        // Each new camera frame calls back into drawFrame.
        cameraTexture.setOnFrameAvailableListener(this);

        CameraActivity.CameraCallbacks cameraCallbacks = (CameraActivity.CameraCallbacks) host;
        Log.e(cameraCallbacks.activity.TAG, "onCamSurfaceCreated: ");
        // The texture is passed to the activity on the UI thread so the camera preview can be
        // pointed at it.
        cameraCallbacks.activity.binding.previewView.post(new PreviewReadyTask(cameraCallbacks, cameraTexture));
    }

    @Override
    public final void onFrameAvailable(SurfaceTexture surfaceTexture) {
        drawFrame();
    }

    public final void drawFrame() {
        if (cameraTexture == null) {
            return;
        }
        try {
            // A failed latch skips the frame silently, for example after the texture has been
            // released.
            cameraTexture.updateTexImage();
        } catch (Exception e) {
            return;
        }
        cameraTexture.getTransformMatrix(textureMatrix);

        if (eglCore == null) {
            return;
        }

        try {
            windowSurface.makeCurrent();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // The preview is drawn at the view's own size with the identity matrix, unlike the
        // recorded copy below.
        GLES20.glViewport(0, 0, surfaceView.getWidth(), surfaceView.getHeight());
        Log.e("CaptureGLHandler", "draw: " + surfaceView.getWidth() + "  " + surfaceView.getHeight());
        GLES20.glClearColor(1.0f, 0.f, 0.f, 1.f);
        renderer.draw(textureMatrix, matrix, oesTextureId);

        if (!windowSurface.eglCore.swapBuffers(windowSurface.eglSurface)) {
            Log.d("GLSurface", "WARNING: swapBuffers() failed");
        }

        long systemNano = System.nanoTime();
        if (recording) {
            if (recordSurface == null) {
                return;
            }
            try {
                recordSurface.makeCurrent();
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            GLES20.glViewport(0, 0, outWidth, outHeight);

            renderer.draw(textureMatrix, recordTransform, oesTextureId);

            // Stamps the frame with recorded time only. For example, after a 5 s first segment, a
            // frame 1 s into the second gets 5 s + 1 s = 6 s.
            recordSurface.eglCore.setPresentationTime(recordSurface.eglSurface, pausedTotalNs + systemNano - pauseStartNs);
            if (!recordSurface.eglCore.swapBuffers(recordSurface.eglSurface)) {
                Log.d("GLSurface", "WARNING: swapBuffers() failed");
            }

            BaseEncoder videoEncoder = muxer.videoEncoder;
            // Each recorded frame wakes the video encode thread, which waits on inputLock before
            // every drain.
            synchronized (videoEncoder.inputLock) {
                videoEncoder.inputLock.notifyAll();
            }

            long durationUs;
            // Both times are read under the muxer monitor so they come from the same write. For
            // example, first 1,000,000 and last 3,500,000 give 2,500,000 µs; before any video
            // sample both are -1, giving 0.
            synchronized (muxer) {
                durationUs = muxer.lastPtsUs - muxer.firstPtsUs;
            }
            CameraActivity.CameraCallbacks owner = (CameraActivity.CameraCallbacks) host;
            Log.e(owner.activity.TAG, "onRecordTimeUpdate: " + durationUs);
            if (!owner.activity.stopped) {
                TaskRunner.post(new DispatchTask(owner, durationUs, 0));
            }
        } else {
            // While not recording, this keeps the segment start at the latest frame, so time spent
            // paused is not counted.
            pauseStartNs = systemNano;
        }

    }

    public final void recreateWindowSurface() throws Exception {
        //if surfaceView is recycled no recreate windowSurface
        if (surfaceView == null) {
            ToastUtils.showShortToast("create gl context fail because surfaceView weak ref is null");
            return;
        }
        //if don't need recreate windowSurface
        if (windowSurface != null && windowSurface.surface == surfaceView.getHolder().getSurface()) {
            drawFrame();
            drawFrame();
            return;
        }
        if (windowSurface != null) {
            windowSurface.release();
            windowSurface = null;
        }
        // Reuses the existing EGL context, so message 0 must have been handled first.
        windowSurface = new EglWindowSurface(eglCore, surfaceView.getHolder().getSurface());
        windowSurface.makeCurrent();
        drawFrame();
    }

    /**
     * Objects made with the EGL context are released first, and the context itself last.
     */
    public final void releaseGl() {
        if (recordSurface != null) {
            recordSurface.release();
            recordSurface = null;
        }
        if (cameraTexture != null) {
            cameraTexture.release();
            cameraTexture = null;
        }
        if (windowSurface != null) {
            windowSurface.release();
            windowSurface = null;
        }
        if (renderer != null) {
            int programId = renderer.program;
            if (programId != -1) {
                GLES20.glDeleteProgram(programId);
                renderer.program = -1;
            }
            renderer = null;
        }
        if (eglCore != null) {
            eglCore.release();
            eglCore = null;
        }
    }

    /**
     * Blocks the GL thread until no track is still started; an encoder thread notifies muxer.lock
     * after ending its track.
     */
    public final void finishRecord() {
        recording = false;
        recordState = 0;
        if (recordSurface != null) {
            recordSurface.release();
            recordSurface = null;
        }
        // Setting paused false stops audio encoding, and requestStop makes each encoder send
        // end-of-stream and finish its track.
        if (muxer != null) {
            muxer.setPaused(false);
            BaseEncoder videoEncoder = muxer.videoEncoder;
            if (videoEncoder != null) {
                videoEncoder.requestStop();
            }
            if (muxer.hasAudioEncoder()) {
                muxer.audioEncoder.requestStop();
            }
            // wait until the muxer has been released. A notify sent before this wait began is
            // not lost: each ended track has cleared its started flag.
            synchronized (muxer.lock) {
                try {
                    while (muxer.videoStarted || muxer.audioStarted) {
                        muxer.lock.wait();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Taking and releasing the muxer monitor waits for any encoder thread still inside a
            // synchronized muxer block to leave it before the reference is dropped.
            synchronized (muxer) {
            }
            muxer = null;
        }
        if (this.host != null) {
            CameraActivity.CameraCallbacks cameraCallbacks = (CameraActivity.CameraCallbacks) this.host;
            Log.e(cameraCallbacks.activity.TAG, "onRecordComplete: ");
            // The UI update and the reverse export run on the UI thread once the file has been
            // closed.
            cameraCallbacks.activity.runOnUiThread(new ReverseExportTask(cameraCallbacks));
        }
    }

    /**
     * True only when no recording is set up: a paused recording is not idle.
     */
    public final boolean isIdle() {
        return recordState == 0;
    }

    public interface CaptureHost {
    }

}
