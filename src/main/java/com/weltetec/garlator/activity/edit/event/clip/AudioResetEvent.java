package com.weltetec.garlator.activity.edit.event.clip;

import com.weltetec.garlator.entity.attachment.Audio;

/**
 * Posted when an audio is reset to its original settings.
 */
public class AudioResetEvent {
    public final Audio audio;

    public AudioResetEvent(Audio audio) {
        this.audio = audio;
    }
}
