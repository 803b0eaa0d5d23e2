package com.weltetec.garlator.compatibility.entity.project;

import com.weltetec.garlator.compatibility.entity.clip.CMClipBase;

import java.util.ArrayList;
import java.util.List;

/**
 * An edit project of the compatibility editors: its clips, the canvas size (prw x prh) and the
 * last id given to an item.
 */
public abstract class CMProjectBase implements Cloneable {
    public List<CMClipBase> clips = new ArrayList<>();
    // A new project starts on a square canvas, which setCanvasAspect reshapes keeping its area.
    public float prw = 1000, prh = 1000;
    public int maxUsedItemId;
    public int canvasAspectId;

    /**
     * Clones every clip, so editing the copy leaves this project alone.
     */
    @Override
    public CMProjectBase clone() throws CloneNotSupportedException {
        CMProjectBase copy = (CMProjectBase) super.clone();
        copy.clips = new ArrayList<>();
        for (CMClipBase c : clips) {
            copy.clips.add(c.clone());
        }
        return copy;
    }
}
