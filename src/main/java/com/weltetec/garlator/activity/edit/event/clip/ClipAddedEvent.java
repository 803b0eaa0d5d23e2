package com.weltetec.garlator.activity.edit.event.clip;

import com.weltetec.garlator.entity.clip.ClipBase;

/**
 * Posted when a clip is added at index.
 */
public class ClipAddedEvent {
    public final ClipBase clip;
    public final int index;

    public ClipAddedEvent(ClipBase clip, int index) {
        this.clip = clip;
        this.index = index;
    }
}
