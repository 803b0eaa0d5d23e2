/*
 * Small jobs run against a NormalPlayer, chosen by action. Action 0 destroys the audio mixer; any
 * other value redraws the frame at curTime.
 */
package playback.engine;

import com.prilaren.vavcomposition.audio.AudioMixer;

public final class PlayerTask implements Runnable {
    public final NormalPlayer player;
    public final int action;

    public PlayerTask(NormalPlayer player, int action) {
        this.action = action;
        this.player = player;
    }

    @Override
    public void run() {
        switch (action) {
            case 0: {
                NormalPlayer player = this.player;
                // PlayerWorker's audio job holds audioLock for its whole playback loop, so this
                // teardown waits until audio streaming ends. The field is cleared, so a second run
                // does nothing.
                synchronized (player.audioLock) {
                    AudioMixer audioMixer = player.audioMixer;
                    if (audioMixer != null) {
                        audioMixer.destroy();
                        player.audioMixer = null;
                    }
                }
                break;
            }
            case 1: {
                player.drawFrame(player.curTime, false);
                break;
            }
            default: {
                player.drawFrame(player.curTime, false);
                break;
            }
        }
    }
}
