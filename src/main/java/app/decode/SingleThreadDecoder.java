/*
 * Plays the video track of a file or content URI through a MediaCodec that renders to a
 * caller-supplied Surface, with decoding and seeking done on a single background worker. Callers
 * set the data source and surface, then call prepare. prepare opens a MediaExtractor, takes the
 * first track whose MIME starts with "video", reads its duration, size and frame rate, configures
 * and starts the codec, then starts the worker. seekTo only queues SeekRequest objects for that
 * worker, and onFrameAvailable passes the worker's startTime and its source's outputTimeUs to the
 * seek listener. release stops and joins the worker before releasing the decoder.
 */
package app.decode;

import gammamath.AppContext;
import gammamath.Strings;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import app.decode2.VideoFrameDecoder;
import app.device.DeviceModelChecker;
import app.player3.PlayerTask;

import uri.ContentUriCheck;

import listeners.LongPairCallback;

import media.worker.FrameQueueWorker;

import seek.SeekRequest;

import player.VideoDecoder;

import rife.CallbackAdapter;

import java.io.IOException;

public final class SingleThreadDecoder implements VideoDecoder {

    /**
     * Read only by prepare, so it must be set before prepare is called; changing it afterwards has
     * no effect on the running codec.
     */
    public Surface outputSurface;
    public FrameQueueWorker decodeThread;
    public VideoFrameDecoder extractor;
    public LongPairCallback seekListener;
    /**
     * Either a content URI, opened through the ContentResolver, or a path handed straight to
     * MediaExtractor.
     */
    public String dataSourcePath;

    @Override
    public void onFrameAvailable() {
        // Frames are reported only when a listener is set and prepare has created the worker;
        // before that they are silently skipped.
        if (seekListener != null && decodeThread != null) {
            long requestTimeUs = decodeThread.startTime;
            long frameTimeUs = decodeThread.source.outputTimeUs;
            seekListener.onRange(requestTimeUs, frameTimeUs);
        }
    }

    @Override
    public void seekTo(long timeUs, boolean accurate) {
        Log.e("SingleThreadHDecoder", "seekTo: " + timeUs + "  " + accurate + "  "+ dataSourcePath);
        // Before prepare, or after release, seek requests are dropped.
        if (decodeThread != null) {
            try {
                // If the put is interrupted, the request is lost and only the stack trace is
                // printed.
                decodeThread.frameQueue.put(new SeekRequest(timeUs, accurate));
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setOnSeekCompletionListener(LongPairCallback listener) {
        this.seekListener = listener;
    }

    @Override
    public void setDataSource(String path) {
        this.dataSourcePath = path;
    }

    @Override
    public void setSurface(Surface surface) {
        outputSurface = surface;
    }

    @Override
    public boolean prepare() {
        // ready becomes true only after every step below succeeds; each failure releases the
        // half-built decoder and leaves the labeled block, so the worker is never started for it.
        boolean ready = false;
        VideoFrameDecoder decoder = new VideoFrameDecoder();
        extractor = decoder;
        String path = dataSourcePath;
        Surface surface = outputSurface;
        decoder.extractor = new MediaExtractor();
        open:
        {
            try {
                if (ContentUriCheck.isContentUri(path)) {
                    Uri uri = Uri.parse(path);
                    ParcelFileDescriptor descriptor = AppContext.context.getContentResolver().openFileDescriptor(uri, "r");
                    if (descriptor == null) {
                        decoder.release();
                        break open;
                    }
                    try {
                        decoder.extractor.setDataSource(descriptor.getFileDescriptor());
                    } finally {
                        // The descriptor is closed as soon as setDataSource returns or throws.
                        descriptor.close();
                    }
                } else {
                    decoder.extractor.setDataSource(path);
                }
            } catch (IOException e) {
                decoder.release();
                break open;
            }

            // Only the first video track is used; any later video tracks are ignored.
            int trackIndex = -1;
            for (int i = 0; i < decoder.extractor.getTrackCount(); i++) {
                if (decoder.extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME).startsWith("video")) {
                    trackIndex = i;
                    break;
                }
            }
            if (trackIndex < 0) {
                Log.e("pe.a", "Not Found Video Track!!!");
                decoder.release();
                break open;
            }

            decoder.extractor.selectTrack(trackIndex);
            decoder.format = decoder.extractor.getTrackFormat(trackIndex);
            if (decoder.format.containsKey(MediaFormat.KEY_DURATION)) {
                decoder.endTimeUs = decoder.format.getLong(MediaFormat.KEY_DURATION);
            }
            Strings.appendAndLog(Strings.builder("d:"), decoder.endTimeUs, "duration format");
            // Without a positive duration from KEY_DURATION, preparation fails.
            if (decoder.endTimeUs <= 0L) {
                decoder.release();
                break open;
            }

            if (decoder.format.containsKey(MediaFormat.KEY_WIDTH)) {
                decoder.width = decoder.format.getInteger(MediaFormat.KEY_WIDTH);
            }
            if (decoder.format.containsKey(MediaFormat.KEY_HEIGHT)) {
                decoder.height = decoder.format.getInteger(MediaFormat.KEY_HEIGHT);
            }
            // Both sides must be positive, because the reduced-size search below divides by them.
            if (decoder.width <= 0 || decoder.height <= 0) {
                decoder.release();
                break open;
            }

            int frameRate;
            if (decoder.format.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                frameRate = decoder.format.getInteger(MediaFormat.KEY_FRAME_RATE);
            } else {
                frameRate = 0;
            }
            // toleranceUs is one frame interval in microseconds: 30 fps gives 1/30 × 1,000,000 =
            // 33,333 µs; with no frame rate, 30,000 µs is used.
            if (frameRate > 0) {
                decoder.toleranceUs = (long) (1.0 / frameRate * 1000.0 * 1000.0);
            } else {
                decoder.toleranceUs = 30000L;
            }

            String mime = decoder.format.getString(MediaFormat.KEY_MIME);
            if (TextUtils.isEmpty(mime)) {
                decoder.release();
                break open;
            }
            try {
                decoder.codec = MediaCodec.createDecoderByType(mime);
            } catch (Exception e) {
                Log.e("pe.a", "init: ", e);
                decoder.release();
                break open;
            }

            boolean configured = false;
            // Listed device models configure once at the native size. Other devices try reduced
            // decode sizes.
            if (!DeviceModelChecker.isSupported()) {
                // start from a small decode size and grow it in steps of 16 until the codec accepts one
                int shortSide = 160;
                // Example: 1920×1080 starts with shortSide 160, and longSide = 1920/1080 × 160 =
                // 284, rounded up to 288, so 288×160 is tried first. A 100×200 video starts with
                // shortSide 100 and is tried at 100×208. Only the long side is rounded to a
                // multiple of 16.
                int minSide = Math.min(decoder.width, decoder.height);
                if (160 > minSide) {
                    shortSide = minSide;
                }
                boolean portrait = decoder.height > decoder.width;
                // If no short side below 2000 is accepted, configured stays false and the decoder
                // is released. decoder.format keeps the last size tried, while decoder.width and
                // height keep the native size.
                while (shortSide < 2000) {
                    if (portrait) {
                        int longSide = (int) ((float) decoder.height / decoder.width * shortSide);
                        if (longSide % 16 != 0) {
                            longSide = (longSide / 16 + 1) * 16;
                        }
                        decoder.format.setInteger(MediaFormat.KEY_WIDTH, shortSide);
                        decoder.format.setInteger(MediaFormat.KEY_HEIGHT, longSide);
                    } else {
                        int longSide = (int) ((float) decoder.width / decoder.height * shortSide);
                        if (longSide % 16 != 0) {
                            longSide = (longSide / 16 + 1) * 16;
                        }
                        decoder.format.setInteger(MediaFormat.KEY_WIDTH, longSide);
                        decoder.format.setInteger(MediaFormat.KEY_HEIGHT, shortSide);
                    }
                    try {
                        decoder.codec.configure(decoder.format, surface, null, 0);
                        decoder.codec.start();
                        configured = true;
                        break;
                    } catch (Exception e) {
                        // reset returns the codec to its uninitialized state so configure can be
                        // called again with the next size.
                        decoder.codec.reset();
                        shortSide += 16;
                    }
                }
            } else {
                try {
                    // Listed models get one attempt at the native size; a failure there ends
                    // preparation.
                    decoder.codec.configure(decoder.format, surface, null, 0);
                    decoder.codec.start();
                    configured = true;
                } catch (Exception e) {
                    configured = false;
                }
            }

            if (!configured) {
                decoder.release();
            } else {
                try {
                    // The calling thread pauses 100 ms after the codec starts and before the
                    // worker exists; an interrupt only cuts the pause short.
                    Thread.sleep(100L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                decoder.bufferInfo = new MediaCodec.BufferInfo();
                ready = true;
            }
        }
        if (!ready) {
            return ready;
        }
        // The worker wraps the prepared VideoFrameDecoder, which is the object held in the
        // extractor field.
        FrameQueueWorker worker = new FrameQueueWorker(extractor);
        decodeThread = worker;
        (worker.worker = new Thread(new PlayerTask(worker, 25))).start();
        decodeThread.listener = new CallbackAdapter(this, 10);
        return true;
    }

    /**
     * Deliberately a no-op: the decode size is chosen in prepare.
     */
    @Override
    public void setSize(int width, int height) {
    }

    @Override
    public void release() {
        if (decodeThread != null) {
            decodeThread.stopped = true;
            // wake the worker so it notices the stop flag
            try {
                // The worker may be blocked waiting on the queue, so the dummy request wakes it to
                // see the stop flag.
                decodeThread.frameQueue.put(new SeekRequest(-1L, false));
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (decodeThread != null) {
            try {
                // Waiting for the worker to exit keeps the codec and extractor from being released
                // while the worker still uses them. An interrupted join still goes on to release
                // them.
                decodeThread.worker.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            decodeThread.frameQueue.clear();
            decodeThread = null;
        }
        if (extractor != null) {
            extractor.release();
            extractor = null;
        }

    }

}
