package com.weltetec.garlator.entity.project;

import com.weltetec.garlator.entity.clip.ClipBase;

import java.util.List;

/**
 * A project whose clips can be edited in place.
 */
public interface ClipAdjustable {
    List<ClipBase> getClips();
}
