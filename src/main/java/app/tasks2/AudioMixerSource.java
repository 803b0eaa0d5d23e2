/*
 * Adapts the player's audio part to the preview controller's media source, forwarding every call
 * to player.audioPlayer or its mixer, so the player's audioPlayer must be set before any call
 * arrives.
 */
package app.tasks2;

import com.prilaren.vavcomposition.audio.AudioFormat;

import preview2.PreviewController;

public final class AudioMixerSource implements PreviewController.MediaSource {

    public final RaltaRioPreviewPlayer player;

    public AudioMixerSource(RaltaRioPreviewPlayer player) {
        this.player = player;
    }

    @Override
    public final AudioFormat init() {
        return player.audioPlayer.init();
    }

    @Override
    public final void seek(long ms) {
        player.audioPlayer.mixer.seekTo(ms);
    }

    @Override
    public final void feed(byte[][] buffers, long ms) {
        // Only slot 0 of buffers is written: the mixer's frame for ms replaces whatever that slot
        // held.
        buffers[0] = player.audioPlayer.mixer.readFrame(ms);
    }

    @Override
    public final boolean isReady() {
        // Readiness depends only on whether the mixer exists.
        return player.audioPlayer.mixer != null;
    }

    @Override
    public final void release() {
        player.audioPlayer.release();
    }
}
