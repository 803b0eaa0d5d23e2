/*
 * Timeline item anchored to a clip by that clip's id and a source time within it. It carries a
 * category id, two color ids and a map of asset metadata keyed by string. The full constructor
 * places it at start time 0, with a source range from 0 to the given duration. Both
 * copyValueWithoutKFInfoMap and clone share the assetsMmds map by reference, so a change to that
 * map shows in every copy.
 */
package com.weltetec.garlator.entity.raltaRio;

import media.MediaMetadata;

import com.weltetec.garlator.entity.TimelineItemBase;

import java.util.HashMap;

public class RaltaRio extends TimelineItemBase {
    public int lockingTargetClipId;
    public long lockingTargetClipSrcTime;
    /**
     * 分类
     */
    public String highLightId;

    public HashMap<String, MediaMetadata> assetsMmds;
    public boolean used = true;
    /**
     * 配色id
     */
    public int color;
    /**
     * 配色id
     */
    public int slowColor;

    public RaltaRio() {
    }

    @Override
    public void copyValueWithoutKFInfoMap(Object src) {
        super.copyValueWithoutKFInfoMap(src);
        if (src instanceof RaltaRio) {
            RaltaRio sc = (RaltaRio) src;
            this.highLightId = sc.highLightId;
            this.lockingTargetClipId = sc.lockingTargetClipId;
            this.lockingTargetClipSrcTime = sc.lockingTargetClipSrcTime;

            this.color = sc.color;
            this.slowColor = sc.slowColor;

            this.assetsMmds = sc.assetsMmds;
        }
    }

    public RaltaRio(int id, int lockingTargetClipId, long lockingTargetClipSrcTime, long duration, String highLightId, int color, int slowColor, HashMap<String, MediaMetadata> assetsMmds) {
        // For example, a duration of 2,000,000 yields srcStartTime 0 and srcEndTime 2,000,000.
        super(id, 0L);
        this.lockingTargetClipId = lockingTargetClipId;
        this.lockingTargetClipSrcTime = lockingTargetClipSrcTime;
        this.srcStartTime = 0;
        this.srcEndTime = duration;
        this.highLightId = highLightId;
        this.color = color;
        this.slowColor = slowColor;
        this.assetsMmds = assetsMmds;
    }

    @Override
    public RaltaRio clone() throws CloneNotSupportedException {
        RaltaRio sc = (RaltaRio) super.clone();
        sc.assetsMmds = this.assetsMmds;
        return sc;
    }
}
