/*
 * Base class for items on a timeline. It holds a global begin time, a source range from
 * srcStartTime to srcEndTime, a SpeedParam and a media duration. Jackson writes the class name
 * into a classTypeName property, so VideoClip instances are read back as VideoClip, while id is
 * left out of JSON. Equality and hashing use only id, and clone gives the copy its own SpeedParam.
 */
package com.weltetec.garlator.entity;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.weltetec.garlator.entity.clip.VideoClip;
import com.weltetec.garlator.entity.speed.SpeedParam;

import java.util.Arrays;

@JsonSubTypes(
        {
                @JsonSubTypes.Type(value = VideoClip.class, name = "VideoClip")
        }
)
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "classTypeName")
public abstract class TimelineItemBase implements Cloneable {

    // Because id is not serialized, a deserialized item has id 0 until one is assigned.
    @JsonIgnore
    public int id;

    public long glbBeginTime;

    public long srcStartTime;
    public long srcEndTime;

    public SpeedParam speedParam;
    public long mediaDuration = 92233720368547758L;


    public TimelineItemBase() {
        this.speedParam = new SpeedParam();
    }

    public TimelineItemBase(int id, long glbBeginTime) {
        this.id = id;
        this.speedParam = new SpeedParam();
        this.glbBeginTime = glbBeginTime;
    }

    // Source-time length, for example start 1000 and end 5000 give 4000. It is negative if the end
    // precedes the start.
    public final long getSrcDuration() {
        return srcEndTime - srcStartTime;
    }

    // Copies id, begin time, source range and media duration, and copies the speed values into
    // this item's existing SpeedParam rather than sharing the other one. An argument that is not a
    // TimelineItemBase is ignored.
    public void copyValueWithoutKFInfoMap(Object object) {
        if (object instanceof TimelineItemBase) {
            TimelineItemBase item = (TimelineItemBase) object;

            this.id = item.id;
            this.glbBeginTime = item.glbBeginTime;
            this.srcStartTime = item.srcStartTime;
            this.srcEndTime = item.srcEndTime;

            speedParam.copyValue(item.speedParam);
            this.mediaDuration = item.mediaDuration;
        }
    }

    // Copies only the global begin time and the speed values. id, source range and media duration
    // keep their current values.
    public void copyValueWithoutBaseInfo(Object object) {
        if (object instanceof TimelineItemBase) {
            TimelineItemBase item = (TimelineItemBase) object;
            this.glbBeginTime = item.glbBeginTime;
            speedParam.copyValue(item.speedParam);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TimelineItemBase that = (TimelineItemBase) o;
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

    // super.clone copies fields shallowly, so speedParam is replaced with a new copy. Without that
    // step, changing the clone's speed would also change the original.
    @Override
    public TimelineItemBase clone() throws CloneNotSupportedException {
        TimelineItemBase o = (TimelineItemBase) super.clone();
        o.speedParam = new SpeedParam(this.speedParam);
        return o;
    }
}
