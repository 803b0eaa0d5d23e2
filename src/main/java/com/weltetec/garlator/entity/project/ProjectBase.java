package com.weltetec.garlator.entity.project;

import com.weltetec.garlator.entity.attachment.Audio;
import com.weltetec.garlator.entity.clip.ClipBase;

import java.util.ArrayList;
import java.util.List;

/**
 * An edit project: its clips and audios, the canvas size (prw x prh) and aspect id, how the
 * clips' own sound is used (audioOption) and the last id given to an item.
 */
public abstract class ProjectBase implements Cloneable {
    public List<ClipBase> clips = new ArrayList<>();
    public List<Audio> audios = new ArrayList<>();
    public int audioOption;
    // A new project starts on a square canvas, which setCanvasAspect reshapes keeping its area.
    public float prw = 1000, prh = 1000;
    public int canvasAspectId;
    public int maxUsedItemId;

    public abstract List<Audio> getAudios();

    public abstract List<ClipBase> getClips();

    /**
     * Clones every clip and audio, so editing the copy leaves this project alone.
     */
    @Override
    public ProjectBase clone() throws CloneNotSupportedException {
        ProjectBase copy = (ProjectBase) super.clone();
        copy.clips = new ArrayList<>();
        for (ClipBase c : clips) {
            copy.clips.add(c.clone());
        }
        copy.audios = new ArrayList<>();
        for (Audio a : audios) {
            copy.audios.add(a.clone());
        }
        return copy;
    }
}
