package com.weltetec.garlator.compatibility.activity.edit.event.clip;

import com.weltetec.garlator.compatibility.entity.clip.CMClipBase;

/**
 * Base of the events about one clip in compatibility mode.
 */
public class CMClipChangedEventBase {
    public final CMClipBase clip;

    public CMClipChangedEventBase(CMClipBase clip) {
        this.clip = clip;
    }
}
