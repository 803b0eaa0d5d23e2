/*
 * Builds a PreviewController for one media item. It pairs a VideoRenderCallback for frames with an
 * anonymous audio source backed by an AudioMixer, which plays the item's file as a single sound
 * over its full duration. The mixer exists only between the audio source's init and release, and
 * isReady reports whether it is present.
 */
package app.preview2;

import com.prilaren.vavcomposition.audio.AudioFormat;
import com.prilaren.vavcomposition.audio.AudioMixer;

import media.MediaMetadata;

import preview.PreviewController;

public final class AudioMixPlayer {

    public final PreviewController player;
    public AudioMixer audioMixer;

    public AudioMixPlayer(MediaMetadata mediaItem) {
        player = new PreviewController(
                new VideoRenderCallback(mediaItem),
                new PreviewController.AudioSource() {
                    @Override
                    public boolean isReady() {
                        return audioMixer != null;
                    }

                    @Override
                    public void seekTo(long posUs) {
                        // seekTo and writeSamples use the mixer without a null check, so they must
                        // only be called after init, as isReady signals.
                        audioMixer.seekTo(posUs);
                    }

                    @Override
                    public void writeSamples(byte[][] samplesArray, long samplesPositionUs) {
                        // Only the first slot of samplesArray is filled, with the samples read at
                        // the given position.
                        samplesArray[0] = audioMixer.readSamples(samplesPositionUs);
                    }

                    @Override
                    public AudioFormat init() {
                        audioMixer = new AudioMixer();
                        audioMixer.addSound(0,
                                mediaItem.filePath, 0, 0,
                                mediaItem.durationUs, 1.0f, 1.0f, true);
                        return AudioMixer.OUTPUT_FORMAT;
                    }

                    @Override
                    public void release() {
                        // The null check makes release safe before init and when called twice.
                        if (audioMixer != null) {
                            audioMixer.destroy();
                            audioMixer = null;
                        }
                    }
                }
        );
    }

    public void seekTo(long posUs) {
        player.seekTo(posUs);
    }

}
