/*
 * Runs the export pipeline end to end under Robolectric: a video source and an AudioMixerInput
 * over a one-second PCM clip go to an exporter, which writes an MP4 and reports through an
 * ExportListener. The class-wide codec shadow gives the encoder an input surface, and setUp adds
 * an AAC encoder that copies input to output. The export helper blocks on a latch until onResult
 * and can cancel straight after starting. A finished export is expected to give code 1000 and a
 * cancelled one 1001; the paced test drives its own FrameRenderer and checks frames, release and
 * progress.
 */
package app.videoexport;

import org.junit.Rule;
import com.weltetec.garlator.NewProcessRule;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.view.Surface;
import android.net.Uri;

import com.prilaren.vavcomposition.export.ExportConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.callbacks.ActionCallback;
import app.gl2.BindableSurface;
import egl.EglCore;
import gammamath.AppContext;
import media.MediaMetadata;
import media.MediaType;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GlVideoExporterTest.EncoderSurfaceShadow.class)
public class GlVideoExporterTest {
    @Rule
    public final NewProcessRule newProcess = new NewProcessRule();


    /** Robolectric's codec with an input surface for the encoder, which its own shadow lacks. */
    @Implements(MediaCodec.class)
    public static class EncoderSurfaceShadow extends ShadowMediaCodec {
        @Implementation
        protected Surface createInputSurface() {
            // A surface over a SurfaceTexture, so the exporter has something to draw the encoder's
            // frames into.
            return new Surface(new SurfaceTexture(0));
        }
    }

    @Before
    public void setUp() {
        // App sets the application at its start; the exporter reads the device's memory from it.
        AppContext.application = RuntimeEnvironment.getApplication();
        // A phone's AAC encoder takes input buffers of 8 KiB, enough for one mixer frame.
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC,
                new ShadowMediaCodec.CodecConfig(8192, 8192, (in, out) -> out.put(in)));
    }

    /** A clip with one second of stereo PCM as its sound. */
    static MediaMetadata clip() {
        String path = "/sdcard/clip.mp4";
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_RAW, 44100, 2);
        format.setLong(MediaFormat.KEY_DURATION, 1_000_000L);
        // One second at 44100 Hz with 2 channels of 2 bytes each: 44100 * 4 = 176400 bytes.
        byte[] pcm = new byte[44100 * 4];
        // Even bytes take the low 8 bits of their index and odd bytes stay 0, so the samples are
        // not all zero.
        for (int i = 0; i < pcm.length; i += 2) {
            pcm[i] = (byte) i;
        }
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), format, pcm);
        MediaMetadata clip = new MediaMetadata();
        // Marked as a video with sound, though only an audio track is registered for its path.
        clip.mediaType = MediaType.VIDEO;
        clip.filePath = path;
        clip.durationUs = 1_000_000L;
        clip.hasAudio = true;
        return clip;
    }

    static ExportResult export(GlVideoExporter exporter, ExportConfig config, boolean cancel) throws Exception {
        // The one-element array lets the anonymous listener hand its result back to the waiting
        // test.
        ExportResult[] result = new ExportResult[1];
        CountDownLatch done = new CountDownLatch(1);
        exporter.export(config, new ExportListener() {
            @Override
            public void onProgress(long sofarUs, long totalUs) {
            }

            @Override
            public void onResult(ExportConfig c, ExportResult r, Uri file) {
                result[0] = r;
                done.countDown();
            }
        });
        if (cancel) {
            // Cancel comes right after export returns, so the cancelled test's 60 s export has not
            // finished by then.
            exporter.cancel();
        }
        // The test fails after 30 s if onResult never comes.
        assertTrue(done.await(30, TimeUnit.SECONDS));
        return result[0];
    }

    @Test
    public void exportEndsWithResultAndFileOfOneFramePerInterval() throws Exception {
        File dest = File.createTempFile("export", ".mp4");
        // 2 s at 30 fps, which the frame count below relies on.
        ExportConfig config = new ExportConfig(dest.getPath(), 2_000_000L, 64, 64, 30f, 100_000, 1f, true);
        RandomColorRenderer colours = new RandomColorRenderer();
        List<Long> frames = new ArrayList<>();
        ExportCallback exporter = new ExportCallback();
        // Wraps RandomColorRenderer so each time the exporter asks for a frame is recorded, in
        // order.
        exporter.setSources(new ExportStage() {
            @Override
            public void init(ExportConfig c, int width, int height) {
                colours.init(c, width, height);
            }

            @Override
            public void render(ExportConfig c, BindableSurface target, long timeUs) {
                frames.add(timeUs);
                colours.render(c, target, timeUs);
            }

            @Override
            public void release() {
                colours.release();
            }
        }, new AudioMixerInput(clip()));
        ExportResult result = export(exporter, config, false);
        // The result's toString is the assertion message, so a wrong code shows the whole result.
        assertEquals(result.toString(), 1000, result.code);
        assertTrue(dest.length() > 0);
        assertEquals(0, exporter.state);
        // 2 s at 30 fps: 60 frames, the last one 1/30 s before the end.
        assertEquals(60, frames.size());
        // The last frame is at 59/30 s = 1966666.7 µs, expected as 1966667.
        assertEquals(1_966_667L, (long) frames.get(59));
    }

    @Test
    public void cancelledExportEndsAsCancelled() throws Exception {
        File dest = File.createTempFile("export", ".mp4");
        ExportConfig config = new ExportConfig(dest.getPath(), 60_000_000L, 64, 64, 30f, 100_000, 1f, true);
        ExportCallback exporter = new ExportCallback();
        exporter.setSources(new RandomColorRenderer(), new AudioMixerInput(clip()));
        ExportResult result = export(exporter, config, true);
        assertEquals(1001, result.code);
    }

    @Test
    public void pacedRendererSetsFrameTimesAndEnd() throws Exception {
        File dest = File.createTempFile("export", ".mp4");
        ExportConfig config = new ExportConfig(dest.getPath(), 500_000L, 64, 64, 30f, 100_000, 1f, true);
        // Kept frames at 0, 0.1 s and 0.25 s; the next time told is past the end.
        long[] times = {0L, 100_000L, 250_000L, 600_000L};
        int[] drawn = new int[1];
        boolean[] released = new boolean[1];
        FrameRenderer renderer = new FrameRenderer() {
            int next;

            @Override
            public void init(EglCore sharedContext, int width, int height, ActionCallback callback) {
            }

            @Override
            public long getEncodeTime() {
                // One entry per call, in order.
                return times[next++];
            }

            @Override
            public boolean isReady() {
                return true;
            }

            @Override
            public void renderFrame(BindableSurface output) {
                drawn[0]++;
            }

            @Override
            public void releaseResources() {
                released[0] = true;
            }
        };
        GlVideoExporter exporter = new GlVideoExporter();
        exporter.setSources(renderer, new AudioMixerInput(clip()));
        List<Long> progress = new ArrayList<>();
        ExportResult[] result = new ExportResult[1];
        CountDownLatch done = new CountDownLatch(1);
        exporter.export(config, new ExportListener() {
            @Override
            public void onProgress(long sofarUs, long totalUs) {
                // Only reports against the whole duration count, and only the first three:
                // expected at 0.1 s, 0.25 s and then 0.5 s, so the 0.6 s time past the end is
                // reported as the end.
                if (totalUs == config.durationUs && progress.size() < 3) {
                    progress.add(sofarUs);
                }
            }

            @Override
            public void onResult(ExportConfig c, ExportResult r, Uri file) {
                result[0] = r;
                done.countDown();
            }
        });
        assertTrue(done.await(30, TimeUnit.SECONDS));
        assertEquals(result[0].toString(), 1000, result[0].code);
        // The three times inside the export give three drawn frames, and the renderer must have
        // been released.
        assertEquals(3, drawn[0]);
        assertTrue(released[0]);
        assertEquals(List.of(100_000L, 250_000L, 500_000L), progress);
    }
}
