/*
 * Speed-editing project that keeps its base project's state and cloning, and satisfies
 * CMClipAdjustable by handing out the inherited clips list.
 */
package com.weltetec.garlator.compatibility.entity.project;

import com.weltetec.garlator.compatibility.entity.clip.CMClipBase;

import java.util.List;

public class CMSpeedProject extends CMProjectBase implements CMClipAdjustable {
    @Override
    public CMSpeedProject clone() throws CloneNotSupportedException {
        return (CMSpeedProject) super.clone();
    }

    @Override
    public List<CMClipBase> getClips() {
        // Returns the stored list itself, so callers that change it change this project's clips.
        return this.clips;
    }
}
