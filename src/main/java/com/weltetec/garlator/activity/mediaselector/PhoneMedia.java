package com.weltetec.garlator.activity.mediaselector;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One video or image row of the phone's media store, as the pickers list it. type is 2 for a
 * video and 1 for an image; album is the folder name the pickers group by. writeToParcel and the
 * Parcel constructor list the fields in the same order.
 */
public final class PhoneMedia implements Parcelable {

    public int id;

    public int type;

    public String title;

    public String album;

    public String displayName;

    public String mimeType;

    public String path;

    /**
     * Milliseconds.
     */
    public long duration;

    public long size;

    public int width;

    public int height;

    public int orientation;

    public PhoneMedia() {
    }

    protected PhoneMedia(Parcel in) {
        id = in.readInt();
        type = in.readInt();
        title = in.readString();
        album = in.readString();
        displayName = in.readString();
        mimeType = in.readString();
        path = in.readString();
        duration = in.readLong();
        size = in.readLong();
        width = in.readInt();
        height = in.readInt();
        orientation = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(type);
        dest.writeString(title);
        dest.writeString(album);
        dest.writeString(displayName);
        dest.writeString(mimeType);
        dest.writeString(path);
        dest.writeLong(duration);
        dest.writeLong(size);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(orientation);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PhoneMedia> CREATOR = new Creator<PhoneMedia>() {
        @Override
        public PhoneMedia createFromParcel(Parcel in) {
            return new PhoneMedia(in);
        }

        @Override
        public PhoneMedia[] newArray(int size) {
            return new PhoneMedia[size];
        }
    };
}
