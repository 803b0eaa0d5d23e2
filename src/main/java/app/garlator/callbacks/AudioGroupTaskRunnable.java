/*
 * A task for the audio group screen chosen by mode. Mode 0 fetches the ResourceTicketManager
 * singleton and throws NullPointerException if it is null; every other mode returns at once. The
 * SoundInfo argument is not stored.
 */
package app.garlator.callbacks;

import com.weltetec.garlator.activity.template.TpAudioGroupActivity;
import com.prilaren.audio.SoundInfo;

import java.util.Objects;

import app.promo.ResourceTicketManager;

public final class AudioGroupTaskRunnable implements Runnable {
    public final int mode;
    public final TpAudioGroupActivity activity;

    @Override
    public void run() {
        int modeLocal = mode;
        if (modeLocal != 0) {
            return;
        }
        Objects.requireNonNull(ResourceTicketManager.getInstance());
    }

    public AudioGroupTaskRunnable(TpAudioGroupActivity activity, SoundInfo data, int mode) {
        this.mode = mode;
        this.activity = activity;
    }
}
