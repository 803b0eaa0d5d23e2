/*
 * Holds the camera recording settings: recording and normal-speed durations, a slow-motion speed,
 * reverse-clip and optical-flow switches, and a repeat count. The defaults are 2.0, 1.0, 0.2,
 * true, 3 and false.
 */
package com.weltetec.garlator.entity;

public class CameraSettingInfo {
    public float recordingDurationS = 2.0f;
    public float normalSpeedDurationS = 1.0f;
    public float slowSpeed = 0.2f;
    public boolean isReverseClip = true;
    public int repeatTimes = 3;
    public boolean isOpticalFlow = false;


    public CameraSettingInfo() {
    }

    public CameraSettingInfo(float recordingDurationS,
                             float normalSpeedDurationS,
                             float slowSpeed,
                             boolean isReverseClip,
                             int repeatTimes,
                             boolean isOpticalFlow) {
        this.recordingDurationS = recordingDurationS;
        this.normalSpeedDurationS = normalSpeedDurationS;
        this.slowSpeed = slowSpeed;
        this.isReverseClip = isReverseClip;
        this.repeatTimes = repeatTimes;
        this.isOpticalFlow = isOpticalFlow;
    }

    /**
     * Compares all six fields exactly, with floats compared by ==. A null argument gives false.
     * Any other argument is cast directly, so callers must pass a CameraSettingInfo.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        CameraSettingInfo other = (CameraSettingInfo) o;
        return recordingDurationS == other.recordingDurationS
                && normalSpeedDurationS == other.normalSpeedDurationS
                && slowSpeed == other.slowSpeed
                && isReverseClip == other.isReverseClip
                && repeatTimes == other.repeatTimes
                && isOpticalFlow == other.isOpticalFlow;
    }
}
