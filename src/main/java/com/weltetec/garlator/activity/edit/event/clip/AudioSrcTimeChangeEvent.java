package com.weltetec.garlator.activity.edit.event.clip;

/**
 * Posted when an audio's source start time changes.
 */
public class AudioSrcTimeChangeEvent {
    public final int index;
    public final long srcStartTime;

    public AudioSrcTimeChangeEvent(int index, long srcStartTime) {
        this.index = index;
        this.srcStartTime = srcStartTime;
    }
}
