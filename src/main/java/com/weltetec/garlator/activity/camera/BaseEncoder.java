/*
 * Runs one MediaCodec encoder on its own thread and feeds its output into the shared BaseMuxer.
 * The encode thread waits on stateLock until requestDrain sets draining. It then waits on
 * inputLock for each input notification and drains the codec after each one. requestStop sets
 * inputEnded and stopRequested, which sends end-of-stream, drains the last output, reports to the
 * muxer and releases the codec. The static drain method adds the track when the output format
 * becomes known, blocks until every track has been added and the muxer started, then writes
 * samples under the muxer's monitor.
 */
package com.weltetec.garlator.activity.camera;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;

import java.nio.ByteBuffer;

import media.TrackType;

public class BaseEncoder {

    /**
     * stateLock guards the draining and stop flags and the running handshake. inputLock is
     * notified each time new input is ready for the codec.
     */
    public final Object stateLock = new Object();
    public final Object inputLock = new Object();

    public volatile boolean stopRequested;
    public volatile boolean inputEnded;
    public volatile boolean draining;
    public volatile boolean running;

    public MediaCodec codec;
    /**
     * Stays -1 until drain sees the output format and the muxer returns a track index.
     */
    public int trackIndex = -1;
    /**
     * The presentation time of the last written sample. The audio end-of-stream buffer is stamped
     * 1000 µs after it.
     */
    public long lastPtsUs = -1L;
    public MediaCodec.BufferInfo bufferInfo;
    public EncodeRunnable loopRunnable = new EncodeRunnable();
    public EncoderCallback owner;
    public TrackType trackType;
    public String tag;

    public BaseEncoder(EncoderCallback encoderCallback, TrackType type) {
        this.owner = encoderCallback;
        trackType = type;
        tag = type == TrackType.VIDEO ? "V: " : "A: ";
        bufferInfo = new MediaCodec.BufferInfo();
    }

    /**
     * Blocks the caller until the new thread has set running, so no drain request can arrive
     * before the loop is waiting.
     */
    public final void startEncodeThread() {
        final Thread thread = new Thread(loopRunnable);
        thread.setName("encode_" + tag);
        thread.start();
        synchronized (stateLock) {
            try {
                // A notify sent before this wait began is not lost: running tells it.
                while (!running) {
                    stateLock.wait();
                }
            } catch (final InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Both flags are set while holding both locks, and each lock is notified. This wakes the
     * encode thread whether it is waiting for a drain request or for input.
     */
    public void requestStop() {
        synchronized (stateLock) {
            stopRequested = true;// for stopping outer loop

            synchronized (inputLock) {
                this.inputEnded = true;//for stopping inner loop
                this.inputLock.notifyAll();
            }

            stateLock.notifyAll();
        }
    }

    /**
     * Safe to call more than once: the codec reference is cleared after its first release.
     */
    public void release() {
        if(codec != null){
            try {
                codec.release();
                codec=null;
            } catch (Exception e) {
            }
        }
        this.bufferInfo = null;
    }

    public void requestDrain() {
        synchronized (stateLock) {
            draining = true;
            stateLock.notifyAll();
        }
    }

    public class EncodeRunnable implements Runnable {
        @Override
        public final void run() {
            // The flags are reset when the thread starts, so an earlier stop request is discarded,
            // and running releases startEncodeThread.
            synchronized (stateLock) {
                stopRequested = false;
                inputEnded = false;
                running = true;
                stateLock.notifyAll();
            }

            // Each pass waits until draining or a stop is requested. A stop that arrives during
            // this wait skips the end-of-stream step.
            while (!stopRequested) {
                synchronized (stateLock) {
                    try {
                        while (!draining && !stopRequested) {
                            stateLock.wait();
                        }
                    } catch (final InterruptedException e) {
                        break;
                    }
                }
                if (!stopRequested) {
                    try {
                        // Each inputLock notification drains whatever output is ready with a 10 ms
                        // timeout. The loop ends when requestStop sets inputEnded.
                        while (!inputEnded) {
                            synchronized (inputLock) {
                                try {
                                    if (!inputEnded) {
                                        inputLock.wait();
                                    }
                                } catch (final InterruptedException e) {
                                    break;
                                }
                            }
                            drain(BaseEncoder.this, 10000);
                        }
                        drain(BaseEncoder.this, 10000);
                        // A video codec takes end-of-stream through its input surface. The audio
                        // codec gets an empty input buffer flagged end-of-stream, stamped just
                        // after the last written sample.
                        if (trackType == TrackType.VIDEO) {
                            codec.signalEndOfInputStream();
                        } else {
                            final int id = codec.dequeueInputBuffer(10000);
                            codec.queueInputBuffer(id, 0, 0, lastPtsUs + 1000L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        }
                        // The final drain waits up to 100 ms per buffer so the end-of-stream
                        // output is collected before the muxer is told this track has finished.
                        drain(BaseEncoder.this, 100000);
                    } catch (final IllegalStateException e) {
                        e.printStackTrace();
                    }
                    draining = false;
                    // The owner is notified even if end-of-stream failed with
                    // IllegalStateException, so the muxer can still clear this track's started
                    // flag.
                    if (owner != null) {
                        ((BaseMuxer) owner).onEncoderFinished(BaseEncoder.this);
                    }
                }
            }
            // Clearing running makes any later drain call return at once, and the codec is
            // released on this thread after the loop ends.
            running = false;
            release();
        }
    }

    /**
     * Pulls every ready output buffer until the codec reports try-again-later or end-of-stream, or
     * until running or draining turns false. Runs only while draining has been set by
     * requestDrain.
     */
    public static void drain(BaseEncoder encoder, int timeout) throws IllegalStateException {
        Log.e("BaseEncoder", "drain1111: " + timeout);
        if (encoder.owner == null) return;
        ByteBuffer[] encoderOutputBuffers = encoder.codec.getOutputBuffers();

        while (encoder.running && encoder.draining) {
            Log.e("scscscsc", "drain2222: " + timeout);
            final int encoderStatus = encoder.codec.dequeueOutputBuffer(encoder.bufferInfo, timeout);
            if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // no more data is available
                break;
            } else if (encoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                encoderOutputBuffers = encoder.codec.getOutputBuffers();
            } else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                final MediaFormat newFormat = encoder.codec.getOutputFormat();
                final BaseMuxer muxer = (BaseMuxer) encoder.owner;
                int newTrackIndex = -1;
                synchronized (muxer) {
                    // Each encoder may add its track only once: a second format change after the
                    // muxer has started is rejected.
                    if (muxer.allTracksStarted())
                        throw new IllegalStateException("muxer already started");

                    final MediaMuxer mediaMuxer = muxer.muxer;
                    if (mediaMuxer != null) {
                        newTrackIndex = mediaMuxer.addTrack(newFormat);
                        // startTrack calls notifyAll on the muxer, which is legal only because
                        // this block holds the muxer's monitor.
                        muxer.startTrack(encoder.trackType);
                        // wait until every track has been added and the muxer started
                        while (!muxer.allTracksStarted()) {
                            try {
                                // wait releases the muxer monitor, so the other encoder thread can
                                // enter, add its track and start the muxer. The 100 ms timeout
                                // rechecks in case a notification is missed.
                                muxer.wait(100L);
                            } catch (InterruptedException e) {
                            }
                        }
                    }
                }
                encoder.trackIndex = newTrackIndex;
            } else if (encoderStatus < 0) {
                // unexpected status
            } else {
                final ByteBuffer encodedData = encoderOutputBuffers[encoderStatus];
                if (encodedData == null) {
                    throw new RuntimeException("encoderOutputBuffer " + encoderStatus + " was null");
                }
                final MediaCodec.BufferInfo bufferInfo = encoder.bufferInfo;
                // Codec-config buffers carry format data that addTrack already received, so their
                // size is set to 0 and they are not written as samples.
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    // codec config data is not written as a sample
                    bufferInfo.size = 0;
                }

                if (bufferInfo.size != 0) {
                    if (bufferInfo.presentationTimeUs < 0L) {
                        bufferInfo.presentationTimeUs = 0;
                    }
                    encoder.lastPtsUs = bufferInfo.presentationTimeUs;

                    final BaseMuxer muxer = (BaseMuxer) encoder.owner;
                    synchronized (muxer) {
                        // Samples are written only while the video track is marked started, and
                        // they are discarded otherwise.
                        if (muxer.videoStarted) {
                            final MediaMuxer mediaMuxer = muxer.muxer;
                            if (mediaMuxer != null) {
                                mediaMuxer.writeSampleData(encoder.trackIndex, encodedData, bufferInfo);
                                // Only video samples update the muxer's first and last times,
                                // which the GL handler uses to report recorded duration.
                                if (encoder == muxer.videoEncoder) {
                                    if (muxer.firstPtsUs == -1L) {
                                        muxer.firstPtsUs = bufferInfo.presentationTimeUs;
                                    }
                                    muxer.lastPtsUs = bufferInfo.presentationTimeUs;
                                }
                            }
                        }
                    }

                }

                // The buffer goes back to the codec whether or not it was written. The
                // end-of-stream check after it stops the loop on the last buffer.
                encoder.codec.releaseOutputBuffer(encoderStatus, false);
                if ((encoder.bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    break;      // out of while
                }

            }
        }
    }

    public interface EncoderCallback {
    }

}
