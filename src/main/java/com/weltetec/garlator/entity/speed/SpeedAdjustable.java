package com.weltetec.garlator.entity.speed;

/**
 * A timeline item whose playback speed can be changed.
 */
public interface SpeedAdjustable {
    SpeedParam getSpeedParam();
}
