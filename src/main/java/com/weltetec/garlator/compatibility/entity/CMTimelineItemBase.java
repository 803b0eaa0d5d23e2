/*
 * Base for timeline items, holding their global start time, source trim range, speed parameters
 * and media duration. Jackson writes the concrete type into a classTypeName property. The id is
 * excluded from JSON, yet equals and hashCode rely on it alone. clone gives the copy its own
 * CMSpeedParam, while copyValueWithoutKFInfoMap writes values into the existing one, so neither
 * path shares speed state.
 */
package com.weltetec.garlator.compatibility.entity;

import com.weltetec.garlator.compatibility.entity.clip.CMVideoClip;
import com.weltetec.garlator.compatibility.entity.speed.CMSpeedParam;

import java.util.Arrays;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonSubTypes;

/**
 * Only CMVideoClip is registered, so a classTypeName of VideoClip is the one value that resolves
 * to a subtype here.
 */
@JsonTypeInfo(
    include = JsonTypeInfo.As.PROPERTY,
    property = "classTypeName",
    use = JsonTypeInfo.Id.NAME
)
@JsonSubTypes({
        @JsonSubTypes.Type(value = CMVideoClip.class, name = "VideoClip"),
})
public abstract class CMTimelineItemBase implements Cloneable {
    // Not serialized, so a deserialized item keeps id 0 until one is assigned, and equals treats
    // every such item as the same.
    @JsonIgnore
    public int id;            //唯一标识

    public long glbBeginTime; //全局起始时间
    //剪裁起始点
    public long srcStartTime;   // source start time
    public long srcEndTime;   // source end time
    
    //速度参数
    public CMSpeedParam speedParam;
    // Starts very large; CMVideoClip replaces it with the media's real duration, while CMImageClip
    // derives its start time from half of it.
    public long mediaDuration = 92233720368547758L; //媒体文件的实际时长（um）

    public CMTimelineItemBase() {
        this.speedParam = new CMSpeedParam();
    }


    public CMTimelineItemBase(int id, long glbBeginTime) {
        this.id = id;
        this.speedParam = new CMSpeedParam();
        this.glbBeginTime = glbBeginTime;
    }

    // Copies id and every timing field, and writes the speed values into this item's own
    // speedParam rather than taking the other object's reference. It does nothing when obj is not
    // a CMTimelineItemBase.
    public void copyValueWithoutKFInfoMap(Object obj) {
        if (obj instanceof CMTimelineItemBase) {
            CMTimelineItemBase timelineItemBase = (CMTimelineItemBase) obj;
            this.id = timelineItemBase.id;
            this.glbBeginTime = timelineItemBase.glbBeginTime;
            this.srcStartTime = timelineItemBase.srcStartTime;
            this.srcEndTime = timelineItemBase.srcEndTime;

            // 速度
            this.speedParam.copyValue(timelineItemBase.speedParam);
            this.mediaDuration = timelineItemBase.mediaDuration;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CMTimelineItemBase that = (CMTimelineItemBase) o;
        return id == that.id;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{id});
    }

    @Override
    public String toString() {
        return "TimelineItemBase{" +
                "id=" + id +
                ", glbBeginTime=" + glbBeginTime +
                ", srcStartTime=" + srcStartTime +
                ", srcEndTime=" + srcEndTime +
                ", mediaDuration=" + mediaDuration +
                '}';
    }

    @Override
    public CMTimelineItemBase clone() throws CloneNotSupportedException {
        // super.clone is shallow, so speedParam is replaced; otherwise a speed change on the copy
        // would also change the original.
        CMTimelineItemBase copy = (CMTimelineItemBase) super.clone();
        copy.speedParam = new CMSpeedParam(this.speedParam);
        return copy;
    }

    //获取源时长
    public final long getSrcDuration() {
        // Negative if srcEndTime is before srcStartTime; nothing here prevents that.
        return srcEndTime - srcStartTime;
    }
}
