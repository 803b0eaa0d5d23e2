package com.weltetec.garlator.compatibility.activity.edit.event.clip;

import com.weltetec.garlator.compatibility.entity.clip.CMClipBase;

/**
 * Posted when a clip is moved; the sender may be null.
 */
public class CMClipMoveEvent {
    public final Object sender;
    public final CMClipBase clip;

    public CMClipMoveEvent(Object sender, CMClipBase clip) {
        this.sender = sender;
        this.clip = clip;
    }
}
