package com.weltetec.garlator.activity.edit.event.raltario;

import com.weltetec.garlator.entity.raltaRio.HECacheVideoClip;

/**
 * Posted when a cached highlight video clip is deleted.
 */
public class HECacheVideoClipDeletedEvent {
    public final HECacheVideoClip clip;

    public HECacheVideoClipDeletedEvent(HECacheVideoClip clip) {
        this.clip = clip;
    }
}
