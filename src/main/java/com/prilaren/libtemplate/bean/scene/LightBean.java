/*
 * Holds one light of a template scene: its type, start and end frame, a global size, and keyframe
 * lists for position and target. Start and end times are computed from the frames through
 * TimeUtils.frameToTime on each call rather than stored.
 */
package com.prilaren.libtemplate.bean.scene;

import com.prilaren.libtemplate.bean.keyframe.KeyFrameArrayBean;

import java.util.List;

import androidx.annotation.Keep;

import resource.LightType;

import util.TimeUtils;

public class LightBean {

    private int endFrame;
    private int[] globalSize;
    private LightType lightType;
    private int startFrame;
    private List<KeyFrameArrayBean> position;
    private List<KeyFrameArrayBean> target;

    public static final int TARGET_INDEX = 0;
    public static final int POSITION_INDEX = 1;

    /**
     * One int per keyframe list, addressed by TARGET_INDEX (0) and POSITION_INDEX (1); the array
     * reference is final but its slots stay writable, and this class itself never reads or writes
     * them.
     */
    @Keep
    public final int[] curFrameIndexes = new int[2];

    public int getEndFrame() {
        return endFrame;
    }

    @Keep
    public long getEndTime() {
        return TimeUtils.frameToTime(getEndFrame());
    }

    public int[] getGlobalSize() {
        return globalSize;
    }

    public LightType getLightType() {
        return lightType;
    }

    public List<KeyFrameArrayBean> getPosition() {
        return position;
    }

    public int getStartFrame() {
        return startFrame;
    }

    @Keep
    public long getStartTime() {
        return TimeUtils.frameToTime(getStartFrame());
    }

    public List<KeyFrameArrayBean> getTarget() {
        return target;
    }

    public void setEndFrame(int endFrame) {
        this.endFrame = endFrame;
    }

    public void setGlobalSize(int[] globalSize) {
        this.globalSize = globalSize;
    }

    public void setLightType(LightType lightType) {
        this.lightType = lightType;
    }

    public void setPosition(List<KeyFrameArrayBean> position) {
        this.position = position;
    }

    public void setStartFrame(int startFrame) {
        this.startFrame = startFrame;
    }

    public void setTarget(List<KeyFrameArrayBean> target) {
        this.target = target;
    }
}
