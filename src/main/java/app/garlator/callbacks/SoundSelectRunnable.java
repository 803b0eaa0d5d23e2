package app.garlator.callbacks;

import com.prilaren.audio.SoundInfo;

import gammamath.ResUnlockManager;
import app.promo.ResourceTicketManager;

/**
 * Both modes do the same thing: take a type-2 ticket for the sound's id, then notify ResUnlockManager.
 * sound must be non-null.
 */
public final class SoundSelectRunnable implements Runnable {
    public final int mode;
    public final SoundInfo sound;

    @Override
    public void run() {
        int modeLocal = mode;
        if (modeLocal != 0) {
            SoundInfo sound = this.sound;
            ResourceTicketManager.getInstance().acquireTicket(2, sound.id, true);
            ResUnlockManager.onAudioUnlockSuccess();
            return;
        }
        SoundInfo sound = this.sound;
        ResourceTicketManager.getInstance().acquireTicket(2, sound.id, true);
        ResUnlockManager.onAudioUnlockSuccess();
    }

    public SoundSelectRunnable(SoundInfo sound, int mode) {
        this.mode = mode;
        this.sound = sound;
    }
}
