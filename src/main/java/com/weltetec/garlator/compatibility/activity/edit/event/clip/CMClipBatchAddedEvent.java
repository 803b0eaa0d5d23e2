/*
 * Holds several added clips with one starting index; the list is stored as passed, not copied, so
 * later changes to it show here.
 */
package com.weltetec.garlator.compatibility.activity.edit.event.clip;

import com.weltetec.garlator.compatibility.entity.clip.CMClipBase;
import java.util.List;

/**
 * Posted when clips are added from index on.
 */
public class CMClipBatchAddedEvent {
    public final List<CMClipBase> clips;
    public final int index;

    public CMClipBatchAddedEvent(List<CMClipBase> clips, int index) {
        this.clips = clips;
        this.index = index;
    }
}
