/*
 * Holds one clip resource from a template. Jackson fills the serialized fields through the setters
 * and picks the concrete bean class from the className value, while the ignored id and ResInfo are
 * built per instance in the constructor. Frame fields are turned into times through TimeUtils, and
 * equality rests only on the generated id. The nested ResInfo carries runtime media data, can
 * travel through an Android Parcel, and caps its local trim window at the source duration, so its
 * setters that read speed or localStartTime depend on those being set first.
 */
package com.prilaren.libtemplate.bean.res;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import resource.MediaType;
import resource.ResourceType;

import util.IdGenerator;
import util.TimeUtils;

/**
 * Jackson reads the existing className property to pick the class and, because visible is true,
 * also passes it to setClassName. The text name maps to TextClipResBean, the 3D asset name maps to
 * ModelClipResBean, and every other listed name maps to this class.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.EXISTING_PROPERTY, property = "className", visible = true)
@JsonSubTypes({@JsonSubTypes.Type(value = TextClipResBean.class, name = "MNTPTextResource"),
        @JsonSubTypes.Type(value = ClipResBean.class, name = "MNTPAudioResource"),
        @JsonSubTypes.Type(value = ClipResBean.class, name = "MNTPDrawableResource"),
        @JsonSubTypes.Type(value = ClipResBean.class, name = "MNTPImageResource"),
        @JsonSubTypes.Type(value = ClipResBean.class, name = "MNTPVideoResource"),
        @JsonSubTypes.Type(value = ClipResBean.class, name = "MNTPShapeResource"),
        @JsonSubTypes.Type(value = ClipResBean.class, name = "MNTPLDIResource"),
        @JsonSubTypes.Type(value = ModelClipResBean.class, name = "MNTP3DAssetResource")
})
public class ClipResBean {
    // Fallback width and height for displaySize and for ResInfo's source size and crop region.
    public static final int DEFAULT_DISPLAY_SIZE = 1080;

    // Not read from JSON. The constructor assigns it, so a bean rebuilt from JSON gets a new value
    // rather than the one it had before.
    @JsonIgnore
    public final int id;
    private ResourceType className;
    private String resName;
    private String label;
    private String resID;
    private boolean isUserInput, shouldCutout;
    private int startFrame;
    private int endFrame;
    private int delayFrame;
    private int[] displaySize;
    private float[] color;
    // Runtime data kept out of JSON. The reference is final, so callers change its fields in
    // place.
    @JsonIgnore
    public final ResInfo resInfo;

    public ClipResBean() {
        // take the next id from the shared generator
        IdGenerator generator = IdGenerator.Holder.INSTANCE;
        // The post-increment is not atomic, so it runs while holding the generator's monitor,
        // which keeps two constructors that take the lock from reading the same value.
        int newId;
        synchronized (generator) {
            newId = generator.nextId++;
        }
        id = newId;
        resInfo = new ResInfo();
    }

    public int getDelayFrame() {
        return delayFrame;
    }

    public void setDelayFrame(int frame) {
        delayFrame = frame;
    }

    public ResourceType getClassName() {
        return className;
    }

    public void setClassName(ResourceType className) {
        this.className = className;
    }

    public String getResName() {
        return resName;
    }

    public void setResName(String resName) {
        this.resName = resName;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getResID() {
        return resID;
    }

    public void setResID(String resID) {
        this.resID = resID;
    }

    public int getStartFrame() {
        return startFrame;
    }

    public void setStartFrame(int startFrame) {
        this.startFrame = startFrame;
    }

    public int getEndFrame() {
        return endFrame;
    }

    public void setEndFrame(int endFrame) {
        this.endFrame = endFrame;
    }

    @JsonIgnore
    public long getStartTime() {
        return TimeUtils.framesToTime(getStartFrame());
    }

    @JsonIgnore
    public long getEndTime() {
        return TimeUtils.framesToTime(getEndFrame());
    }

    @JsonIgnore
    public long getDuration() {
        // Example: startFrame 30 and endFrame 90 convert 60 frames. An end before the start passes
        // a negative frame count.
        return TimeUtils.framesToTime(getEndFrame() - getStartFrame());
    }

    @JsonIgnore
    public long getFirstVisualTime() {
        // The first visible moment is the start pushed back by delayFrame. For example, start 30
        // plus delay 15 converts 45 frames.
        return TimeUtils.framesToTime(getStartFrame() + getDelayFrame());
    }

    public boolean isIsUserInput() {
        return isUserInput;
    }

    public void setIsUserInput(boolean isUserInput) {
        this.isUserInput = isUserInput;
    }

    public boolean isShouldCutout() {
        return shouldCutout;
    }

    public void setShouldCutout(boolean shouldCutout) {
        this.shouldCutout = shouldCutout;
    }

    // Creates the 1080 by 1080 default on first read and returns the stored array itself, so
    // changes the caller makes to it change this bean.
    public int[] getDisplaySize() {
        if (displaySize == null)
            displaySize = new int[]{DEFAULT_DISPLAY_SIZE, DEFAULT_DISPLAY_SIZE};
        return displaySize;
    }

    public void setDisplaySize(int[] displaySize) {
        this.displaySize = displaySize;
    }

    // An unset color becomes four zeros on first read. As with displaySize, the live array is
    // returned.
    public float[] getColor() {
        if (color == null)
            color = new float[4];
        return color;
    }

    public void setColor(float[] color) {
        this.color = color;
    }

    // Hashing and equality use only id, so two beans with identical field values that were
    // constructed separately are not equal.
    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof ClipResBean)) {
            return false;
        }

        return id == ((ClipResBean) obj).id;
    }

    // Runtime media properties for the clip. The Parcel constructor must read fields in exactly
    // the order writeToParcel writes them, or every later field is misread.
    public static class ResInfo implements Parcelable {
        public boolean requestParams = true;     // 是否需要请求参数
        public MediaType clipMediaType;    // 这个资源对应的类型
        public String resPath;        // 资源路径
        /**
         * Volatile, so a path written on one thread is seen by readers on other threads without
         * locking.
         */
        public volatile String cutoutMaskPath;
        public float rotDegree;       // 默认的一个旋转角度

        public long srcDuration;    // 原始时长
        public final int[] srcWHSize = new int[]{DEFAULT_DISPLAY_SIZE, DEFAULT_DISPLAY_SIZE};       // 原始宽高
        public final float[] cropRegion = new float[]{0, 0, DEFAULT_DISPLAY_SIZE, DEFAULT_DISPLAY_SIZE};   // 原始裁剪的区域
        private long localStartTime, localEndTime;    // 片段起止时间
        public boolean hasAudio;  // 是否带有音频
        private float volume = 1f;    // 音量
        private float speed = 1f;     // 播放速度
        public int resFrom = -1;       // 资源来源

        public ResInfo() {

        }

        /**
         * Field order here mirrors writeToParcel. The two arrays are read into the existing final
         * arrays, which Parcel accepts only when the written length matches theirs (2 and 4).
         */
        public ResInfo(Parcel in) {
            requestParams = in.readByte() == 1;
            clipMediaType = MediaType.integerToMediaType(in.readInt());
            resPath = in.readString();
            cutoutMaskPath = in.readString();
            rotDegree = in.readFloat();
            srcDuration = in.readLong();
            localStartTime = in.readLong();
            localEndTime = in.readLong();
            in.readIntArray(srcWHSize);
            in.readFloatArray(cropRegion);
            hasAudio = in.readByte() == 1;
            volume = in.readFloat();
            speed = in.readFloat();
            resFrom = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByte((byte) (requestParams ? 1 : 0));
            // The media type is written as an integer through MediaType's converter, and
            // integerToMediaType turns it back when the object is read.
            dest.writeInt(MediaType.mediaTypeToInteger(clipMediaType));
            dest.writeString(resPath);
            dest.writeString(cutoutMaskPath);
            dest.writeFloat(rotDegree);
            dest.writeLong(srcDuration);
            dest.writeLong(localStartTime);
            dest.writeLong(localEndTime);
            dest.writeIntArray(srcWHSize);
            dest.writeFloatArray(cropRegion);
            dest.writeByte((byte) (hasAudio ? 1 : 0));
            dest.writeFloat(volume);
            dest.writeFloat(speed);
            dest.writeInt(resFrom);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<ResInfo> CREATOR = new Creator<ResInfo>() {
            @Override
            public ResInfo createFromParcel(Parcel in) {
                return new ResInfo(in);
            }

            @Override
            public ResInfo[] newArray(int size) {
                return new ResInfo[size];
            }
        };

        public float getVolume() {
            return volume;
        }

        public float getSpeed() {
            return speed;
        }

        public void setVolume(float volume) {
            this.volume = volume;
        }

        public void setSpeed(float speed) {
            this.speed = speed;
        }

        public void setSrcWHSize(int width, int height) {
            srcWHSize[0] = width;
            srcWHSize[1] = height;
        }

        /**
         * Width over height as a float. For example, 1920 by 1080 gives about 1.78, and a zero
         * height gives infinity or NaN.
         */
        public float getSrcAspect() {
            return srcWHSize[0] * 1f / srcWHSize[1];
        }

        public long getLocalStartTime() {
            return localStartTime;
        }

        public long getLocalEndTime() {
            return localEndTime;
        }

        public void setLocalStartTime(long time) {
            // Example: with srcDuration 5000, a request of 6000 stores 5000. Negative values pass
            // through unchanged.
            time = Math.min(time, srcDuration);    // 限定在有效范围内
            localStartTime = time;
        }

        /**
         * Treats time as a playback length. It is scaled by speed into source time, added to
         * localStartTime and capped at srcDuration, so speed and the start must be set first.
         * Example: start 1000, time 2000 and speed 1.5 give 1000 + 3000 = 4000, which is kept if
         * srcDuration is at least 4000.
         */
        public void setLocalEndTime(long time) {
            time = Math.min(localStartTime + (long) (time * speed), srcDuration);
            localEndTime = time;
        }

        /**
         * 获取剪裁后的时长
         */
        public long getTrimDuration() {
            return localEndTime - localStartTime;
        }

        /**
         * 获取动态资源播放出来的时长
         */
        public long getPlayDuration() {
            // Example: a trim of 3000 at speed 1.5 plays for 2000. The quotient is truncated to a
            // long.
            return (long) (getTrimDuration() / speed);
        }

        /**
         * 获取可见的播放时长
         */
        public long getVisibleDuration() {
            // Images show for their trimmed span, and every other media type reports the whole
            // source duration.
            return clipMediaType == MediaType.IMAGE ? getTrimDuration() : srcDuration;
        }

        /**
         * Converts playback time to source time, truncated. For example, 1000 at speed 2 gives
         * 2000.
         */
        public long transToSrcTime(long time) {
            return (long) (time * speed);
        }

        /**
         * Copies the first four values into the internal array, so later edits to the argument do
         * not reach this object. Null or shorter input leaves the region unchanged.
         */
        public void setCropRegion(float[] cropRegion) {
            if (cropRegion != null && cropRegion.length >= 4) {
                System.arraycopy(cropRegion, 0, ResInfo.this.cropRegion, 0, 4);
            }
        }
    }
}
