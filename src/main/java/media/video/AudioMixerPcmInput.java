/*
 * Feeds PCM from one media file into an audio stage through an AudioMixer. init opens the file and
 * reports its format, process copies one frame per call into the caller's buffer, and release
 * destroys the mixer, so init must run before process. kind 0 seeks to offsetUs and adds it to
 * each read time; every other kind passes offsetUs to addSound and reads at the caller's time.
 */
package media.video;

import android.util.Log;

import com.prilaren.vavcomposition.audio.AudioFormat;
import com.prilaren.vavcomposition.audio.AudioMixer;

import java.nio.ByteBuffer;

import app.media.transcode.AudioStage;
import media.MediaMetadata;

public final class AudioMixerPcmInput implements AudioStage {
    public final MediaMetadata source;
    public final long offsetUs;
    public AudioMixer mixer;
    public final int kind;

    public AudioMixerPcmInput(MediaMetadata source, long startUs,int kind) {
        this.kind = kind;
        this.source = source;
        this.offsetUs = startUs;
    }

    @Override
    public AudioFormat init() {
        switch (kind){
            default:
                try {
                    mixer = new AudioMixer();
                    int trackId = mixer.addSound(
                            0,
                            source.filePath,
                            offsetUs,
                            0,
                            source.durationUs,
                            1.0f, 1.0f, true);
                    // A negative track id returns null instead of a format; the mixer stays set,
                    // so release still destroys it.
                    if (trackId < 0) return null;
                    mixer.seekTo(0);
                } catch (Exception e) {
                    Log.e("CutAudioPCMInput", "init: ", e);
                    // Failures are logged, then rethrown unchecked, so init declares no checked
                    // exception.
                    throw new RuntimeException(e);
                }
                return AudioMixer.AUDIO_FORMAT;
            case 0:
                try {
                    mixer = new AudioMixer();
                    int trackId = mixer.addSound(
                            0,
                            source.filePath,
                            0,
                            0,
                            source.durationUs,
                            1.0f, 1.0f, true);
                    if (trackId < 0) return null;
                    mixer.seekTo(offsetUs);
                } catch (Exception e) {
                    Log.e("CutAudioPCMInput", "init: ", e);
                    throw new RuntimeException(e);
                }
                return AudioMixer.AUDIO_FORMAT;
        }
    }

    @Override
    public void process(ByteBuffer out, int[] size, long timeUs) {
        switch (kind){
            default:
                byte[] data = mixer.readFrame(timeUs);
                if (data == null) {
                    size[0] = 0;
                    return;
                }
                size[0] = data.length;
                out.put(data);
                break;
            case 0:
                // Example: offsetUs 3,000,000 and timeUs 500,000 request the frame at 3,500,000.
                byte[] data1 = mixer.readFrame(offsetUs + timeUs);
                if (data1 == null) {
                    size[0] = 0;
                    return;
                }
                size[0] = data1.length;
                out.put(data1);
        }

    }

    @Override
    public void release() {
        switch (kind){
            // Default falls through into case 0; the null check makes the second destroy a no-op,
            // and calling release twice does nothing more.
            default:
                if (mixer != null) {
                    mixer.destroy();
                    mixer = null;
                }
            case 0:
                if (mixer != null) {
                    mixer.destroy();
                    mixer = null;
                }
        }

    }
}
