package com.weltetec.garlator.activity.edit.event.clip;

import com.weltetec.garlator.entity.clip.ClipBase;

/**
 * Posted when a clip is moved; the sender may be null.
 */
public class ClipMoveEvent {
    public final Object sender;
    public final ClipBase clip;

    public ClipMoveEvent(Object sender, ClipBase clip) {
        this.sender = sender;
        this.clip = clip;
    }
}
