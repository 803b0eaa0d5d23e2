/*
 * Project type that exposes the base project's clip and audio lists for clip adjustment. Its
 * cloning relies entirely on the base class and adds no copying of its own.
 */
package com.weltetec.garlator.entity.project;

import com.weltetec.garlator.entity.attachment.Audio;
import com.weltetec.garlator.entity.clip.ClipBase;

import java.util.List;

public class SpeedProject extends ProjectBase implements ClipAdjustable {
    @Override
    public SpeedProject clone() throws CloneNotSupportedException {
        return (SpeedProject) super.clone();
    }

    @Override
    public List<Audio> getAudios() {
        return audios;
    }

    @Override
    public List<ClipBase> getClips() {
        return clips;
    }
}
