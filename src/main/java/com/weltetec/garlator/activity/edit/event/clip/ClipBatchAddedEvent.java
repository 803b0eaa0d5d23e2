package com.weltetec.garlator.activity.edit.event.clip;

import com.weltetec.garlator.entity.clip.ClipBase;
import java.util.List;

/**
 * Posted when clips are added from index on.
 */
public class ClipBatchAddedEvent {
    public final List<ClipBase> clips;
    public final int index;

    public ClipBatchAddedEvent(List<ClipBase> clips, int index) {
        this.clips = clips;
        this.index = index;
    }
}
