package com.prilaren.vavcomposition.audio;

/**
 * PCM layout of the mixer's output, in the values that AudioTrack takes: sample rate in Hz,
 * channel mask and encoding.
 */
public final class AudioFormat {
    public final int sampleRate;
    public final int channelConfig;
    public final int encoding;
    /** Bytes of one PCM frame: one sample of every channel. */
    public final int frameSize;

    public AudioFormat(int sampleRate, int channelConfig, int encoding) {
        this.sampleRate = sampleRate;
        this.channelConfig = channelConfig;
        this.encoding = encoding;
        int sampleBytes = encoding == android.media.AudioFormat.ENCODING_PCM_8BIT ? 1
                : encoding == android.media.AudioFormat.ENCODING_PCM_FLOAT ? 4 : 2;
        this.frameSize = Integer.bitCount(channelConfig) * sampleBytes;
    }

    @Override
    public String toString() {
        return "AudioFormat{sampleRate=" + sampleRate + ", channelConfig=" + channelConfig + ", encoding=" + encoding + '}';
    }
}
