/*
 * Records stereo 16-bit PCM at 44100 Hz from the microphone and hands each chunk to the inherited
 * encode method, with a timestamp that skips the spans when capture is not active. The first
 * requestDrain call starts a RecordThread. That thread tries each audio source until one recorder
 * initializes, then reads in a loop until the inherited stop flags are set. Samples are encoded
 * only while paused is true, which the muxer's setPaused sets when recording starts or resumes.
 * requestStop ends the loops and clears recordThread, so a later requestDrain starts a new thread.
 */
package com.weltetec.garlator.activity.camera;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Process;

import java.nio.ByteBuffer;

public final class AudioEncoder extends CaptureSource {

    /**
     * Sources are tried in this order, and the first one that yields an initialized AudioRecord is
     * used for the whole recording.
     */
    public static int[] AUDIO_SOURCES = new int[]{
            MediaRecorder.AudioSource.MIC,
            MediaRecorder.AudioSource.DEFAULT,
            MediaRecorder.AudioSource.CAMCORDER,
            MediaRecorder.AudioSource.VOICE_COMMUNICATION,
            MediaRecorder.AudioSource.VOICE_RECOGNITION,
    };

    public RecordThread recordThread = null;

    public boolean paused;
    public long startTimeUs = -1L;
    public long pausedDurationUs = 0L;

    public AudioEncoder(BaseMuxer encoderCallback) throws Exception {
        super(encoderCallback);
    }

    @Override
    public final void requestStop() {
        super.requestStop();
        // With the reference cleared, the next requestDrain starts a new record thread instead of
        // reusing the stopped one.
        this.recordThread = null;
    }

    @Override
    public final void requestDrain() {
        super.requestDrain();

        // At most one record thread runs for each non-null recordThread, so repeated drain
        // requests do not open a second recorder.
        if (this.recordThread == null) {
            this.recordThread = new RecordThread();
            this.recordThread.start();
        }
    }

    public final class RecordThread extends Thread {

        @Override
        public final void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);

            // The default is 102400 bytes. If the platform minimum is larger, it is rounded up to
            // the next 1024 multiple and doubled: a minimum of 120000 gives (117 + 1) * 1024 * 2 =
            // 241664.
            int bufferSize = 102400;
            final int minBufferSize = AudioRecord.getMinBufferSize(44100,
                    AudioFormat.CHANNEL_IN_STEREO,
                    AudioFormat.ENCODING_PCM_16BIT);
            if (bufferSize < minBufferSize)
                bufferSize = ((minBufferSize / 1024) + 1) * 1024 * 2;

            AudioRecord audioRecord = null;
            for (int src : AUDIO_SOURCES) {
                try {
                    AudioRecord recorder = new AudioRecord(
                            src, 44100,
                            AudioFormat.CHANNEL_IN_STEREO,
                            AudioFormat.ENCODING_PCM_16BIT, bufferSize);
                    // A recorder that fails to initialize counts the same as one whose constructor
                    // threw, and the loop moves on to the next source.
                    if (recorder.getState() != AudioRecord.STATE_INITIALIZED)
                        recorder = null;

                    audioRecord = recorder;
                } catch (final Exception e) {
                    audioRecord = null;
                }
                if (audioRecord != null) break;
            }
            // If no source works, the thread ends without recording and no audio samples are
            // encoded.
            if (audioRecord == null)
                return;

            try {
                final ByteBuffer buf = ByteBuffer.allocateDirect(4096);

                audioRecord.startRecording();

                boolean available = false;
                try {
                    while (!stopRequested) {
                        while (!inputEnded) {
                            buf.clear();
                            // AudioRecord.read into a ByteBuffer does not move its position, so
                            // position and flip below are needed to give the encoder a buffer with
                            // limit equal to the bytes read.
                            int size = audioRecord.read(buf, 4096);
                            if (size > 0) {
                                final long timestamp = System.nanoTime() / 1000L;
                                // While paused is false, startTimeUs follows the latest read. Once
                                // it turns true, startTimeUs stays at the segment start and
                                // pausedDurationUs holds the length of earlier segments. For
                                // example, a first segment run for 2 s adds 2,000,000; a read
                                // 100,000 µs into the next segment is stamped 2,100,000.
                                if (paused) {
                                    buf.position(size);
                                    buf.flip();
                                    encode(buf, size, pausedDurationUs + timestamp - startTimeUs);
                                } else {
                                    startTimeUs = timestamp;
                                }
                            }
                        }

                        // Once the inner loop has ended, this waits on stateLock only if neither
                        // flag is set, so a stop request that set both flags lets the thread fall
                        // through and release the recorder.
                        available = !stopRequested && !inputEnded;
                        if (available) {
                            synchronized (stateLock) {
                                try {
                                    stateLock.wait();
                                } catch (final InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                } finally {
                    // The recorder is stopped before it is released, and both steps run even when
                    // a read or encode throws.
                    audioRecord.stop();
                }
            } finally {
                audioRecord.release();
            }
        }
    }
}
