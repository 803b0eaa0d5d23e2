/*
 * Holds the picker's settings as a Parcelable that MediaLoaderActivity saves and restores across
 * recreation. writeToParcel and the Parcel constructor must handle the fields in the same order,
 * and each boolean is stored as one byte. DefaultHolder keeps a single shared instance, and the
 * picker uses it when there is no saved state.
 */
package com.weltetec.garlator.activity.mediaselector;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

public final class MediaSelectionConfig implements Parcelable {

    public int mimeType;

    public String outputCameraPath;

    /**
     * MediaLoaderActivity treats 2 as turning off its adapter's select mode and showing the done
     * button. Any other value keeps select mode on.
     */
    public int selectionMode;

    @Deprecated
    public boolean needTranscodeIF;

    /**
     * 最多选多少
     */
    public int maxSelectNum;

    /**
     * 最少选多少
     */
    public int minSelectNum;

    public boolean isCamera;

    /**
     * default false
     */
    public boolean isGif;

    /**
     * Always sent to the cut screen as min_duration.
     */
    public long minDuration;

    /**
     * Sent as max_duration only when it is positive.
     */
    public long maxDuration;

    /**
     * 是否显示画布比例选择的弹窗
     */
    public boolean showCanvasAspectDialog;

    /**
     * Caps the long side of a transcoded video and is passed to the cut screen. A value of zero or
     * less leaves the transcode size uncapped.
     */
    public int maxVideoImportSize;

    /**
     * Becomes the loader's selectionMode. A value of 1 returns the picked list directly, and 0
     * shows the system-file button.
     */
    public int fromType;

    /**
     * 只选择
     */
    public boolean onlySelect;


    /**
     * 不需要裁剪界面
     */
    public boolean notNeedCut;

    /**
     * 是否显示兼容性弹窗
     */
    public boolean isShowCmTip;

    /**
     * 目标类
     */
    public int targetClass = 0;

    /**
     * Starts as true, unlike the other booleans, which start false.
     */
    public boolean needTranscodeNotSupportVideo = true;


    public String notSupportSizeTip;

    /** A picked video must have an audio track before the picker hands it on. */
    public boolean requireAudio;

    /**
     * Leaves every field at its declared default, such as targetClass 0 and
     * needTranscodeNotSupportVideo true.
     */
    public MediaSelectionConfig() {
    }

    public static void logDefaultInstance() {
        Log.e("TAG", "getInstance: " + DefaultHolder.DEFAULT.toString());
    }

    /**
     * The hashCode at the end tells separate instances apart in the logs, for example the shared
     * default versus one restored from a parcel.
     */
    @Override
    public String toString() {
        return "MediaSelectionConfig{" +
                "mimeType=" + mimeType +
                ", outputCameraPath='" + outputCameraPath + '\'' +
                ", selectionMode=" + selectionMode +
                ", needTranscodeIF=" + needTranscodeIF +
                ", maxSelectNum=" + maxSelectNum +
                ", minSelectNum=" + minSelectNum +
                ", isCamera=" + isCamera +
                ", isGif=" + isGif +
                ", minDuration=" + minDuration +
                ", maxDuration=" + maxDuration +
                ", showCanvasAspectDialog=" + showCanvasAspectDialog +
                ", maxVideoImportSize=" + maxVideoImportSize +
                ", fromType=" + fromType +
                ", onlySelect=" + onlySelect +
                ", notNeedCut=" + notNeedCut +
                ", isShowCmTip=" + isShowCmTip +
                ", needTranscodeNotSupportVideo=" + needTranscodeNotSupportVideo +
                ", notSupportSizeTip='" + notSupportSizeTip + '\'' +
                ", targetClass=" + targetClass +
                ", hashCode=" + hashCode() +
                '}';
    }

    /**
     * No file descriptors are written, so this returns 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the wire format. Any field added or moved must change the Parcel
        // constructor in the same way, or every later field will be read wrong.
        dest.writeInt(this.mimeType);
        dest.writeString(this.outputCameraPath);
        dest.writeInt(this.selectionMode);
        dest.writeByte(this.needTranscodeIF ? (byte) 1 : (byte) 0);
        dest.writeInt(this.maxSelectNum);
        dest.writeInt(this.minSelectNum);
        dest.writeByte(this.isCamera ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isGif ? (byte) 1 : (byte) 0);
        dest.writeLong(this.minDuration);
        dest.writeLong(this.maxDuration);
        dest.writeByte(this.showCanvasAspectDialog ? (byte) 1 : (byte) 0);
        dest.writeInt(this.maxVideoImportSize);
        dest.writeInt(this.fromType);
        dest.writeByte(this.onlySelect ? (byte) 1 : (byte) 0);
        dest.writeByte(this.notNeedCut ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isShowCmTip ? (byte) 1 : (byte) 0);
        dest.writeInt(this.targetClass);
        dest.writeByte(this.needTranscodeNotSupportVideo ? (byte) 1 : (byte) 0);
        dest.writeString(this.notSupportSizeTip);
        dest.writeByte(this.requireAudio ? (byte) 1 : (byte) 0);
    }

    /**
     * Any non-zero byte is read back as true.
     */
    public MediaSelectionConfig(Parcel in) {
        this.mimeType = in.readInt();
        this.outputCameraPath = in.readString();
        this.selectionMode = in.readInt();
        this.needTranscodeIF = in.readByte() != 0;
        this.maxSelectNum = in.readInt();
        this.minSelectNum = in.readInt();
        this.isCamera = in.readByte() != 0;
        this.isGif = in.readByte() != 0;
        this.minDuration = in.readLong();
        this.maxDuration = in.readLong();
        this.showCanvasAspectDialog = in.readByte() != 0;
        this.maxVideoImportSize = in.readInt();
        this.fromType = in.readInt();
        this.onlySelect = in.readByte() != 0;
        this.notNeedCut = in.readByte() != 0;
        this.isShowCmTip = in.readByte() != 0;
        this.targetClass = in.readInt();
        this.needTranscodeNotSupportVideo = in.readByte() != 0;
        this.notSupportSizeTip = in.readString();
        this.requireAudio = in.readByte() != 0;
    }

    /**
     * Required by Parcelable. Bundle.getParcelable in the picker's onCreate rebuilds the config
     * through it.
     */
    public static final Creator<MediaSelectionConfig> CREATOR = new Creator<MediaSelectionConfig>() {
        @Override
        public MediaSelectionConfig createFromParcel(Parcel source) {
            return new MediaSelectionConfig(source);
        }

        @Override
        public MediaSelectionConfig[] newArray(int size) {
            return new MediaSelectionConfig[size];
        }
    };

    /**
     * DEFAULT is built once, when this holder class is first used, and every caller then shares
     * that one mutable object.
     */
    public static final class DefaultHolder {
        public static final MediaSelectionConfig DEFAULT = new MediaSelectionConfig();
    }
}
