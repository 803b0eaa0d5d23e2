package com.weltetec.garlator.activity.edit.event.clip;

/**
 * Posted when an audio option changes; audioOption says which one.
 */
public class AudioOptionChangeEvent {
    public final int audioOption;

    public AudioOptionChangeEvent(int audioOption) {
        this.audioOption = audioOption;
    }
}
