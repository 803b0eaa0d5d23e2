package com.weltetec.garlator.entity;

/**
 * A timeline item whose sound volume can be changed.
 */
public interface VolumeAdjustable {
    VolumeParams getVolumeParams();
}
