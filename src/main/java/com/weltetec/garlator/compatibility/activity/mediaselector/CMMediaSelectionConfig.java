/*
 * Carries the media selection settings between screens as a Parcelable, with a lazily created
 * shared default instance. writeToParcel and the Parcel constructor handle the fields in one fixed
 * order, storing booleans as single bytes. The loader activity reads the shared default on first
 * start and the parceled copy after recreation.
 */
package com.weltetec.garlator.compatibility.activity.mediaselector;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

public final class CMMediaSelectionConfig implements Parcelable {

    public int mimeType;

    public String outputCameraPath;
    /**
     * A value of 2 makes the loader use single selection; any other value means multiple
     * selection.
     */
    public int selectionMode;
    public boolean needTranscodeIF;
    public int maxSelectNum;
    public int minSelectNum;
    public boolean isCamera;
    public boolean isGif;
    public long minDuration;
    public boolean showCanvasAspectDialog;
    /**
     * Used by the loader both as the size that triggers resizing and as the cap on the longer
     * output side.
     */
    public int maxVideoImportSize;

    public CMMediaSelectionConfig() {
    }

    /**
     * Accessing DefaultConfigHolder here initialises its INSTANCE if it has not been created yet.
     */
    public static void logInstance() {
        Log.e("TAG", "getInstance: " + DefaultConfigHolder.INSTANCE.toString());
    }

    /**
     * Reads must follow writeToParcel's order exactly; a boolean is true for any nonzero byte.
     */
    public CMMediaSelectionConfig(Parcel in) {
        mimeType = in.readInt();
        outputCameraPath = in.readString();
        selectionMode = in.readInt();
        needTranscodeIF = in.readByte() != 0;
        maxSelectNum = in.readInt();
        minSelectNum = in.readInt();
        isCamera = in.readByte() != 0;
        isGif = in.readByte() != 0;
        minDuration = in.readLong();
        showCanvasAspectDialog = in.readByte() != 0;
        maxVideoImportSize = in.readInt();
    }

    /**
     * INSTANCE is built when the holder class is first used and starts with zero, false and null
     * fields; its public fields are shared by every reader.
     */
    public static final class DefaultConfigHolder {
        public static final CMMediaSelectionConfig INSTANCE = new CMMediaSelectionConfig();
    }

    /**
     * hashCode is not overridden, so the value printed identifies the object instance.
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
                ", showCanvasAspectDialog=" + showCanvasAspectDialog +
                ", maxVideoImportSize=" + maxVideoImportSize +
                ", hashCode=" + hashCode() +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here must match the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mimeType);
        dest.writeString(outputCameraPath);
        dest.writeInt(selectionMode);
        dest.writeByte((byte) (needTranscodeIF ? 1 : 0));
        dest.writeInt(maxSelectNum);
        dest.writeInt(minSelectNum);
        dest.writeByte((byte) (isCamera ? 1 : 0));
        dest.writeByte((byte) (isGif ? 1 : 0));
        dest.writeLong(minDuration);
        dest.writeByte((byte) (showCanvasAspectDialog ? 1 : 0));
        dest.writeInt(maxVideoImportSize);
    }

    /**
     * Used when the config is read back from a Parcel, such as the saved-state bundle in the
     * loader's onCreate.
     */
    public static final Creator<CMMediaSelectionConfig> CREATOR = new Creator<CMMediaSelectionConfig>() {
        @Override
        public CMMediaSelectionConfig createFromParcel(Parcel in) {
            return new CMMediaSelectionConfig(in);
        }

        @Override
        public CMMediaSelectionConfig[] newArray(int size) {
            return new CMMediaSelectionConfig[size];
        }
    };
}
