/*
 * Decodes one video clip and draws the frame for each requested export time. init sizes a list of
 * offscreen frame buffers from free heap, builds the GL filters, starts a decoder and decodes its
 * first frame. render checks whether the buffered frames cover the requested time. If not, it
 * keeps the newest frame, then seeks or continues decoding, drawing each decoded image from the
 * external texture into the next buffer until it reaches the target. renderFrame then picks the
 * buffered frame to draw to the output. While paused is set, the decode loop waits on lock.
 */
package app.media.transcode;

import com.prilaren.vavcomposition.export.ExportConfig;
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
import app.gl2.FrameBuffer;
import app.gl2.ExternalTexture;
import app.speed.update.ClipSpeedUpdater;
import app.task3.ActionRunnable;
import app.videoconvert.SortComparator;
import media.MediaType;
import media.MediaMetadata;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;

public final class ExportRenderTask implements TrackRenderer {
    public final ExternalOesFilter oesFilter;
    public final AntiAliasedFilter outputFilter;
    public final ExternalTexture inputTexture;
    public final MediaMetadata media;

    /**
     * Presentation time of the first frame decoded after init seeks to 0, or 0 if none was
     * decoded; frames decoded with this time are flagged firstFrame.
     */
    public long lastTimeUs;
    /**
     * Preallocated frames: the first frameCount entries hold decoded frames in decode order, and
     * the rest are spares whose reset left timeUs at Long.MAX_VALUE.
     */
    public final LinkedList<RenderFrame> frames;
    public int frameCount;
    public int width, height;
    public int maxBufferSize;
    public BaseDecoder decoder;

    public HandlerThread thread;
    /**
     * Empty array used only as a monitor for paused.
     */
    public final int[] lock = new int[0];
    public boolean paused;
    
    /**
     * Reused probe for the binary search in renderFrame; only its timeUs is set.
     */
    public final RenderFrame searchFrame = new RenderFrame();

    /**
     * Milliseconds spent refilling and drawing, logged by release.
     */
    public long fillBeforeMs, renderFrameMs;

    public ExportRenderTask(MediaMetadata mmd) {
        if(mmd.mediaType != MediaType.VIDEO) {
            throw new IllegalArgumentException("mmd->"+mmd);
        }
        this.media = mmd;
        this.oesFilter = new ExternalOesFilter();
        this.outputFilter = new AntiAliasedFilter();
        this.inputTexture = new ExternalTexture();
        this.frames = new LinkedList<>();
    }

    @Override
    public void init(ExportConfig config, int width, int height) {
        // Bytes per RGBA frame, for example 1920 x 1080 x 4 = 8,294,400.
        final long memPer = width * height *4;
        final Runtime r = Runtime.getRuntime();
        // Despite its name, this is heap already in use; maxAvai is the heap still obtainable, for
        // example 512 MB max minus 100 MB used gives about 412 MB, or 52 frames of 1080p.
        final long minFree = r.totalMemory() - r.freeMemory();
        final long maxAvai = r.maxMemory() - minFree;
        this.maxBufferSize = (int) (maxAvai/memPer);
        Log.e("VideoRenderer", "init: maxBufferSize->"+maxBufferSize+" memPer->"+memPer
            +" maxAvai->"+maxAvai);
        frames.clear();
        // render indexes frames up to maxBufferSize - 1, so the list needs that many entries;
        // KIND_ZERO supplies RenderFrame objects.
        ClipSpeedUpdater.fill(frames, maxBufferSize, ObjectFactory.KIND_ZERO);
        oesFilter.ensureProgram();
        oesFilter.setViewport(0, 0, width, height);
        this.width = width;
        this.height = height;
        inputTexture.init();
        outputFilter.ensureProgram();
        outputFilter.setViewport(0, 0, width, height);
        try {
            decoder = new BaseDecoder(media);
            thread = new HandlerThread("VideoRenderer st");
            thread.start();
            Handler handler = new Handler(thread.getLooper());
            final CountDownLatch latch = new CountDownLatch(1);
            Exception[] error = new Exception[]{null};
            // Blocks until the posted runnable counts the latch down; an exception it leaves in
            // error[0] is rethrown, and the decoder is not initialised.
            handler.post(new ActionRunnable(this, latch, error, 20));
            latch.await();
            if (error[0]!=null) {
                throw error[0];
            }
            decoder.initDecoder();
            decoder.seekTo(0);
            if(!decoder.decodeNextFrame()) {
                lastTimeUs = 0;
            }else{
                lastTimeUs = decoder.lastPresentationTimeUs;
            }
            decoder.callback = new DecoderCallback(this);
        } catch (Exception e) {
            // Wrapped because init cannot throw checked exceptions.
            throw new RuntimeException(e);
        }
        fillBeforeMs = 0;
        renderFrameMs = 0;
    }
    
    @Override
    public void render(ExportConfig config, BindableSurface output, long timeUs) {
        // Covered when the time lies between the first and last buffered frames, or lies beyond an
        // end-of-stream frame, or lies before the clip's first frame. Example: frames at 0 to
        // 66,733 µs and a request of 50,000 µs need no decoding.
        final boolean haveSuitableTime = frameCount > 0 && (
                timeUs >= frames.get(0).timeUs
                        && timeUs <= frames.get(frameCount -1).timeUs
                    || timeUs > frames.get(frameCount - 1).timeUs && frames.get(frameCount - 1).lastFrame
                    || timeUs < frames.get(0).timeUs && frames.get(0).firstFrame
        );
        if (!haveSuitableTime) {
            // refill buffer
            long s = System.currentTimeMillis();
            // Resets every filled frame but the newest and moves that one to index 0, so it stays
            // usable; reset keeps each texture for reuse.
            if(frameCount > 0) {
                for (int i = 0; i < frameCount-1; i++) {
                    frames.get(i).reset();
                }
                Collections.swap(frames, 0, frameCount-1);
                frameCount = 1;
            }
            // A target later than the decoder's last output and no later than rangeEndUs is
            // reached by decoding on without a seek.
            if(timeUs > decoder.lastPresentationTimeUs
                    && timeUs <= decoder.rangeEndUs
            ) {
                ;
            } else {
                decoder.seekTo(timeUs);
                // A negative time after the seek means no frame was reported; the loop steps back
                // 1000 µs per retry until a time of zero or more is reported or i drops below
                // zero.
                if(decoder.lastPresentationTimeUs < 0) {
                    for(long i=timeUs; i>=0; ) {
                        if(decoder.lastPresentationTimeUs >= 0) {
                            break;
                        }
                        i-=1000;
                        decoder.seekTo(i);
                    }
                }
            }
            while (true) {
                final boolean decodeNextFrame = decoder.decodeNextFrame();
                // Checked after every decode, so the loop can stop between frames.
                synchronized (lock) {
                    while (paused) {
                        try {
                            lock.wait();
                        } catch (InterruptedException e) {
                            Log.e("VideoRenderer", "onFrameDecoded: ", e);
                            throw new RuntimeException(e);
                        }
                    }
                }
                if (!decodeNextFrame) {
                    // A false result is accepted only at end of the output stream; marking the
                    // newest frame lastFrame lets later requests past it count as covered.
                    if(!decoder.outputEos) {
                        throw new RuntimeException();
                    }
                    if(frameCount > 0) {
                        frames.get(frameCount - 1).lastFrame = true;
                    }
                    break;
                }
                final long timeUs_ = decoder.lastPresentationTimeUs;
                // Latches the decoded image into the external texture and copies its transform
                // into the OES filter.
                decoder.surfaceTexture.updateTexImage();
                oesFilter.textureMatrix.setFromSurfaceTexture(decoder.surfaceTexture);
    
                // When the buffer is full, the oldest frame is reset and moved to the end, and
                // frameCount drops so the new frame takes that slot.
                if (frameCount >= maxBufferSize){
                    RenderFrame f = frames.remove(0);
                    f.reset();
                    frames.add(f);
                    --frameCount;
                }
                final RenderFrame buffer = frames.get(frameCount);
        
                final int pixWidth = width;
                final int pixHeight = height;
                // A texture is created on first use or rebuilt when the export size changed; one
                // that fails to initialise aborts the render.
                if (
                    buffer.texture == null
                        || buffer.texture.getWidth() != pixWidth
                        || buffer.texture.getHeight() != pixHeight
                ) {
                    if(buffer.texture != null) {
                        FrameBuffer.release(buffer.texture);
                        buffer.texture = null;
                    }
                    buffer.texture = FrameBuffer.createWithTexture(pixWidth, pixHeight);
                    if (buffer.texture == null
                            || !buffer.texture.isInitialized()
                    ) {
                            throw new RuntimeException("???");
                    }
                }
                oesFilter.use();
                oesFilter.bindTexture("inputImageTexture", inputTexture);
                oesFilter.draw(buffer.texture);
                GLES20.glUseProgram(0);

                buffer.timeUs = timeUs_;
                // Matches the first frame found by init, so requests before it count as covered.
                if((timeUs_) == (lastTimeUs)){
                    buffer.firstFrame = true;
                }
                
                ++frameCount;
                // At least one frame is decoded per refill, and decoding stops at the first frame
                // at or past the target.
                if(timeUs_ >= timeUs) break;
            }
            fillBeforeMs += System.currentTimeMillis() - s;

            long s2 = System.currentTimeMillis();
            renderFrame(output, timeUs);
            renderFrameMs += System.currentTimeMillis() - s2;
            return;
        }
        long s2 = System.currentTimeMillis();
        renderFrame(output, timeUs);
        renderFrameMs += System.currentTimeMillis() - s2;
    }

    public void renderFrame(BindableSurface output, long timeUs) {
        this.searchFrame.timeUs = timeUs;
        // binarySearch returns -(insertion point) - 1 with no exact match; -3 becomes insertion
        // point 2 and then index 1, the entry just before. An insertion point of 0 stays 0.
        int ix = Collections.binarySearch(this.frames,
                this.searchFrame, SortComparator.SORT_BY_DURATION);
        if (ix < 0) {
            ix = -ix - 1;
            ix = ix == 0 ? 0 : ix - 1;
        }
        final RenderFrame frame = this.frames.get(ix);
        this.outputFilter.use();
        this.outputFilter.bindTexture("inputImageTexture", frame.texture.colorAttachment);
        this.outputFilter.draw(output);
        GLES20.glUseProgram(0);
    }

    @Override
    public void release() {
        // Stop and release of the codec each have their own try, so a failing stop still lets
        // release run; the extractor is nulled in finally.
        GLES20.glUseProgram(0);
        oesFilter.release();
        if(decoder != null){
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
            decoder.running = false;
            MediaCodec codec = decoder.codec;
            if (codec != null) {
                try {
                    codec.stop();
                } catch (Exception e) {
                    Log.e("BaseDecoder", "release: ", e);
                }
                try {
                    decoder.codec.release();
                } catch (Exception e) {
                    Log.e("BaseDecoder", "release: ", e);
                }
                decoder.codec = null;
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
            decoder = null;
        }
        inputTexture.destroy();
        GLES20.glUseProgram(0);
        outputFilter.release();
        // Releases each buffer's texture; reset alone would keep it.
        for (RenderFrame f : frames) {
            if(f.texture != null){
                FrameBuffer.release(f.texture);
                f.texture = null;
            }
            f.reset();
        }
        if (thread != null) {
            thread.quitSafely();
            thread=null;
        }
        // Formats the millisecond totals as times of day in GMT so they read as elapsed time, for
        // example 83,456 ms as 00:01:23.456.
        final SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        Date date = new Date();
        date.setTime(fillBeforeMs);
        final String fillBefore = sdf.format(date);
        date.setTime(renderFrameMs);
        final String renderFrameCostStr = sdf.format(date);
        final String content = "DEBUG_TIME_OVERHEAD: fillBefore->"+fillBefore+" renderFrameCostStr->"+renderFrameCostStr;
        Log.e("VideoRenderer", content);
    }
    
    /**
     * A buffered decoded frame; reset clears its time to Long.MAX_VALUE and both flags but keeps
     * its texture.
     */
    public static final class RenderFrame{
        public FrameBuffer texture;
        public long timeUs;
        public boolean firstFrame, lastFrame;
        
        public RenderFrame() {
            reset();
        }
        
        public void reset() {
            timeUs = Long.MAX_VALUE;
            lastFrame = false;
            firstFrame = false;
        }
    
    
        @Override
        public final String toString() {
            return new StringBuilder("VFrame{, srcTimeUs=")
                    .append(timeUs)
                    .append(", srcFirstFrame=").append(firstFrame)
                    .append(", srcLastFrame=").append(lastFrame)
                    .append('}').toString();
        }
    }
}
