package com.weltetec.garlator.compatibility.entity.speed;

/**
 * A compatibility-mode timeline item whose speed can be changed.
 */
public interface CMSpeedAdjustable {
    CMSpeedParam getSpeedParam();
}
