package com.weltetec.garlator.activity.edit.event.clip;

import com.weltetec.garlator.entity.clip.ClipBase;

/**
 * Base of the events about one clip.
 */
public class ClipChangedEventBase {
    public final ClipBase clip;

    public ClipChangedEventBase(ClipBase clip) {
        this.clip = clip;
    }
}
