package app.motionblur;

import android.opengl.GLES20;
import android.util.Log;

import app.buffer.DoubleBuffer;
import com.weltetec.offrame.data.OFCalcResult;
import com.weltetec.rife.data.RifeCalResult;
import com.weltetec.rife.event.RifeFailedEvent;
import framebuffer.FrameBuffer;
import gl.GlUtil;
import synchronizer.OfFrameSynchronizer;
import texture.ManagedSurfaceTexture;
import video.FlowVideoSynchronizer;

/**
 * GL-thread draw step for three kinds of owner, chosen by taskType: 0 for MotionBlurPlayer2, 1 for
 * FlowVideoSynchronizer, anything else for OfFrameSynchronizer. target must match, or the cast
 * throws ClassCastException.
 */
public final class FrameRenderTask implements Runnable {
    public final int taskType;

    public final Object target;
    public final boolean forward;
    public final boolean alternate;
    public final ManagedSurfaceTexture frame;
    public final int width;
    public final int height;

    public FrameRenderTask(Object target, boolean forward, boolean alternate, ManagedSurfaceTexture frame,
                           int width, int height, int taskType) {
        this.taskType = taskType;

        this.target = target;
        this.forward = forward;
        this.alternate = alternate;
        this.frame = frame;
        this.width = width;
        this.height = height;
    }

    @Override
    public final void run() {
        switch (taskType) {
            case 0:
                renderOpticalFlowFrame();
                return;
            case 1: {
                renderSynchronizerFrame();
                return;
            }
            default:
                renderRifeFlowFrame();
                return;
        }
    }

    private void renderOpticalFlowFrame() {
        MotionBlurPlayer2 player = (MotionBlurPlayer2) target;

        boolean forward = this.forward;
        boolean alternate = this.alternate;
        ManagedSurfaceTexture frame = this.frame;
        int width = this.width;
        int height = this.height;

        // Whether or not a frame gets drawn, the waiting decoder is always woken and one permit is
        // always returned. This way a not-ready owner or buffer never blocks decoding.
        boolean complete = false;
        if (player.isReady() && player.opticalFlow != null) {
            FrameBuffer finalFrame;
            DoubleBuffer doubleBuffer = player.frameBuffer;
            doubleBuffer.lock();
            if (doubleBuffer.isReady()) {
                boolean use = player.mode == 1;

                // Buffers are swapped only for forward steps in mode 1. In mode 0 the frame always
                // goes into front.
                if (forward && use) {
                    doubleBuffer.swap();
                }

                if (!alternate && use) {
                    finalFrame = doubleBuffer.back;
                } else {
                    finalFrame = doubleBuffer.front;
                }
                try {
                    frame.updateTexImage();
                    frame.getTransformMatrix(player.matrix);
                    player.renderer.width = width;
                    player.renderer.height = height;
                    player.renderer.textureMatrix = player.matrix;
                    player.renderer.applyTo(finalFrame, frame.textureId);
                    // In mode 0 nothing reads the frame back, so the GPU work is forced to
                    // complete before the decoder is woken.
                    if (player.mode == 0) {
                        GLES20.glFinish();
                    }
                } catch (Exception e) {
                    Log.e("MotionBlurPlayer_", "getYUVCallback: ", e);
                }

                // The decoder is released before flow is computed, so decoding the next frame
                // overlaps the flow work on this thread.
                synchronized (player.frameLock) {
                    player.frameLock[0] = true;
                    player.frameLock.notify();
                }

                if (use) {
                    player.yuvConverter.setSize(width, height);
                    byte[] convert = player.yuvConverter.convert(finalFrame.getBuffer());
                    // Here the flag passed to setYData is !alternate.
                    player.opticalFlow.setYData(convert, width, height, !alternate, forward);

                    // lastIndex and currentIndex carry the width and height of the frame handed to
                    // flow.
                    doubleBuffer.lastIndex = width;
                    doubleBuffer.currentIndex = height;
                    // Flow is computed only while a decode permit is free. Otherwise readIndex and
                    // speed keep their previous values.
                    if (player.decodePermits.availablePermits() >= 1) {
                        OFCalcResult result = player.opticalFlow.calcOpticalFlow();
                        doubleBuffer.readIndex = result.ofId;
                        doubleBuffer.speed = result.maxOf;
                    }
                }
                complete = true;
            }
            doubleBuffer.unlock();
        }

        if (!complete) {
            synchronized (player.frameLock) {
                player.frameLock[0] = true;
                player.frameLock.notify();
            }
        }
        // Returned on every path, drawn or not.
        player.decodePermits.release(1);

    }

    private void renderSynchronizerFrame() {
        FlowVideoSynchronizer synchronizer = (FlowVideoSynchronizer) target;
        boolean forward = this.forward;
        boolean alternate = this.alternate;
        ManagedSurfaceTexture surfaceTexture = frame;
        int width = this.width;
        int height = this.height;

        boolean complete = false;
        if (synchronizer.isReady() && synchronizer.opticalFlow != null) {
            DoubleBuffer doubleBuffer = synchronizer.frameBuffer;
            doubleBuffer.lock();
            FrameBuffer finalFrame;
            if (doubleBuffer.isReady()) {
                if (forward) {
                    doubleBuffer.swap();
                }
                if (!alternate) {
                    finalFrame = doubleBuffer.back;
                } else {
                    finalFrame = doubleBuffer.front;
                }

                try {
                    surfaceTexture.updateTexImage();
                    surfaceTexture.getTransformMatrix(synchronizer.transformMatrix);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                synchronizer.renderer.width = width;
                synchronizer.renderer.height = height;
                synchronizer.renderer.textureMatrix = synchronizer.transformMatrix;
                synchronizer.renderer.applyTo(finalFrame, surfaceTexture.textureId);
                if (synchronizer.flowMode == 0) {
                    GLES20.glFinish();
                }

                synchronized (synchronizer.decodeLock) {
                    synchronizer.decodeLock[0] = true;
                    synchronizer.decodeLock.notify();
                }

                if (synchronizer.flowMode == 1) {
                    synchronizer.frameConverter.setSize(width, height);
                    byte[] convert = synchronizer.frameConverter.convert(finalFrame.getBuffer());
                    synchronizer.opticalFlow.setYData(convert, width, height, alternate, forward);
                    doubleBuffer.lastIndex = width;
                    doubleBuffer.currentIndex = height;
                    if (synchronizer.renderPermits.availablePermits() >= 1) {
                        // When the flow data is invalid, readIndex is set to -1.
                        if (synchronizer.opticalFlow.checkDataValid()) {
                            OFCalcResult ofCalcResult = synchronizer.opticalFlow.calcOpticalFlow();
                            doubleBuffer.readIndex = ofCalcResult.ofId;
                        } else {
                            doubleBuffer.readIndex = -1;
                        }
                    }
                }

                complete = true;
            }
            doubleBuffer.unlock();
        }

        if (!complete) {
            synchronized (synchronizer.decodeLock) {
                synchronizer.decodeLock[0] = true;
                synchronizer.decodeLock.notify();
            }
        }
        synchronizer.renderPermits.release(1);
    }

    private void renderRifeFlowFrame() {
        OfFrameSynchronizer player = (OfFrameSynchronizer) target;
        boolean forward = this.forward;
        boolean alternate = this.alternate;
        ManagedSurfaceTexture surfaceTexture = frame;
        int width = this.width;
        int height = this.height;

        Log.e("OfFrameVideoSynchronize", "ppppp:runOnGLThread: ");
        boolean complete = false;
        if (player.isReady() && player.opticalFlow != null) {
            DoubleBuffer doubleBuffer = player.frameBuffer;
            doubleBuffer.lock();
            FrameBuffer finalFrame;
            if (doubleBuffer.isReady()) {
                if (forward) {
                    doubleBuffer.swap();
                }
                if (!alternate) {
                    finalFrame = doubleBuffer.back;
                } else {
                    finalFrame = doubleBuffer.front;
                }

                try {
                    surfaceTexture.updateTexImage();
                    surfaceTexture.getTransformMatrix(player.transformMatrix);
                    Log.e("OfFrameVideoSynchronize", "bbbbaa:updateTexImage: ");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                player.renderer.width = width;
                player.renderer.height = height;
                player.renderer.textureMatrix = player.transformMatrix;
                player.renderer.applyTo(finalFrame,
                        surfaceTexture.textureId);//外部纹理显示
                if (player.flowMode == 0) {
                    GLES20.glFinish();
                }

                synchronized (player.decodeLock) {
                    player.decodeLock[0] = true;
                    player.decodeLock.notify();  //解码线程会分配到CPU资源
                    Log.e("OfFrameVideoSynchronize", "decodeLock: notify  2");
                }

                // flowEngine picks the analysis: 0 converts the frame and runs optical flow, 1
                // does nothing, and 2 reads RGB pixels for RIFE, but only when rife is set.
                if (player.flowMode == 1 && player.flowEngine == 0) {
                    player.rgbConverter.setSize(width, height);
                    byte[] convert = player.rgbConverter.convert(finalFrame.getBuffer());
                    player.opticalFlow.setYData(convert, width, height, alternate, forward);
                    DoubleBuffer sizeBuffer = player.frameBuffer;
                    sizeBuffer.lastIndex = width;
                    sizeBuffer.currentIndex = height;
                    if (player.renderPermits.availablePermits() >= 1) {  //光流线程是否能获取到资源
                        if (player.opticalFlow.checkDataValid()) {
                            OFCalcResult ofCalcResult = player.opticalFlow.calcOpticalFlow();
                            player.frameBuffer.readIndex = ofCalcResult.ofId;
                        } else {
                            player.frameBuffer.readIndex = -1;
                        }
                    }


                } else if (player.flowMode == 1 && player.flowEngine == 1) {
                } else if (player.flowMode == 1 &&
                        player.flowEngine == 2&&player.rife!=null) {
                    int finalW=width;
                    int finalH=height;
                    Log.e("OfFrameVideoSynchronize", "rifeNative  finalW: "+finalW +"  "+finalH);

                    // Reads back finalW × finalH pixels from the frame just drawn.
                    byte[] bytes = GlUtil.readPixels(finalFrame.getBuffer(), finalW, finalH).array();

                    player.rife.setRGBData(bytes, finalW, finalH, alternate, forward);
                    DoubleBuffer sizeBuffer = player.frameBuffer;
                    sizeBuffer.lastIndex = finalW;
                    sizeBuffer.currentIndex = finalH;

                    if (player.renderPermits.availablePermits() >= 1) {  //光流线程是否能获取到资源

                        if (player.rife.checkDataVaild()) {
                            RifeCalResult rifeCalResult = player.rife.calcRifeResult();
                            // A result id of -1 posts a RifeFailedEvent and is still stored below.
                            if (rifeCalResult.resultId == -1) {
                                nk.c.b().g(new RifeFailedEvent());
                            }
                            // The RIFE result goes into writeIndex, while the flow branches above
                            // set readIndex.
                            player.frameBuffer.writeIndex = rifeCalResult.resultId;
                        } else {
                            player.frameBuffer.writeIndex = -1;
                        }

                    }
                }

                complete = true;
            }
            player.frameBuffer.unlock();
        }

        if (!complete) {
            synchronized (player.decodeLock) {
                player.decodeLock[0] = true;
                player.decodeLock.notify();  //解码线程会分配到CPU资源
                Log.e("OfFrameVideoSynchronize", "decodeLock: notify  1");
            }
        }
        player.renderPermits.release(1);
        // Logs the milliseconds elapsed since startTimeMs.
        Log.e("OfFrameVideoSynchronize", "ppppp: renderT: " + (System.currentTimeMillis() - player.startTimeMs));

    }
}
