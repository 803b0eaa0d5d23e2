package com.weltetec.garlator.shadows;

import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaMuxer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Robolectric's muxer whose file can be read back, as a phone's can: on stop, MediaExtractor
 * (with {@link ExtractorShadow}) answers the written tracks with their samples, times and flags,
 * and MediaMetadataRetriever answers the file's duration, video size, frame count, tracks and a
 * frame. Times count from the file's earliest sample; a track's duration is its last sample's
 * time plus the step before it. A file moved or
 * copied elsewhere reads the same, found by its bytes ({@link #readBack}, which ExtractorShadow
 * and RetrieverShadow call). Job tests list it in {@code @Config(shadows = ...)} (see
 * {@link PhoneMedia}) and read the file as the app does.
 */
@Implements(MediaMuxer.class)
public class MuxerShadow extends ShadowMediaMuxer {
    /** What one muxer has written, by its native handle. */
    static final class Written {
        String path;
        final List<MediaFormat> formats = new ArrayList<>();
        final List<List<long[]>> samples = new ArrayList<>();
        final List<ByteArrayOutputStream> data = new ArrayList<>();
    }

    private static final Map<Long, Written> WRITING = new ConcurrentHashMap<>();
    /** Written files by their bytes. */
    private static final Map<String, Written> FILES = new ConcurrentHashMap<>();

    @RealObject
    private MediaMuxer muxer;

    @Implementation
    @Override
    protected void __constructor__(String path, int format) throws IOException {
        super.__constructor__(path, format);
        Written written = new Written();
        written.path = path;
        WRITING.put(ReflectionHelpers.getField(muxer, "mNativeObject"), written);
    }

    @Implementation
    protected static int nativeAddTrack(long handle, String[] keys, Object[] values) {
        Written written = WRITING.get(handle);
        written.formats.add(format(keys, values));
        written.samples.add(new ArrayList<>());
        written.data.add(new ByteArrayOutputStream());
        return ShadowMediaMuxer.nativeAddTrack(handle, keys, values);
    }

    /** A format from the keys and values that MediaMuxer hands its native side. */
    private static MediaFormat format(String[] keys, Object[] values) {
        MediaFormat format = new MediaFormat();
        for (int i = 0; i < keys.length; i++) {
            if (values[i] instanceof Integer) {
                format.setInteger(keys[i], (Integer) values[i]);
            } else if (values[i] instanceof Long) {
                format.setLong(keys[i], (Long) values[i]);
            } else if (values[i] instanceof Float) {
                format.setFloat(keys[i], (Float) values[i]);
            } else if (values[i] instanceof String) {
                format.setString(keys[i], (String) values[i]);
            } else if (values[i] instanceof ByteBuffer) {
                format.setByteBuffer(keys[i], (ByteBuffer) values[i]);
            }
        }
        return format;
    }

    @Implementation
    protected static void nativeWriteSampleData(long handle, int track, ByteBuffer buffer, int offset, int size,
                                                long timeUs, int flags) {
        Written written = WRITING.get(handle);
        written.samples.get(track).add(new long[]{timeUs, flags});
        if (written.data.get(track).size() == 0) {
            byte[] bytes = new byte[size];
            buffer.duplicate().position(offset).get(bytes);
            written.data.get(track).writeBytes(bytes);
        }
        ShadowMediaMuxer.nativeWriteSampleData(handle, track, buffer, offset, size, timeUs, flags);
    }

    @Implementation
    protected static void nativeStop(long handle) {
        ShadowMediaMuxer.nativeStop(handle);
        Written written = WRITING.remove(handle);
        if (written != null) {
            FILES.put(digest(written.path), written);
            readable(written, written.path);
        }
    }

    /** A file at this path (or file: uri) that holds what a muxer wrote becomes readable there. */
    static void readBack(String path) {
        Map<DataSource, ?> tracks = ReflectionHelpers.getStaticField(ShadowMediaExtractor.class, "tracksMap");
        String file = path != null && path.startsWith("file:") ? Uri.parse(path).getPath() : path;
        if (file != null && new File(file).isFile() && !tracks.containsKey(DataSource.toDataSource(path))) {
            Written written = FILES.get(digest(file));
            if (written != null) {
                readable(written, path);
            }
        }
    }

    private static String digest(String path) {
        try {
            return new BigInteger(1, MessageDigest.getInstance("SHA-256").digest(Files.readAllBytes(Paths.get(path)))).toString(16);
        } catch (IOException | NoSuchAlgorithmException e) {
            return "";
        }
    }

    /** Hands the written tracks to the extractor and the retriever under the file's path. */
    private static void readable(Written written, String path) {
        DataSource source = DataSource.toDataSource(path);
        Map<DataSource, ?> tracks = ReflectionHelpers.getStaticField(ShadowMediaExtractor.class, "tracksMap");
        tracks.remove(source);
        long durationUs = 0;
        boolean hasVideo = false;
        boolean hasAudio = false;
        // As a phone's mp4 writer does, the file starts at the earliest sample of any track.
        long startUs = Long.MAX_VALUE;
        for (List<long[]> samples : written.samples) {
            startUs = samples.isEmpty() ? startUs : Math.min(startUs, samples.get(0)[0]);
        }
        for (int t = 0; t < written.formats.size(); t++) {
            MediaFormat format = written.formats.get(t);
            // A phone's extractor reads the frame rate back as a whole number.
            if (format.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                format.setInteger(MediaFormat.KEY_FRAME_RATE, format.getNumber(MediaFormat.KEY_FRAME_RATE).intValue());
            }
            List<long[]> samples = written.samples.get(t);
            long[] times = new long[samples.size()];
            int[] flags = new int[samples.size()];
            for (int i = 0; i < times.length; i++) {
                times[i] = samples.get(i)[0] - startUs;
                flags[i] = (samples.get(i)[1] & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0 ? MediaExtractor.SAMPLE_FLAG_SYNC : 0;
            }
            int n = times.length;
            long trackUs = n == 0 ? 0 : times[n - 1] + (n > 1 ? times[n - 1] - times[n - 2] : 0);
            format.setLong(MediaFormat.KEY_DURATION, trackUs);
            durationUs = Math.max(durationUs, trackUs);
            ShadowMediaExtractor.addTrack(source, format, written.data.get(t).toByteArray());
            ExtractorShadow.addSamples(format, new ExtractorShadow.Samples(times, flags, written.data.get(t).toByteArray()));
            if (format.getString(MediaFormat.KEY_MIME).startsWith("video/")) {
                hasVideo = true;
                int width = format.getInteger(MediaFormat.KEY_WIDTH);
                int height = format.getInteger(MediaFormat.KEY_HEIGHT);
                ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(width));
                ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(height));
                ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_FRAME_COUNT, String.valueOf(n));
                ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
                ShadowMediaMetadataRetriever.addFrame(source, 0, Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
            } else {
                hasAudio = true;
            }
        }
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationUs / 1000));
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, hasVideo ? "yes" : null);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, hasAudio ? "yes" : null);
    }
}
