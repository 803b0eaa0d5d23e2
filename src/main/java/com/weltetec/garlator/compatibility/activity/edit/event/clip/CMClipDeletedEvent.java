package com.weltetec.garlator.compatibility.activity.edit.event.clip;

import com.weltetec.garlator.compatibility.entity.clip.CMClipBase;

/**
 * Posted when a clip is deleted.
 */
public class CMClipDeletedEvent {
    public final CMClipBase clip;

    public CMClipDeletedEvent(CMClipBase clip) {
        this.clip = clip;
    }
}
