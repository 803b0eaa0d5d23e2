package com.weltetec.garlator.compatibility.activity.edit.event.clip;

import com.weltetec.garlator.compatibility.entity.clip.CMClipBase;

/**
 * Posted when a clip is added at index.
 */
public class CMClipAddedEvent {
    public final CMClipBase clip;
    public final int index;

    public CMClipAddedEvent(CMClipBase clip, int index) {
        this.clip = clip;
        this.index = index;
    }
}
