package com.weltetec.garlator.compatibility.activity.edit.event.clip;

import com.weltetec.garlator.compatibility.entity.clip.CMClipBase;

/**
 * Posted when a clip's speed changes; oldDur is its duration before the change.
 */
public class CMClipSpeedChangedEvent extends CMClipChangedEventBase {
    public final Object sender;
    public final long oldDur;

    public CMClipSpeedChangedEvent(Object sender, CMClipBase clip, long oldDur) {
        super(clip);
        this.sender = sender;
        this.oldDur = oldDur;
    }
}
