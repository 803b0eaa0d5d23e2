package com.weltetec.garlator.activity.edit.event.raltario;

import com.weltetec.garlator.entity.raltaRio.HECacheVideoClip;
import java.util.List;

/**
 * Posted when the cached highlight video clips are replaced.
 */
public class HECacheVideoBatchUpdateEvent {
    public final List<HECacheVideoClip> clips;

    public HECacheVideoBatchUpdateEvent(List<HECacheVideoClip> clips) {
        this.clips = clips;
    }
}
