/*
 * Runs work for a GlVideoExporter, chosen by the action code: cancel the export, run the encode
 * loop, or hand off to GlVideoExporter.runWorker. The encode loop creates and configures an AVC
 * encoder and binds its input surface to EGL. It then takes frames from the exporter's ring
 * buffer, filled by a writer thread, and draws each one into the encoder until an end-of-stream
 * frame arrives or state leaves 1. The two threads share lock with the frameWritten and frameRead
 * conditions, plus stateLock and encodeLock. Every failure sets state 2 and reports through
 * finishWithError.
 */
package rife.ui;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.opengl.GLES20;
import android.opengl.GLES30;
import android.os.Build;
import android.util.Log;

import app.gl2.Texture2D;
import app.videoexport.GlVideoExporter;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public final class EncoderRunnable implements Runnable {
    public final GlVideoExporter exporter;
    public final int action;

    public EncoderRunnable(GlVideoExporter exporter, int action) {
        this.action = action;
        this.exporter = exporter;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0: {
                GlVideoExporter exporter = this.exporter;
                // Cancel is skipped for a null exporter and when state is 3.
                if (exporter != null && exporter.state != 3) {
                    exporter.cancel();
                }
                break;
            }
            case 1: {
                GlVideoExporter exporter = this.exporter;

                try {
                    try {
                        try {
                            // Each setup failure below releases the encoder, sets state 2 under
                            // stateLock, reports code 1003 and breaks out of the switch. The
                            // finally block still marks the encode thread finished.
                            exporter.encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
                        } catch (IOException createError) {
                            Log.e("GLVideoExporter", "runExport: ", createError);
                            exporter.releaseEncoder();
                            synchronized (exporter.stateLock) {
                                exporter.state = 2;
                            }
                            exporter.finishWithError(1003, "创建编码器失败", createError, null);
                            break;
                        }

                        MediaFormat outputFormat = MediaFormat.createVideoFormat(
                                MediaFormat.MIMETYPE_VIDEO_AVC,
                                exporter.config.width,
                                exporter.config.height
                        );
                        outputFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
                        outputFormat.setInteger(MediaFormat.KEY_BIT_RATE, exporter.config.bitRate);
                        // The frame rate is fixed at 30 here, whatever the config says; the real
                        // timing comes from each frame's presentation time.
                        outputFormat.setFloat(MediaFormat.KEY_FRAME_RATE, 30.0F);
                        // A float I-frame interval is only accepted from API 25 on. Older versions
                        // get the value cast to int, so 0.5 becomes 0.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                            outputFormat.setFloat(MediaFormat.KEY_I_FRAME_INTERVAL, exporter.config.iFrameInterval);
                        } else {
                            outputFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, (int) exporter.config.iFrameInterval);
                        }

                        try {
                            exporter.encoder.configure(outputFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                            Thread.sleep(200L);
                        } catch (Exception configureError) {
                            try {
                                Log.e("GLVideoExporter", "runExport: ", configureError);
                                MediaCodecInfo.CodecCapabilities encoderCapabilities = exporter.encoder.getCodecInfo().getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_AVC);
                                MediaCodecInfo.VideoCapabilities videoCapabilities = encoderCapabilities.getVideoCapabilities();
                                // The retry only covers a bitrate above the encoder's upper limit.
                                // Any other configure error is rethrown into the retry catch and
                                // reported as a configure failure. For example, a config of
                                // 20,000,000 with an upper limit of 12,000,000 is retried at
                                // 12,000,000.
                                if (exporter.config.bitRate <= (videoCapabilities.getBitrateRange().getUpper())) {
                                    throw configureError;
                                }

                                // 码率超出编码器上限时用上限重试
                                outputFormat.setInteger(MediaFormat.KEY_BIT_RATE, (videoCapabilities.getBitrateRange().getUpper()));
                                exporter.encoder.configure(outputFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                                Thread.sleep(200L);
                            } catch (Exception retryError) {
                                Log.e("GLVideoExporter", "runExport: ", retryError);
                                exporter.releaseEncoder();
                                synchronized (exporter.stateLock) {
                                    exporter.state = 2;
                                }

                                exporter.finishWithError(1003, "编码器配置失败， 尝试减小尺寸，降低码率,在导出前释放其他硬件解码器资源占用。", retryError, null);
                                break;
                            }
                        }

                        // The input surface must be created after configure and before start, as
                        // MediaCodec requires for surface input.
                        exporter.inputSurface = exporter.encoder.createInputSurface();

                        try {
                            exporter.encoder.start();
                            Thread.sleep(200L);
                        } catch (Exception startError) {
                            Log.e("GLVideoExporter", "runExport: ", startError);
                            exporter.releaseEncoder();
                            synchronized (exporter.stateLock) {
                                exporter.state = 2;
                            }

                            exporter.finishWithError(1003, "编码器start失败???", startError, null);
                            break;
                        }

                        // Creating the EGL window surface on the encoder's input surface and
                        // making it current means every draw and swap below goes to the encoder.
                        exporter.encoderStarted = true;
                        exporter.eglSurface = exporter.eglCore.createWindowSurface(exporter.inputSurface);
                        exporter.eglCore.makeCurrent(exporter.eglSurface);
                        exporter.program.createProgram();
                        exporter.program.use();
                        exporter.program.setViewport(0, 0, exporter.config.width, exporter.config.height);
                        exporter.bufferInfo = new MediaCodec.BufferInfo();

                        while (true) {
                            // state is read here without a lock; the loop continues only while it
                            // is 1.
                            if (exporter.state != 1) {
                                break;
                            }
                            GlVideoExporter.VideoFrame vframe = null;
                            exporter.lock.lock();

                            int rptr;
                            try {
                                // The reader moves one slot ahead around the ring. For example,
                                // with frameCount 3 and readIdx 2, the next slot is 0.
                                rptr = (exporter.readIdx + 1) % exporter.frameCount;

                                // 等待写入端写入下一帧
                                while (exporter.state == 1
                                        && (exporter.writeIdx == -1
                                        || rptr == exporter.writeIdx)) {
                                    try {
                                        Log.e("GLVideoExporter", "twstaaa:vFrameWriteIdxForward: " + exporter.writeIdx + "  " + rptr);
                                        exporter.frameWritten.await(50L, TimeUnit.MILLISECONDS);
                                    } catch (InterruptedException interrupted) {
                                        Log.e("GLVideoExporter", "runExport: ", interrupted);
                                        break;
                                    }
                                }

                                if (exporter.state != 1) {
                                    break;
                                }

                                // After readIdx moves, frameRead wakes the writer, which may be
                                // waiting for a free slot.
                                exporter.readIdx = rptr;
                                vframe = exporter.frames.get(rptr);
                                exporter.frameRead.signalAll();
                            } finally {
                                exporter.lock.unlock();
                            }

                            // Equal indices after the hand-off throw, and the outer catch reports
                            // the export with code 1006.
                            if (exporter.readIdx == exporter.writeIdx) {
                                throw new RuntimeException(exporter.readIdx + " " + exporter.writeIdx);
                            }
                            // With GL sync on, each frame carries a fence from the writer's
                            // context. glWaitSync makes this context's GPU wait for it, and the
                            // fence is then deleted and zeroed so the slot cannot reuse it. A zero
                            // fence is treated as an error.
                            if (GlVideoExporter.useGlSync) {
                                if (vframe.sync == 0L) {
                                    throw new RuntimeException("???");
                                }
                                GLES20.glFlush();
                                GLES30.glWaitSync(vframe.sync, 0, -1L);
                                GLES30.glDeleteSync(vframe.sync);
                                vframe.sync = 0L;
                            }
                            Texture2D texture = vframe.texture;
                            exporter.program.bindTexture("inputImageTexture", texture);
                            exporter.program.draw(null);
                            Log.e("GLVideoExporter", "twstaaa: setPresentationTime-> " + vframe.pts);
                            // The frame's pts is scaled by 1000 before it is set as the surface's
                            // presentation time.
                            exporter.eglCore.setPresentationTime(exporter.eglSurface, vframe.pts * 1000L);
                            long startTime = System.currentTimeMillis();
                            if (exporter.readIdx == exporter.writeIdx) {
                                throw new RuntimeException(exporter.readIdx + " " + exporter.writeIdx);
                            }
                            // videoSwapCost counts only glFinish plus swapBuffers, not the draw
                            // above.
                            GLES20.glFinish();
                            exporter.eglCore.swapBuffers(exporter.eglSurface);
                            exporter.videoSwapCost += System.currentTimeMillis() - startTime;
                            // hasEncodedFrame and notifyAll wake any thread waiting on encodeLock
                            // after each swapped frame.
                            synchronized (exporter.encodeLock) {
                                exporter.hasEncodedFrame = true;
                                exporter.encodeLock.notifyAll();
                            }
                            // An end-of-stream frame is drawn first and then ends input, so the
                            // last picture reaches the encoder before the stream closes.
                            if (vframe.eos) {
                                exporter.encoder.signalEndOfInputStream();
                                synchronized (exporter.encodeLock) {
                                    exporter.encodeLock.notifyAll();
                                }
                                break;
                            }
                        }

                        // On normal exit (end of stream or state no longer 1), the encoder is
                        // released here without reporting a result.
                        exporter.releaseEncoder();
                    } catch (Throwable error) {
                        Log.e("GLVideoExporter", "runExport: ", error);
                        synchronized (exporter.stateLock) {
                            exporter.state = 2;
                        }

                        exporter.releaseEncoder();
                        exporter.finishWithError(1006, "未知异常", error, null);
                    }
                } finally {
                    // This runs on every path, including the early breaks, so waiters on
                    // encodeLock always learn that the encode thread is done.
                    synchronized (exporter.encodeLock) {
                        exporter.encodeThreadFinished = true;
                        exporter.encodeLock.notifyAll();
                    }
                }
                break;
            }
            default: {
                // Any action code other than 0 or 1 runs GlVideoExporter.runWorker on this
                // exporter.
                GlVideoExporter.runWorker(this.exporter);
                break;
            }
        }

    }
}
