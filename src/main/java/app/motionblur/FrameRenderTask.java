/*
 * Performs one GL-thread step of a decode/render handshake. It latches the newest decoded image
 * from a ManagedSurfaceTexture and draws it into one half of the owner's DoubleBuffer. It then
 * wakes the thread waiting on the owner's frame flag and, when the owner's mode asks for it, reads
 * the drawn pixels back to feed optical flow or RIFE. Each variant follows the same order: lock,
 * optional swap, draw, signal, analyse, unlock, then release one semaphore permit. The signal and
 * the permit are also given when the owner or its buffer is not ready.
 */
package app.motionblur;

import android.opengl.GLES20;
import android.util.Log;

import app.buffer.DoubleBuffer;
import com.weltetec.offrame.data.OFCalcResult;
import com.weltetec.rife.data.RifeCalResult;
import com.weltetec.rife.event.RifeFailedEvent;
import app.render3.FrameSynchronizer;
import framebuffer.FrameBuffer;
import gl.GlUtil;
import interpolation.OfFrameVideoSynchronizer;
import texture.ManagedSurfaceTexture;

/**
 * GL-thread draw step for three kinds of owner, chosen by taskType: 0 for FlowPlayer, 1 for
 * FrameSynchronizer, anything else for OfFrameVideoSynchronizer. target must match, or the cast
 * throws ClassCastException.
 */
public final class FrameRenderTask implements Runnable {
    public final int taskType;

    public final Object target;
    /**
     * When true, the DoubleBuffer is swapped before drawing (in mode 0 only when lastMode is 1),
     * and the flag is also passed on to setYData or setRGBData.
     */
    public final boolean forward;
    /**
     * Selects the draw target: false picks back and true picks front. Mode 0 uses front unless
     * lastMode is 1, and it passes the negation of this flag to setYData; the other modes pass it
     * unchanged.
     */
    public final boolean alternate;
    public final ManagedSurfaceTexture frame;
    /**
     * Size of the drawn frame; it is also used for the pixel read-back and stored in the
     * DoubleBuffer's lastIndex and currentIndex.
     */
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

    /**
     * FlowPlayer variant: lastMode 1 enables swapping, drawing into back and flow analysis. Any
     * other lastMode only draws into front, and lastMode 0 also blocks on glFinish so the draw has
     * completed before the waiter is woken.
     */
    private void renderOpticalFlowFrame() {
        FlowPlayer player = (FlowPlayer) target;

        boolean forward = this.forward;
        boolean alternate = this.alternate;
        ManagedSurfaceTexture frame = this.frame;
        int width = this.width;
        int height = this.height;

        boolean complete = false;
        if (player.isPrepared() && player.opticalFlowObj != null) {
            FrameBuffer finalFrame;
            DoubleBuffer doubleBuffer = player.buffer;
            // The DoubleBuffer lock is held from the swap through the analysis, so the front/back
            // roles and the stored indices are updated together.
            doubleBuffer.lock();
            if (doubleBuffer.isReady()) {
                boolean use = player.lastMode == 1;

                if (forward && use) {
                    doubleBuffer.swap();
                }

                if (!alternate && use) {
                    finalFrame = doubleBuffer.back;
                } else {
                    finalFrame = doubleBuffer.front;
                }
                try {
                    // updateTexImage latches the newest frame into frame.textureId, and
                    // getTransformMatrix fills the 4x4 matrix the external program uses for
                    // texture coordinates. Any failure in this block, including the draw, is only
                    // logged, so the signal and the permit below still run.
                    frame.updateTexImage();
                    frame.getTransformMatrix(player.matrix);
                    player.externalProgram.width = width;
                    player.externalProgram.height = height;
                    player.externalProgram.textureMatrix = player.matrix;
                    player.externalProgram.applyTo(finalFrame, frame.textureId);
                    if (player.lastMode == 0) {
                        GLES20.glFinish();
                    }
                } catch (Exception e) {
                    Log.e("MotionBlurPlayer_", "getYUVCallback: ", e);
                }

                // The flag is set under the monitor before notify, so a waiter that checks it
                // before calling wait (as MotionBlurPlayer.decodeTo does) cannot miss a signal
                // sent earlier. It is raised right after the draw, before the read-back.
                synchronized (player.frameAvailable) {
                    player.frameAvailable[0] = true;
                    player.frameAvailable.notify();
                }

                if (use) {
                    player.renderPermits.setSize(width, height);
                    // The drawn frame is read back as bytes for the flow object; for example, a
                    // 1280x720 frame is recorded as lastIndex 1280 and currentIndex 720.
                    byte[] convert = player.renderPermits.readPixels(finalFrame.getBuffer());
                    player.opticalFlowObj.setYData(convert, width, height, !alternate, forward);

                    doubleBuffer.lastIndex = width;
                    doubleBuffer.currentIndex = height;
                    // Flow is computed only if a permit is free at this moment; result.ofId goes
                    // to readIndex and result.maxOf to speed. Otherwise both keep the previous
                    // result.
                    if (player.permits.availablePermits() >= 1) {
                        OFCalcResult result = player.opticalFlowObj.calcOpticalFlow();
                        doubleBuffer.readIndex = result.ofId;
                        doubleBuffer.speed = result.maxOf;
                    }
                }
                complete = true;
            }
            doubleBuffer.unlock();
        }

        // If the player was not prepared, had no flow object or the buffer was not ready, the
        // waiter is still woken so it does not block indefinitely.
        if (!complete) {
            synchronized (player.frameAvailable) {
                player.frameAvailable[0] = true;
                player.frameAvailable.notify();
            }
        }
        player.permits.release(1);

    }

    /**
     * FrameSynchronizer variant: the swap and the back/front choice follow forward and alternate
     * alone. lastIndex decides the rest: 0 waits on glFinish, and 1 reads pixels back and runs
     * flow, passing alternate unchanged to setYData.
     */
    private void renderSynchronizerFrame() {
        FrameSynchronizer synchronizer = (FrameSynchronizer) target;
        boolean forward = this.forward;
        boolean alternate = this.alternate;
        ManagedSurfaceTexture surfaceTexture = frame;
        int width = this.width;
        int height = this.height;

        boolean complete = false;
        if (synchronizer.isDecoderReady() && synchronizer.opticalFlow != null) {
            DoubleBuffer doubleBuffer = synchronizer.flowFilter;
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
                    surfaceTexture.getTransformMatrix(synchronizer.matrix);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                synchronizer.pixelBuffer.width = width;
                synchronizer.pixelBuffer.height = height;
                synchronizer.pixelBuffer.textureMatrix = synchronizer.matrix;
                synchronizer.pixelBuffer.applyTo(finalFrame, surfaceTexture.textureId);
                if (synchronizer.lastIndex == 0) {
                    GLES20.glFinish();
                }

                // Woken before the read-back, so the waiting side can proceed while the analysis
                // runs here.
                synchronized (synchronizer.frameLock) {
                    synchronizer.frameLock[0] = true;
                    synchronizer.frameLock.notify();
                }

                if (synchronizer.lastIndex == 1) {
                    synchronizer.frameSwitcher.setSize(width, height);
                    byte[] convert = synchronizer.frameSwitcher.readPixels(finalFrame.getBuffer());
                    synchronizer.opticalFlow.setYData(convert, width, height, alternate, forward);
                    doubleBuffer.lastIndex = width;
                    doubleBuffer.currentIndex = height;
                    if (synchronizer.permits.availablePermits() >= 1) {
                        // Flow runs only with a free permit and data the flow object reports as
                        // valid. Invalid data stores -1 in readIndex; with no free permit,
                        // readIndex is left as it was.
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

        // Covers the not-ready case, as in the FlowPlayer variant.
        if (!complete) {
            synchronized (synchronizer.frameLock) {
                synchronizer.frameLock[0] = true;
                synchronizer.frameLock.notify();
            }
        }
        synchronizer.permits.release(1);
    }

    /**
     * OfFrameVideoSynchronizer variant: drawing matches the FrameSynchronizer path, and with
     * lastIndex 1 the analysis depends on interpolateMode. Optical flow results go to readIndex,
     * while RIFE results go to writeIndex.
     */
    private void renderRifeFlowFrame() {
        OfFrameVideoSynchronizer player = (OfFrameVideoSynchronizer) target;
        boolean forward = this.forward;
        boolean alternate = this.alternate;
        ManagedSurfaceTexture surfaceTexture = frame;
        int width = this.width;
        int height = this.height;

        Log.e("OfFrameVideoSynchronize", "ppppp:runOnGLThread: ");
        boolean complete = false;
        if (player.isReady() && player.opticalFlow != null) {
            DoubleBuffer doubleBuffer = player.renderData;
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
                if (player.lastIndex == 0) {
                    GLES20.glFinish();
                }

                synchronized (player.decodeLock) {
                    player.decodeLock[0] = true;
                    player.decodeLock.notify();  //解码线程会分配到CPU资源
                    Log.e("OfFrameVideoSynchronize", "decodeLock: notify  2");
                }

                // interpolateMode picks the analysis: 0 converts the frame and runs optical flow, 1
                // does nothing, and 2 reads RGB pixels for RIFE, but only when rife is set.
                if (player.lastIndex == 1 && player.interpolateMode == 0) {
                    player.rgbConverter.setSize(width, height);
                    byte[] convert = player.rgbConverter.readPixels(finalFrame.getBuffer());
                    player.opticalFlow.setYData(convert, width, height, alternate, forward);
                    DoubleBuffer sizeBuffer = player.renderData;
                    sizeBuffer.lastIndex = width;
                    sizeBuffer.currentIndex = height;
                    if (player.semaphore.availablePermits() >= 1) {  //光流线程是否能获取到资源
                        if (player.opticalFlow.checkDataValid()) {
                            OFCalcResult ofCalcResult = player.opticalFlow.calcOpticalFlow();
                            player.renderData.readIndex = ofCalcResult.ofId;
                        } else {
                            player.renderData.readIndex = -1;
                        }
                    }


                } else if (player.lastIndex == 1 && player.interpolateMode == 1) {
                } else if (player.lastIndex == 1 &&
                        player.interpolateMode == 2&&player.rife!=null) {
                    int finalW=width;
                    int finalH=height;
                    Log.e("OfFrameVideoSynchronize", "rifeNative  finalW: "+finalW +"  "+finalH);

                    // The backing array of the buffer returned by GlUtil.readPixels is handed to
                    // RIFE as RGB data of finalW by finalH.
                    byte[] bytes = GlUtil.readPixels(finalFrame.getBuffer(), finalW, finalH).array();

                    player.rife.setRGBData(bytes, finalW, finalH, alternate, forward);
                    DoubleBuffer sizeBuffer = player.renderData;
                    sizeBuffer.lastIndex = finalW;
                    sizeBuffer.currentIndex = finalH;

                    if (player.semaphore.availablePermits() >= 1) {  //光流线程是否能获取到资源

                        // With a free permit and valid data, the RIFE result id becomes
                        // writeIndex. An id of -1 is still stored and also posts a RifeFailedEvent
                        // on the default EventBus; invalid data stores -1 without an event.
                        if (player.rife.checkDataVaild()) {
                            RifeCalResult rifeCalResult = player.rife.calcRifeResult();
                            if (rifeCalResult.resultId == -1) {
                                org.greenrobot.eventbus.EventBus.getDefault().post(new RifeFailedEvent());
                            }
                            player.renderData.writeIndex = rifeCalResult.resultId;
                        } else {
                            player.renderData.writeIndex = -1;
                        }

                    }
                }

                complete = true;
            }
            // player.renderData is the same DoubleBuffer that was locked above.
            player.renderData.unlock();
        }

        if (!complete) {
            synchronized (player.decodeLock) {
                player.decodeLock[0] = true;
                player.decodeLock.notify();  //解码线程会分配到CPU资源
                Log.e("OfFrameVideoSynchronize", "decodeLock: notify  1");
            }
        }
        // Released on every normal exit; the log after it reports milliseconds since
        // player.startTimeMs.
        player.semaphore.release(1);
        Log.e("OfFrameVideoSynchronize", "ppppp: renderT: " + (System.currentTimeMillis() - player.startTimeMs));

    }
}
