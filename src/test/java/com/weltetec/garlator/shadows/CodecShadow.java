package com.weltetec.garlator.shadows;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaCrypto;
import android.os.Build;
import android.view.Surface;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowSurface;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Robolectric's codec with what a phone's does with surfaces: a decoder configured with an output
 * surface hands each frame released for rendering to the SurfaceTexture behind that surface, with
 * its time; an encoder's input surface gives one encoded sample per EGL swap, with the
 * presentation time set on the swapped surface (see {@link EglShadow}) as its 8 bytes, key frames as often as the
 * configured i-frame interval asks, and signalEndOfInputStream ends its output. Job tests list it
 * in {@code @Config(shadows = ...)} (see {@link PhoneMedia}).
 */
@Implements(MediaCodec.class)
public class CodecShadow extends ShadowMediaCodec {
    /** Encoder input surfaces and the codecs they feed. */
    static final Map<Surface, CodecShadow> INPUT_SURFACES = new WeakHashMap<>();

    private Surface outputSurface;
    private final long[] outputTimesUs = new long[10];
    private final int[] outputSizes = new int[10];
    private float iFrameIntervalS = 1f;
    private long lastKeyFrameUs = Long.MIN_VALUE;
    private long lastInputUs;

    @Implementation(minSdk = Build.VERSION_CODES.O)
    @Override
    protected void native_configure(String[] keys, Object[] values, Surface surface, MediaCrypto crypto,
                                    @ClassName("android.os.IHwBinder") Object descramblerBinder, int flags) {
        outputSurface = surface;
        int i = Arrays.asList(keys).indexOf("i-frame-interval");
        if (i >= 0) {
            iFrameIntervalS = ((Number) values[i]).floatValue();
        }
        super.native_configure(keys, values, surface, crypto, descramblerBinder, flags);
    }

    @Implementation
    protected Surface createInputSurface() {
        Surface surface = new Surface(new SurfaceTexture(0));
        synchronized (INPUT_SURFACES) {
            INPUT_SURFACES.put(surface, this);
        }
        return surface;
    }

    @Implementation
    @Override
    protected int native_dequeueOutputBuffer(MediaCodec.BufferInfo info, long timeoutUs) {
        int index = super.native_dequeueOutputBuffer(info, timeoutUs);
        if (index >= 0) {
            outputTimesUs[index] = info.presentationTimeUs;
            outputSizes[index] = info.size;
        }
        return index;
    }

    @Implementation
    @Override
    protected void releaseOutputBuffer(int index, boolean render) {
        super.releaseOutputBuffer(index, render);
        if (render) {
            render(index, outputTimesUs[index] * 1000L);
        }
    }

    @Implementation
    @Override
    protected void releaseOutputBuffer(int index, long renderTimestampNs) {
        super.releaseOutputBuffer(index, renderTimestampNs);
        render(index, renderTimestampNs);
    }

    /** The frame reaches the texture behind the output surface; an empty end buffer shows nothing. */
    private void render(int index, long timeNs) {
        if (outputSurface != null && outputSizes[index] > 0) {
            SurfaceTexture texture = ((ShadowSurface) Shadow.extract(outputSurface)).getSurfaceTexture();
            if (texture != null) {
                SurfaceTextureShadow.frame(texture, timeNs);
            }
        }
    }

    /** The input surface was swapped: one encoded sample with this time. */
    void encodeFrame(long timeUs) {
        int flags = 0;
        if (lastKeyFrameUs == Long.MIN_VALUE || timeUs - lastKeyFrameUs >= iFrameIntervalS * 1_000_000L) {
            flags = MediaCodec.BUFFER_FLAG_KEY_FRAME;
            lastKeyFrameUs = timeUs;
        }
        lastInputUs = timeUs;
        queue(ByteBuffer.allocate(8).putLong(timeUs).array(), timeUs, flags);
    }

    @Implementation
    protected void signalEndOfInputStream() {
        queue(new byte[0], lastInputUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
    }

    /** Waits for a free input buffer as a phone's surface waits for the encoder, then queues. */
    private void queue(byte[] data, long timeUs, int flags) {
        int index = native_dequeueInputBuffer(10_000_000L);
        if (index < 0) {
            throw new IllegalStateException("encoder input stalled");
        }
        ByteBuffer buffer = getBuffer(true, index);
        buffer.clear();
        buffer.put(data);
        native_queueInputBuffer(index, 0, data.length, timeUs, flags);
    }
}
