package com.weltetec.garlator.compatibility.activity.edit.event.clip;

import com.weltetec.garlator.compatibility.entity.clip.CMClipBase;

/**
 * Posted when a clip's global begin time or duration changes in compatibility mode.
 */
public class CMClipGlbTimeChangedEvent extends CMClipChangedEventBase {
    public boolean shouldCallSuperUpdate = true;

    public CMClipGlbTimeChangedEvent(CMClipBase clip) {
        super(clip);
    }
}
