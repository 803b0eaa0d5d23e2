package com.weltetec.garlator.activity.edit.event.clip;

import com.weltetec.garlator.entity.clip.ClipBase;

/**
 * Posted when optical flow is switched on or off for a clip.
 */
public class ClipUsedOfChangedEvent extends ClipChangedEventBase {
    public final Object sender;

    public ClipUsedOfChangedEvent(Object sender, ClipBase clip) {
        super(clip);
        this.sender = sender;
    }
}
