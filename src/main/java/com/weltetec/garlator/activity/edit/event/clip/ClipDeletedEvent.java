package com.weltetec.garlator.activity.edit.event.clip;

import com.weltetec.garlator.entity.clip.ClipBase;

/**
 * Posted when a clip is deleted.
 */
public class ClipDeletedEvent {
    public final ClipBase clip;

    public ClipDeletedEvent(ClipBase clip) {
        this.clip = clip;
    }
}
