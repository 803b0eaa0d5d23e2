package com.weltetec.garlator.activity.edit.event.clip;

import com.weltetec.garlator.entity.clip.ClipBase;

/**
 * Posted when a clip's speed changes; oldDur is its global duration before the change.
 */
public class ClipSpeedChangedEvent extends ClipChangedEventBase {
    public final Object sender;
    public final long oldDur;

    public ClipSpeedChangedEvent(Object sender, ClipBase clip, long oldDur) {
        super(clip);
        this.sender = sender;
        this.oldDur = oldDur;
    }
}
