package com.prilaren.vavcomposition.audio;

import android.util.Log;

/**
 * Reads the waveform of an audio file for drawing: the file is decoded once and cut into count
 * equal parts, each given by its loudest sample.
 */
public final class AudioCropper {
    public AudioMixer.PcmDecoder decoder;

    public AudioCropper(String path) {
        try {
            decoder = new AudioMixer.PcmDecoder(path);
        } catch (Exception e) {
            Log.e("AudioCropper", "AudioCropper: " + path, e);
        }
    }

    /**
     * Peaks of the first seconds of the file in count parts, or null when it does not decode.
     */
    public short[] getSampledData(float seconds, int count) {
        if (decoder == null || count <= 0) {
            return null;
        }
        int total = (int) (seconds * decoder.sampleRate);
        short[] pcm = decoder.read(total);
        if (pcm == null) {
            return null;
        }
        short[] peaks = new short[count];
        int frames = pcm.length / 2;
        for (int i = 0; i < frames; i++) {
            int part = (int) ((long) i * count / Math.max(total, frames));
            int v = Math.max(Math.abs(pcm[2 * i]), Math.abs(pcm[2 * i + 1]));
            if (v > peaks[part]) {
                peaks[part] = (short) Math.min(v, Short.MAX_VALUE);
            }
        }
        return peaks;
    }

    public short[] readSamples(float seconds, int count) {
        return getSampledData(seconds, count);
    }

    public short[] getWaveform(float seconds, int count) {
        return getSampledData(seconds, count);
    }

    public void destroy() {
        if (decoder != null) {
            decoder.release();
            decoder = null;
        }
    }

    public void release() {
        destroy();
    }
}
