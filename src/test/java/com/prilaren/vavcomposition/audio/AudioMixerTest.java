/*
 * Checks the mixer's output frames against input files whose samples are known in advance. Volumes
 * add up and saturate, each sound is heard only within its span of the timeline at its speed, and
 * a sound at another rate stays continuous over a run of frames. Robolectric's media extractor
 * shadow serves the raw PCM registered under each path, so every output sample can be predicted.
 */
package com.prilaren.vavcomposition.audio;

import org.junit.Rule;
import com.weltetec.garlator.NewProcessRule;
import static org.junit.Assert.assertEquals;

import android.media.MediaFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@RunWith(RobolectricTestRunner.class)
public class AudioMixerTest {
    @Rule
    public final NewProcessRule newProcess = new NewProcessRule();


    /** A file of one second of stereo PCM at 44.1 kHz, every sample equal to value. */
    static String pcmFile(String name, short value) {
        String path = "/sdcard/" + name + ".wav";
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_RAW, 44100, 2);
        format.setLong(MediaFormat.KEY_DURATION, 1_000_000L);
        // One second of 16-bit stereo is 44100 frames of two 2-byte shorts, 176400 bytes. Every
        // short gets the same value, so both channels carry it.
        ByteBuffer data = ByteBuffer.allocate(44100 * 4).order(ByteOrder.LITTLE_ENDIAN);
        while (data.hasRemaining()) {
            data.putShort(value);
        }
        // Registers the bytes under this path, so a MediaExtractor opened on it reads this track.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), format, data.array());
        return path;
    }

    static short sample(byte[] frame, int index) {
        // The index counts interleaved shorts, not stereo frames: 0 is the first frame's left
        // channel and 1 its right.
        return ByteBuffer.wrap(frame).order(ByteOrder.LITTLE_ENDIAN).getShort(index * 2);
    }

    @Test
    public void mixesTwoInputsAtTheirVolumesAndClamps() {
        AudioMixer mixer = new AudioMixer();
        assertEquals(0, mixer.addSound(0, pcmFile("a", (short) 1000), 0, 0, 1_000_000L, 0.5f, 1f, false));
        assertEquals(1, mixer.addSound(1, pcmFile("b", (short) 200), 0, 0, 1_000_000L, 1f, 1f, false));
        mixer.seekTo(0);
        // Sound a at half volume gives 500 and sound b at full volume gives 200, so every mixed
        // sample is 700.
        byte[] frame = mixer.readFrame(0);
        assertEquals(AudioMixer.FRAME_SAMPLES * 4, frame.length);
        assertEquals(700, sample(frame, 0));
        // With 1024 samples per frame a frame holds 2048 shorts, so index 2047 is its last
        // right-channel value.
        assertEquals(700, sample(frame, 2047));

        // Loud inputs saturate at the 16-bit limit instead of wrapping.
        mixer.updateSound(1, 0, 0, 1_000_000L, 200f, 1f);
        // 23219 µs is where the second frame starts (1024 × 1,000,000 / 44100, truncated). Sound b
        // now gives 200 × 200 = 40000, and with a's 500 the sum of 40500 lies above 32767.
        assertEquals(Short.MAX_VALUE, sample(mixer.readFrame(23219), 10));
        mixer.destroy();
    }

    @Test
    public void soundPlaysOnlyInItsPlaceOnTheTimeline() {
        AudioMixer mixer = new AudioMixer();
        // Sound c starts at 500 ms on the timeline and lasts 200 ms, so it covers 500 to 700 ms
        // only; 800 ms falls after it.
        mixer.addSound(0, pcmFile("c", (short) 1000), 0, 500_000L, 200_000L, 1f, 1f, false);
        assertEquals(0, sample(mixer.readFrame(0), 5));
        assertEquals(1000, sample(mixer.readFrame(500_000L), 5));
        assertEquals(0, sample(mixer.readFrame(800_000L), 5));

        // At double speed 400 ms of source fill 200 ms of output.
        mixer.addSound(1, pcmFile("d", (short) 300), 0, 0, 400_000L, 1f, 2f, false);
        // 150 ms lies inside d's span of 0 to 200 ms, and sound c has not started yet.
        assertEquals(300, sample(mixer.readFrame(150_000L), 5));
        // At 250 ms, d's span has ended and c's has not begun.
        assertEquals(0, sample(mixer.readFrame(250_000L), 5));
        mixer.destroy();
    }

    /** A 48 kHz sound keeps its place from frame to frame: each starts where the last one ended. */
    @Test
    public void soundOfAnotherRateKeepsItsPlaceAcrossFrames() {
        String path = "/sdcard/ramp.wav";
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_RAW, 48000, 2);
        format.setLong(MediaFormat.KEY_DURATION, 500_000L);
        ByteBuffer data = ByteBuffer.allocate(24000 * 4).order(ByteOrder.LITTLE_ENDIAN);
        for (short i = 0; i < 24000; i++) {
            data.putShort(i).putShort(i);
        }
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), format, data.array());
        AudioMixer mixer = new AudioMixer();
        mixer.addSound(0, path, 0, 0, 500_000L, 1f, 1f, false);
        byte[] frame = null;
        for (long n = 0; n <= 20; n++) {
            // Each call asks for the frame that follows the last one: n × 1024 samples turned into
            // microseconds at 44.1 kHz, truncated.
            frame = mixer.readFrame(n * AudioMixer.FRAME_SAMPLES * 1_000_000L / AudioMixer.SAMPLE_RATE);
        }
        // Frame 20 starts 20 * 1024 samples at 44.1 kHz in: sample 22291.2 of the file.
        assertEquals(22291, sample(frame, 0));
        mixer.destroy();
    }
}
