package com.weltetec.garlator.shadows;

import android.graphics.Bitmap;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import org.junit.Assert;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * What a phone's media stack does that Robolectric's doesn't, for job tests: a job test class
 * extends this class (its {@code @Config} lists the shadows, and a test's own {@code @Config}
 * adds to them), registers its clips with {@link #addClip} (or ShadowMediaExtractor.addTrack and
 * ShadowMediaMetadataRetriever.addFrame as before), and checks a written file with
 * {@link #assertFrames} or {@link #videoTimes}.
 */
@Config(shadows = {CodecShadow.class, EglShadow.class, EglShadow.PresentationTime.class,
        SurfaceTextureShadow.class, ExtractorShadow.class, MuxerShadow.class, RetrieverShadow.class})
public abstract class PhoneMedia {
    /**
     * A phone's clip of this size, length and rate: its video track, and a frame at each sync
     * sample (one a second) for MediaMetadataRetriever, which answers only the times it was given.
     */
    public static void addClip(String path, int width, int height, long durationUs, int fps) {
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
        format.setLong(MediaFormat.KEY_DURATION, durationUs);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, fps);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), format, new byte[16]);
        for (long t = 0; t < durationUs; t += 1_000_000L) {
            ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(path), t,
                    Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
        }
    }

    /**
     * Checks that a written file's video holds the frames that an export of durationUs at fps
     * makes: frame n at n / fps s, rounded to the microsecond, every one before the end.
     */
    public static void assertFrames(String path, int fps, long durationUs) throws IOException {
        List<Long> expected = new ArrayList<>();
        for (long n = 0, t = 0; t < durationUs; t = Math.round(++n * 1_000_000.0 / fps)) {
            expected.add(t);
        }
        Assert.assertEquals(expected, videoTimes(path));
    }

    /** The times of a file's video samples, read back as the app reads a file. */
    public static List<Long> videoTimes(String path) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        extractor.setDataSource(path);
        List<Long> times = new ArrayList<>();
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            if (extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME).startsWith("video/")) {
                extractor.selectTrack(i);
                for (long t = extractor.getSampleTime(); t >= 0 && times.size() < 100_000; t = extractor.getSampleTime()) {
                    times.add(t);
                    extractor.advance();
                }
            }
        }
        extractor.release();
        return times;
    }
}
