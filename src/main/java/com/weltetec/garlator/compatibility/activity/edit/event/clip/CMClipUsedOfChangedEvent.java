package com.weltetec.garlator.compatibility.activity.edit.event.clip;

import com.weltetec.garlator.compatibility.entity.clip.CMClipBase;

/**
 * Posted when optical flow is switched on or off for a clip.
 */
public class CMClipUsedOfChangedEvent extends CMClipChangedEventBase {
    public final Object sender;

    public CMClipUsedOfChangedEvent(Object sender, CMClipBase clip) {
        super(clip);
        this.sender = sender;
    }
}
