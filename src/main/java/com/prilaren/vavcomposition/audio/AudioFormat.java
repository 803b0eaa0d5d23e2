package com.prilaren.vavcomposition.audio;

/**
 * PCM layout of the mixer's output, in the values that AudioTrack takes: sample rate in Hz,
 * channel mask and encoding. a, b and c are the same values under their short names.
 */
public final class AudioFormat {
    public final int sampleRate;
    public final int channelConfig;
    public final int encoding;

    public final int a;
    public final int b;
    public final int c;

    public AudioFormat(int sampleRate, int channelConfig, int encoding) {
        this.sampleRate = sampleRate;
        this.channelConfig = channelConfig;
        this.encoding = encoding;
        this.a = encoding;
        this.b = sampleRate;
        this.c = channelConfig;
    }

    @Override
    public String toString() {
        return "AudioFormat{sampleRate=" + sampleRate + ", channelConfig=" + channelConfig + ", encoding=" + encoding + '}';
    }
}
