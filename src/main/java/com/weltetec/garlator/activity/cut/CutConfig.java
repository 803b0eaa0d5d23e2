package com.weltetec.garlator.activity.cut;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The cut screen's restorable state, saved under "CUT_ACTIVITY_SAVE_INSTANCE". writeToParcel and
 * the Parcel constructor list the fields in the same order.
 */
public final class CutConfig implements Parcelable {

    public String mediaPath;

    public boolean needTranscode;

    public long minDuration;

    public long maxDuration;

    public boolean showCanvasAspectDialog;

    public boolean showCompatTip;

    public long cutStartTime;

    public long cutEndTime;

    public CutConfig() {
    }

    protected CutConfig(Parcel in) {
        mediaPath = in.readString();
        needTranscode = in.readByte() != 0;
        minDuration = in.readLong();
        maxDuration = in.readLong();
        showCanvasAspectDialog = in.readByte() != 0;
        showCompatTip = in.readByte() != 0;
        cutStartTime = in.readLong();
        cutEndTime = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mediaPath);
        dest.writeByte((byte) (needTranscode ? 1 : 0));
        dest.writeLong(minDuration);
        dest.writeLong(maxDuration);
        dest.writeByte((byte) (showCanvasAspectDialog ? 1 : 0));
        dest.writeByte((byte) (showCompatTip ? 1 : 0));
        dest.writeLong(cutStartTime);
        dest.writeLong(cutEndTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CutConfig> CREATOR = new Creator<CutConfig>() {
        @Override
        public CutConfig createFromParcel(Parcel in) {
            return new CutConfig(in);
        }

        @Override
        public CutConfig[] newArray(int size) {
            return new CutConfig[size];
        }
    };
}
