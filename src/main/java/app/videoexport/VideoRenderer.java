/*
 * Turns a video clip into output frames for an export. For each requested time, it maps the time
 * to the clip, decodes ahead into a buffer of offscreen frame textures, and draws the buffered
 * frame at or just before that time onto the target. init sizes the buffer from free heap and sets
 * up the GL programs and the decoder on its own looper thread; it must run before render. release
 * frees the decoder, textures and thread, and then logs the time spent. Subclasses only override
 * mapTimestamp, which is how reverse playback works.
 */
package app.videoexport;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.Surface;

import app.gl.filter2.AntiAliasedFilter;
import app.gl.filter2.ExternalOesFilter;
import app.gl2.BindableSurface;
import app.gl2.ExternalTexture;
import app.gl2.FrameBuffer;
import app.media.transcode.ObjectFactory;
import app.speed.update.ClipSpeedUpdater;
import app.task3.ActionRunnable;
import app.videoconvert.SortComparator;
import com.prilaren.vavcomposition.export.ExportConfig;
import media.MediaMetadata;
import media.MediaType;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;

public class VideoRenderer implements ExportStage {
    /**
     * Monitor for waitingForFrame; render waits on it before using a decoded frame.
     */
    public final int[] bufferLock = new int[0];
    /**
     * Reused key for the binary search in drawFrame; only its timeUs is ever set.
     */
    public final BufferedFrame searchFrame = new BufferedFrame();
    public int width, height;
    public final MediaMetadata clip;
    public final ExternalOesFilter glPassthrough;
    public final AntiAliasedFilter glFilter;
    public final ExternalTexture frameBuffer;
    public long firstFrameTimeUs;
    public int maxBufferSize;
    /**
     * The first bufferCount entries hold decoded frames in decode order. The rest are reset slots
     * whose timeUs is Long.MAX_VALUE.
     */
    public final LinkedList<BufferedFrame> frames;
    public int bufferCount;
    public boolean waitingForFrame;
    public BaseDecoder decoder;
    public long fillTimeMs;
    public long renderTimeMs;
    public HandlerThread decodeThread;

    public VideoRenderer(MediaMetadata clip) {
        if (clip == null || clip.mediaType != MediaType.VIDEO) {
            throw new IllegalArgumentException("mmd->" + clip);
        }
        this.clip = clip;
        glPassthrough = new ExternalOesFilter();

        glFilter = new AntiAliasedFilter();

        frameBuffer = new ExternalTexture();

        frames = new LinkedList<>();
    }

    @Override
    public final void init(ExportConfig config, int vw, int vh) {
        // Bytes per RGBA frame are divided into the heap not yet used. Example: 1280x720 gives
        // 3,686,400 bytes per frame, so 412 MiB free gives 117 slots.
        long memPer = vw * vh * 4;
        Runtime runtime = Runtime.getRuntime();
        long maxAvai = runtime.totalMemory() - runtime.freeMemory();
        maxAvai = runtime.maxMemory() - maxAvai;
        maxBufferSize = (int) (maxAvai / memPer);
        Log.e("VideoRenderer", "init: maxBufferSize->" + maxBufferSize + " memPer->" + memPer + " maxAvai->" + maxAvai);
        frames.clear();
        ClipSpeedUpdater.fillList(frames, maxBufferSize, ObjectFactory.KIND_ONE);
        glPassthrough.ensureProgram();
        glPassthrough.setViewport(0, 0, vw, vh);
        this.width = vw;
        this.height = vh;
        frameBuffer.init();
        glFilter.ensureProgram();
        glFilter.setViewport(0, 0, vw, vh);

        try {
            this.decoder = new BaseDecoder(clip);

            decodeThread = new HandlerThread("VideoRenderer st");
            decodeThread.start();
            Handler handler = new Handler(decodeThread.getLooper());
            // The decode thread's setup runs in an ActionRunnable posted to its looper. init
            // blocks on the latch until it finishes, and any exception stored in the one-element
            // array is rethrown here.
            final CountDownLatch latch = new CountDownLatch(1);
            final Exception[] exception = {null};
            handler.post(new ActionRunnable(this, latch, exception, 28));
            latch.await();
            if (exception[0] != null) {
                throw exception[0];
            }

            decoder.configure();

            // The time of the first frame decoded after a seek to 0 is recorded and later used to
            // flag the clip's first frame; if nothing decodes, it is taken as 0.
            decoder.seekTo(0L);
            if (decoder.decodeFrame()) {
                this.firstFrameTimeUs = decoder.presentTimeUs;
            } else {
                this.firstFrameTimeUs = 0L;
            }

            decoder.listener = new DecoderEventListener(this);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        this.fillTimeMs = 0;
        this.renderTimeMs = 0;
    }

    /**
     * Converts an output time to a decoder time. It is the identity here and is overridden for
     * reverse playback.
     */
    public long mapTimestamp(long srcUs) {
        return srcUs;
    }

    @Override
    public final void render(ExportConfig config, BindableSurface renderTarget, long realVideoTimeUs) {
        // real video t => clip relative video t => decoder's t
        long targetUs = mapTimestamp(realVideoTimeUs);

        // The buffer can serve the target without decoding in three cases: the target lies within
        // the buffered span, it falls after a last buffered frame that ends the stream, or it
        // falls before a first buffered frame that is the clip's first. Example: with frames
        // buffered from 100 to 400 ms, a 250 ms target draws directly.
        boolean canRenderDirect =
                (bufferCount > 0) &&
                        ((targetUs >= frames.get(0).timeUs &&
                                targetUs <= frames.get(bufferCount - 1).timeUs) ||
                                (targetUs > frames.get(bufferCount - 1).timeUs &&
                                        frames.get(bufferCount - 1).lastFrame) ||
                                (targetUs < frames.get(0).timeUs && frames.get(0).firstFrame));

        if (canRenderDirect) {
            long nowTimeMillis = System.currentTimeMillis();
            drawFrame(renderTarget, targetUs);
            this.renderTimeMs +=
                    (System.currentTimeMillis() - nowTimeMillis);
            return;
        }
        long nowTimeMillis = System.currentTimeMillis();
        // Otherwise, all but the newest buffered frame are reset and that frame moves to slot 0.
        // This keeps a frame before the target available while new frames are decoded.
        if (bufferCount > 0) {
            // 还要用到一帧
            for (int i = 0; i < bufferCount - 1; ++i) {
                frames.get(i).reset();
            }
            Collections.swap(frames, 0, bufferCount - 1);
            bufferCount = 1;
        }
        // A seek is needed when the target is at or before the decoder's current frame, or past
        // decoder.nextSync. Otherwise, decoding forward from the current position reaches it.
        if (targetUs <= decoder.presentTimeUs ||
                targetUs > decoder.nextSync) {
            decoder.seekTo(targetUs);
            // A negative presentTimeUs means the seek found no frame, so the seek steps back 1 ms
            // at a time until one is found or the time would drop below 0.
            if (decoder.presentTimeUs < 0L) {
                // step back until the decoder lands on a valid frame
                long t = targetUs;
                while (t >= 0L) {
                    if (decoder.presentTimeUs >= 0L) {
                        break;
                    }
                    t -= 1000L;
                    decoder.seekTo(t);
                }
            }
        }

        while (true) {
            boolean decodedFrame = decoder.decodeFrame();
            synchronized (bufferLock) {
                // Blocks while waitingForFrame is set, rechecking it after every wake.
                while (waitingForFrame) {
                    try {
                        bufferLock.wait();
                    } catch (InterruptedException e) {
                        Log.e("VideoRenderer", "onFrameDecoded: ", e);
                        throw new RuntimeException(e);
                    }
                }
            }

            if (decodedFrame) {
                long decodedFrameTimeUs = decoder.presentTimeUs;

                // updateTexImage latches the decoded image into the SurfaceTexture. Its transform
                // matrix is copied so that the copy below samples the image correctly.
                decoder.surfaceTexture.updateTexImage();

                glPassthrough.textureMatrix.setFromSurfaceTexture(decoder.surfaceTexture);

                // When every slot is in use, the oldest frame's slot is reset, moved to the end
                // and reused for the new frame.
                if (bufferCount >= maxBufferSize) {
                    BufferedFrame frame = frames.remove(0);
                    frame.reset();
                    frames.add(frame);
                    --bufferCount;
                }
                BufferedFrame dstFrame = frames.get(bufferCount);

                int w = this.width;
                int h = this.height;
                // The slot's texture is recreated when it is missing or sized differently from the
                // output; a failed creation stops rendering.
                if (dstFrame.texture == null || dstFrame.texture.getWidth() != w || dstFrame.texture.getHeight() != h) {
                    if (dstFrame.texture != null) {
                        FrameBuffer.release(dstFrame.texture);
                        dstFrame.texture = null;
                    }
                    dstFrame.texture = FrameBuffer.createWithTexture(w, h);
                    if (dstFrame.texture == null || !dstFrame.texture.isInitialized()) {
                        throw new RuntimeException("???");
                    }
                }

                glPassthrough.use();
                glPassthrough.bindTexture("inputImageTexture", frameBuffer);
                // The passthrough program copies the external decoder texture into the slot's
                // framebuffer, so the frame survives later decodes.
                glPassthrough.draw(dstFrame.texture);
                GLES20.glUseProgram(0);
                dstFrame.timeUs = decodedFrameTimeUs;
                if (decodedFrameTimeUs == firstFrameTimeUs) {
                    dstFrame.firstFrame = true;
                }
                ++bufferCount;
                // Decoding stops at the first frame at or after the target; drawFrame then picks
                // the frame at or before it.
                if (decodedFrameTimeUs >= targetUs) {
                    break;
                }
            } else if (decoder.outputEos) {
                // At end of stream, the newest frame is marked as last, which lets later targets
                // past it render directly.
                if (bufferCount > 0) {
                    frames.get(bufferCount - 1).lastFrame = true;
                }
                break;
            } else {
                throw new RuntimeException();
            }
        }
        this.fillTimeMs +=
                (System.currentTimeMillis() - nowTimeMillis);

        nowTimeMillis = System.currentTimeMillis();
        drawFrame(renderTarget, targetUs);
        this.renderTimeMs +=
                (System.currentTimeMillis() - nowTimeMillis);
    }

    public final void drawFrame(BindableSurface renderTarget, long targetUs) {
        searchFrame.timeUs = targetUs;
        // binarySearch needs frames ordered by the comparator. A miss returns minus the insertion
        // point, minus one, and the frame just before that point is used, or the first frame when
        // there is none. Example: with times 0, 33333 and 66666 µs and a 50000 µs target, the
        // search returns -3, giving insertion point 2 and index 1, the 33333 µs frame.
        int resultIndex = Collections.binarySearch(frames, searchFrame, SortComparator.SORT_BY_START);
        if (resultIndex < 0) {
            resultIndex = -resultIndex - 1;
            if (resultIndex == 0) {
                resultIndex = 0;
            } else {
                resultIndex = resultIndex - 1;
            }
        }
        BufferedFrame dstFrame = frames.get(resultIndex);

        glFilter.use();
        glFilter.bindTexture("inputImageTexture", dstFrame.texture.colorAttachment);
        glFilter.draw(renderTarget);
        GLES20.glUseProgram(0);
    }

    @Override
    public final void release() {
        GLES20.glUseProgram(0);
        glPassthrough.release();
        BaseDecoder decoder = this.decoder;
        if (decoder != null) {
            // Decoder parts are released one by one, and each failure is only logged so the
            // remaining steps still run. Fields are nulled, so a second release skips them.
            decoder.released = true;
            SurfaceTexture surfaceTexture = decoder.surfaceTexture;
            if (surfaceTexture != null) {
                surfaceTexture.release();
                decoder.surfaceTexture = null;
            }
            Surface surface = decoder.surface;
            if (surface != null) {
                surface.release();
                decoder.surface = null;
            }
            decoder.configured = false;
            MediaCodec codec = decoder.decoder;
            if (codec != null) {
                try {
                    codec.stop();
                } catch (Exception e) {
                    Log.e("BaseDecoder", "release: ", e);
                }
                try {
                    decoder.decoder.release();
                } catch (Exception e) {
                    Log.e("BaseDecoder", "release: ", e);
                }
                decoder.decoder = null;
            }
            try {
                MediaExtractor extractor = decoder.extractor;
                if (extractor != null) {
                    extractor.release();
                }
            } catch (Exception e) {
                Log.e("BaseDecoder", "release: ", e);
            } finally {
                decoder.extractor = null;
            }
            this.decoder = null;
        }
        frameBuffer.destroy();
        GLES20.glUseProgram(0);
        glFilter.release();
        for (BufferedFrame frame : frames) {
            if (frame.texture != null) {
                FrameBuffer.release(frame.texture);
                frame.texture = null;
            }
            frame.reset();
        }
        if (decodeThread != null) {
            decodeThread.quitSafely();
            decodeThread = null;
        }
        // Formatting the millisecond totals as a GMT time of day prints them as durations; 83,456
        // ms shows as 00:01:23.456.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        Date date = new Date();

        date.setTime(this.fillTimeMs);
        String s0 = format.format(date);
        date.setTime(this.renderTimeMs);
        String s1 = format.format(date);
        Log.e("VideoRenderer", "DEBUG_TIME_OVERHEAD: fillBefore->" + s0 + " renderFrameCostStr->" + s1);
    }

    /**
     * One buffered slot: a copy of a decoded frame, its decoder time, and whether it is the clip's
     * first frame or the stream's last.
     */
    public static final class BufferedFrame {
        public long timeUs;
        public FrameBuffer texture;

        public boolean lastFrame;

        public boolean firstFrame;

        public BufferedFrame() {
            this.reset();
        }

        public final void reset() {
            // Long.MAX_VALUE keeps reset slots after every decoded frame in time order.
            this.timeUs = Long.MAX_VALUE;
            this.lastFrame = false;
            this.firstFrame = false;
        }

        @Override
        public final String toString() {
            return "VFrame{" +
                    ", srcTimeUs=" + timeUs +
                    ", srcFirstFrame=" + firstFrame +
                    ", srcLastFrame=" + lastFrame +
                    '}';
        }
    }
}
