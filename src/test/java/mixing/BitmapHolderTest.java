/*
 * Builds a project of two one-second clips and pulls one buffer from the export audio source. The
 * media extractor shadow serves each clip's audio as raw stereo PCM filled with a single constant
 * sample value. The test checks that both clips become mixer inputs and that the mixed output
 * applies each clip's volume and mute flag.
 */
package mixing;

import org.junit.Rule;
import com.weltetec.garlator.NewProcessRule;
import static org.junit.Assert.assertEquals;

import android.media.MediaFormat;

import com.prilaren.vavcomposition.audio.AudioMixer;
import com.weltetec.garlator.entity.clip.VideoClip;
import com.weltetec.garlator.entity.project.SpeedProject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import app.garlator.ExportAudioSource;
import media.MediaMetadata;
import media.MediaType;

@RunWith(RobolectricTestRunner.class)
public class BitmapHolderTest {
    @Rule
    public final NewProcessRule newProcess = new NewProcessRule();


    /** A clip of one second whose stereo sound holds value in every sample. */
    static VideoClip clip(int id, short value, float volume, boolean mute) {
        // Each id gets its own path, so the two registered tracks stay separate.
        String path = "/sdcard/clip" + id + ".mp4";
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_RAW, 44100, 2);
        format.setLong(MediaFormat.KEY_DURATION, 1_000_000L);
        // 44,100 frames × 2 channels × 2 bytes per 16-bit sample is 176,400 bytes, one second of
        // stereo audio. It is written little-endian, in raw PCM byte order.
        ByteBuffer pcm = ByteBuffer.allocate(44100 * 4).order(ByteOrder.LITTLE_ENDIAN);
        while (pcm.hasRemaining()) {
            pcm.putShort(value);
        }
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), format, pcm.array());
        MediaMetadata media = new MediaMetadata();
        media.mediaType = MediaType.VIDEO;
        media.filePath = path;
        media.durationUs = 1_000_000L;
        media.hasAudio = true;
        VideoClip clip = new VideoClip(id, 0L, media);
        clip.volumeParams.volume = volume;
        clip.volumeParams.mute = mute;
        return clip;
    }

    @Test
    public void projectSoundFeedsTheExportAtClipVolumes() {
        SpeedProject project = new SpeedProject();
        project.clips.add(clip(1, (short) 1000, 0.5f, false));
        project.clips.add(clip(2, (short) 3000, 1f, true));
        ExportAudioSource source = new ExportAudioSource(project);
        source.init();
        // Both clips count as audio inputs, including the muted one.
        assertEquals(2, source.source.getAudioCount());

        ByteBuffer buffer = ByteBuffer.allocate(8192).order(ByteOrder.LITTLE_ENDIAN);
        int[] size = new int[1];
        // Requests audio for time 100,000 µs, and size[0] receives the number of bytes written
        // into the buffer.
        source.feed(buffer, size, 100_000L);
        // One mixer frame holds FRAME_SAMPLES stereo 16-bit samples, which is FRAME_SAMPLES × 4
        // bytes.
        assertEquals(AudioMixer.FRAME_SAMPLES * 4, size[0]);
        // The muted clip adds nothing; the other plays at half its level.
        assertEquals(500, buffer.getShort(40));
        source.release();
    }
}
