/*
 * Describes one effect instance: a numeric type, a start and end frame, and float and string
 * parameter arrays. It also has time accessors that convert the frame bounds to microseconds
 * through TimeUtils.
 */
package com.prilaren.libtemplate.bean.effect;

import com.fasterxml.jackson.annotation.JsonIgnore;

import util.TimeUtils;

public class EffectBean {
    private int endFrame;
    private float[] params;
    private int startFrame;
    private String[] stringParams;
    private int type;

    public int getEndFrame() {
        return this.endFrame;
    }

    @JsonIgnore
    public long getEndTime() {
        return TimeUtils.frameToMicros(getEndFrame());
    }

    public float[] getParams() {
        return this.params;
    }

    public int getStartFrame() {
        return this.startFrame;
    }

    @JsonIgnore
    public long getStartTime() {
        return TimeUtils.frameToMicros(getStartFrame());
    }

    public String[] getStringParams() {
        return this.stringParams;
    }

    public int getType() {
        return this.type;
    }

    public void setEndFrame(int endFrame) {
        this.endFrame = endFrame;
    }

    public void setParams(float[] params) {
        this.params = params;
    }

    public void setStartFrame(int startFrame) {
        this.startFrame = startFrame;
    }

    public void setStringParams(String[] stringParams) {
        this.stringParams = stringParams;
    }

    public void setType(int type) {
        this.type = type;
    }
}
