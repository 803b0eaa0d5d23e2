package com.weltetec.garlator.activity.edit.event.raltario;

import com.weltetec.garlator.entity.raltaRio.HECacheVideoClip;

/**
 * Posted when a cached highlight video clip is added.
 */
public class HECacheVideoClipAddEvent {
    public final HECacheVideoClip clip;

    public HECacheVideoClipAddEvent(HECacheVideoClip clip) {
        this.clip = clip;
    }
}
