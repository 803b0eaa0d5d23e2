/*
 * Runs one of two jobs for a TemplatePlayer, chosen by kind, on whatever thread executes it. Kind
 * 0 binds the player's preview EGL context to the current thread through an offscreen surface; the
 * player's constructor posts this job to its handler so that later GL work there has a current
 * context. Any other kind streams mixed PCM audio into the player's AudioTrack while holding
 * audioLock, looping over rangeStart–rangeEnd until isPlaying turns false.
 */
package template.player;

import android.util.Log;

import com.prilaren.vavcomposition.audio.AudioMixer;

public final class AudioTask implements Runnable {
    public final int kind;
    public final TemplatePlayer player;

    public AudioTask(TemplatePlayer player2, int type) {
        this.kind = type;
        this.player = player2;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 0:
                TemplatePlayer player2 = this.player;
                if (player2.previewEglContext != null) {
                    player2.previewEglSurface = player2.previewEglContext.createOffscreenSurface();
                    player2.previewEglContext.makeCurrent(player2.previewEglSurface);
                    return;
                }
                return;
            default:
                TemplatePlayer player3 = this.player;
                synchronized (player3.audioLock) {
                    AudioMixer mixer = player3.audioMixer;
                    // Nothing plays without a mixer, a track and at least one sound in the mixer.
                    if (mixer != null && player3.audioTrack != null && mixer.getTrackCount() != 0) {
                        try {
                            long startTime = player3.currentTime;
                            player3.audioTrack.play();
                            player3.audioMixer.seekTo(startTime);
                            // stopTime is measured from startTime: it is the elapsed span the loop
                            // may play before it wraps back to rangeStart.
                            long stopTime = player3.rangeEnd - startTime;
                            // Restarts from the range start each time the range end is reached.
                            playLoop:
                            while (true) {
                                int bytePos = 0;
                                while (player3.isPlaying()) {
                                    // bytePos counts 16-bit stereo frames of 4 bytes each, so
                                    // elapsed microseconds = frames × 1,000,000 / 44100; for
                                    // example, 88,200 frames give 2,000,000.
                                    long currentTime = bytePos * 1000000L / 44100L;
                                    byte[] data = player3.audioMixer.readFrame(currentTime + startTime);
                                    if (data != null && data.length != 0) {
                                        bytePos += data.length / 4;
                                        player3.audioTrack.write(data, 0, data.length);
                                        if (currentTime >= stopTime) {
                                            startTime = player3.rangeStart;
                                            stopTime = player3.rangeEnd - startTime;
                                            player3.audioMixer.seekTo(startTime);
                                            continue playLoop;
                                        }
                                    }
                                }
                                // Reached once isPlaying is false, for example after seekTo,
                                // surface loss or release clear playing; stop and flush discard
                                // any buffered audio.
                                player3.audioTrack.stop();
                                player3.audioTrack.flush();
                                break;
                            }
                        } catch (Exception e) {
                            Log.e("TemplatePlayer", "playAudio: ", e);
                        }
                    }
                }
                break;
        }
    }
}
