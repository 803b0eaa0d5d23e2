/*
 * Owns the MediaMuxer that writes the MP4 file and tracks whether the video and audio tracks have
 * started. Encoder threads call startTrack from drain while holding this object's monitor, and the
 * muxer is started once every expected track is added. onEncoderFinished clears a track's flag and
 * releases the muxer when no track is still started. Threads waiting on lock are notified whenever
 * this state changes. finishRecording begins output by requesting a drain on each encoder.
 */
package com.weltetec.garlator.activity.camera;

import android.media.MediaMuxer;
import android.util.Log;

import java.io.IOException;

import media.TrackType;

public final class BaseMuxer implements BaseEncoder.EncoderCallback {

    public MediaMuxer muxer;
    /**
     * Both flags are volatile because the GL thread reads them in its finish wait without holding
     * this monitor.
     */
    public volatile boolean videoStarted, audioStarted;
    public final Object lock = new Object();
    /**
     * The presentation times of the first and last video samples written, each -1 until the first
     * one.
     */
    public long firstPtsUs = -1L;
    public long lastPtsUs = -1L;
    public VideoEncoder videoEncoder;
    public CaptureSource audioEncoder;

    public BaseMuxer(String outputPath) throws IOException {
        Log.e("aaaaaaaaaa", "BaseMuxer: create");
        this.muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
    }

    /**
     * Sleeps 300 ms on the calling thread before asking each encoder to start draining. It does
     * nothing once the muxer has been released.
     */
    public final void finishRecording() {
        if (muxer == null) return;
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (videoEncoder != null) {
            videoEncoder.requestDrain();
        }
        if (hasAudioEncoder())
            audioEncoder.requestDrain();
    }

    /**
     * Synchronized on this object, like drain's writes, so the muxer cannot be stopped while a
     * sample is being written. A track that never started only wakes lock waiters.
     */
    public final synchronized void onEncoderFinished(BaseEncoder encoder) {
        if (encoder == videoEncoder) {
            if (!videoStarted) {
                synchronized (lock) {
                    lock.notifyAll();
                }
                return;
            }
            videoStarted = false;
            // The muxer is stopped only when this is the last started track. With no audio
            // encoder, the video finishing is enough.
            if (!hasAudioEncoder() || !audioStarted) {
                releaseMuxer();
            }
        } else if (encoder == audioEncoder) {
            if (!audioStarted) {
                synchronized (lock) {
                    lock.notifyAll();
                }
                return;
            }
            audioStarted = false;
            if (!videoStarted) {
                releaseMuxer();
            }
        }
    }

    /**
     * If stop throws, the reference is kept. lock waiters are still woken so finishRecord can
     * recheck the started flags.
     */
    public final void releaseMuxer() {
        if (muxer != null) {
            try {
                muxer.stop();
                muxer.release();
                muxer = null;
            } catch (final IllegalStateException e) {
                e.printStackTrace();
            }
        }
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    public final void setPaused(boolean paused) {
        if (audioEncoder instanceof AudioEncoder) {
            ((AudioEncoder) audioEncoder).paused = paused;
        }
    }

    /**
     * @return true if encoder for all tracks are added
     */
    public final boolean allTracksStarted() {
        // With no audio encoder, only the video track has to be added before the muxer can start.
        return hasAudioEncoder() ? videoStarted && audioStarted : videoStarted;
    }

    /**
     * request change state to start
     */
    public final void startTrack(TrackType trackType) {
        // The muxer is started by whichever track is added second. Each call returns early for a
        // track already started, so start runs only once. The caller must hold this object's
        // monitor for notifyAll.
        if (trackType == TrackType.AUDIO) {
            if (audioStarted)
                return;
            audioStarted = true;
            if (videoStarted) {
                muxer.start();
                this.notifyAll();

                synchronized (lock) {
                    lock.notifyAll();
                }
            }

        } else {
            if (videoStarted)
                return;
            videoStarted = true;
            if (!hasAudioEncoder() || audioStarted) {
                muxer.start();
                this.notifyAll();

                synchronized (lock) {
                    lock.notifyAll();
                }
            }
        }
    }

    public final boolean hasAudioEncoder() {
        return audioEncoder != null;
    }

}
