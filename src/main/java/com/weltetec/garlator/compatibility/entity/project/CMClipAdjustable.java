package com.weltetec.garlator.compatibility.entity.project;

import com.weltetec.garlator.compatibility.entity.clip.CMClipBase;

import java.util.List;

/**
 * A project whose clips can be edited in place.
 */
public interface CMClipAdjustable {
    List<CMClipBase> getClips();
}
