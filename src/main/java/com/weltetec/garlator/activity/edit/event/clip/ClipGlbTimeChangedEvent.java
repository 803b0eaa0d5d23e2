package com.weltetec.garlator.activity.edit.event.clip;

import com.weltetec.garlator.entity.clip.ClipBase;

/**
 * Posted when a clip's global begin time or duration changes.
 */
public class ClipGlbTimeChangedEvent extends ClipChangedEventBase {
    public boolean shouldCallSuperUpdate = true;

    public ClipGlbTimeChangedEvent(ClipBase clip) {
        super(clip);
    }
}
