package com.weltetec.garlator.shadows;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaExtractor;

import java.nio.ByteBuffer;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Robolectric's extractor whose samples carry their times, as a phone's do. A video track added
 * with ShadowMediaExtractor.addTrack has one sample a frame at its KEY_FRAME_RATE (30 if unset)
 * over its KEY_DURATION, a sync sample each second, each sample one byte; a track that
 * {@link MuxerShadow} wrote (also once moved or copied) has the samples written to it; a raw audio track keeps Robolectric's
 * reads, timed by the bytes read. seekTo goes to the sync sample that the mode asks for. Job tests
 * list it in {@code @Config(shadows = ...)} (see {@link PhoneMedia}).
 */
@Implements(MediaExtractor.class)
public class ExtractorShadow extends ShadowMediaExtractor {
    /** A track's samples: times, flags and the bytes each one reads. */
    static final class Samples {
        final long[] timesUs;
        final int[] flags;
        final byte[] data;

        Samples(long[] timesUs, int[] flags, byte[] data) {
            this.timesUs = timesUs;
            this.flags = flags;
            this.data = data;
        }
    }

    private static final Map<MediaFormat, Samples> WRITTEN = new IdentityHashMap<>();

    /** The samples of a track that a muxer wrote, under the format that the extractor answers. */
    static void addSamples(MediaFormat format, Samples samples) {
        synchronized (WRITTEN) {
            WRITTEN.put(format, samples);
        }
    }

    private final Map<Integer, Integer> positions = new java.util.HashMap<>();
    private final Map<Integer, Long> audioBytes = new java.util.HashMap<>();
    private int lastAudioRead;
    private final java.util.Set<Integer> audioEnded = new java.util.HashSet<>();

    /** The selected track's samples, or null for a track that Robolectric reads as bytes. */
    private Samples samples() {
        int track = getSampleTrackIndex();
        if (track < 0) {
            return null;
        }
        MediaFormat format = getTrackFormat(track);
        synchronized (WRITTEN) {
            Samples written = WRITTEN.get(format);
            if (written != null) {
                return written;
            }
        }
        if (!format.getString(MediaFormat.KEY_MIME).startsWith("video/")) {
            return null;
        }
        int fps = format.containsKey(MediaFormat.KEY_FRAME_RATE) ? format.getInteger(MediaFormat.KEY_FRAME_RATE) : 30;
        int count = (int) Math.round(format.getLong(MediaFormat.KEY_DURATION) * fps / 1_000_000.0);
        long[] times = new long[count];
        int[] flags = new int[count];
        for (int i = 0; i < count; i++) {
            times[i] = i * 1_000_000L / fps;
            flags[i] = i % fps == 0 ? MediaExtractor.SAMPLE_FLAG_SYNC : 0;
        }
        Samples derived = new Samples(times, flags, null);
        addSamples(format, derived);
        return derived;
    }

    private int position() {
        return positions.getOrDefault(getSampleTrackIndex(), 0);
    }

    @Implementation
    @Override
    protected boolean advance() {
        Samples s = samples();
        if (s == null) {
            int track = getSampleTrackIndex();
            audioBytes.merge(track, (long) lastAudioRead, Long::sum);
            lastAudioRead = 0;
            if (!super.advance()) {
                audioEnded.add(track);
                return false;
            }
            return true;
        }
        positions.put(getSampleTrackIndex(), position() + 1);
        return position() < s.timesUs.length;
    }

    @Implementation
    @Override
    protected int readSampleData(ByteBuffer buffer, int offset) {
        Samples s = samples();
        if (s == null) {
            int read = super.readSampleData(buffer, offset);
            lastAudioRead = Math.max(read, 0);
            if (read < 0) {
                audioEnded.add(getSampleTrackIndex());
            }
            return read;
        }
        if (position() >= s.timesUs.length) {
            return -1;
        }
        byte[] data = s.data != null ? s.data : new byte[]{(byte) position()};
        buffer.position(offset);
        int size = Math.min(data.length, buffer.remaining());
        buffer.put(data, 0, size);
        return size;
    }

    @Implementation
    protected long getSampleTime() {
        Samples s = samples();
        if (s == null) {
            if (getSampleTrackIndex() < 0 || audioEnded.contains(getSampleTrackIndex())) {
                return -1;
            }
            MediaFormat format = getTrackFormat(getSampleTrackIndex());
            long bytesPerSecond = 2L * format.getInteger(MediaFormat.KEY_SAMPLE_RATE)
                    * format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            return audioBytes.getOrDefault(getSampleTrackIndex(), 0L) * 1_000_000L / bytesPerSecond;
        }
        return position() < s.timesUs.length ? s.timesUs[position()] : -1;
    }

    @Implementation
    protected int getSampleFlags() {
        Samples s = samples();
        if (s == null) {
            return MediaExtractor.SAMPLE_FLAG_SYNC;
        }
        return position() < s.timesUs.length ? s.flags[position()] : -1;
    }

    @Implementation
    protected long getSampleSize() {
        Samples s = samples();
        if (s == null || position() >= s.timesUs.length) {
            return -1;
        }
        return s.data != null ? s.data.length : 1;
    }

    @Implementation
    @Override
    protected void setDataSource(String path) {
        MuxerShadow.readBack(path);
        super.setDataSource(path);
    }

    /** A phone reads several selected tracks; this extractor reads the one selected last. */
    @Implementation
    @Override
    protected void selectTrack(int index) {
        if (getSampleTrackIndex() >= 0) {
            super.unselectTrack(getSampleTrackIndex());
        }
        super.selectTrack(index);
    }

    /** Moves to the sync sample before, after or nearest the time; a raw audio track stays. */
    @Implementation
    protected void seekTo(long timeUs, int mode) {
        Samples s = samples();
        if (s == null || s.timesUs.length == 0) {
            return;
        }
        int before = 0;
        int after = -1;
        for (int i = 0; i < s.timesUs.length; i++) {
            if ((s.flags[i] & MediaExtractor.SAMPLE_FLAG_SYNC) == 0) {
                continue;
            }
            if (s.timesUs[i] <= timeUs) {
                before = i;
            } else if (after < 0) {
                after = i;
            }
        }
        int target = before;
        if (mode == MediaExtractor.SEEK_TO_NEXT_SYNC && s.timesUs[before] < timeUs) {
            target = after < 0 ? s.timesUs.length : after;
        } else if (mode == MediaExtractor.SEEK_TO_CLOSEST_SYNC && after >= 0
                && s.timesUs[after] - timeUs < timeUs - s.timesUs[before]) {
            target = after;
        }
        positions.put(getSampleTrackIndex(), target);
    }
}
