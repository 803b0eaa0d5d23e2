package com.weltetec.garlator.activity.edit.event.clip;

import com.weltetec.garlator.entity.clip.ClipBase;
import java.util.List;

/**
 * Posted to restore the audio of the given clips.
 */
public class RecoverClipsAudioEvent {
    public final List<ClipBase> clipBaseList;

    public RecoverClipsAudioEvent(List<ClipBase> clipBaseList) {
        this.clipBaseList = clipBaseList;
    }
}
