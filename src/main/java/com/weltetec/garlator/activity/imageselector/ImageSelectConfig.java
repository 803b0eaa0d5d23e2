/*
 * Holds an image-selection state (a selected index, the chosen PhoneMedia items, one Boolean per
 * item and a single overall flag) and lets it travel between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor must keep the same field order (int, typed list,
 * boolean array, byte), or every later field is read from the wrong place.
 */
package com.weltetec.garlator.activity.imageselector;

import android.os.Parcel;
import android.os.Parcelable;

import com.weltetec.garlator.activity.mediaselector.PhoneMedia;

import java.util.ArrayList;
import java.util.List;

public class ImageSelectConfig implements Parcelable {
    /**
     * Starting selectedIndex for configs built with the no-argument constructor.
     */
    public static int defaultSelectIndex = -1;
    public int selectedIndex;
    public List<PhoneMedia> selectedMedias;
    public List<Boolean> checkStates;

    public boolean checked;


    public static final Creator<ImageSelectConfig> CREATOR = new Creator<ImageSelectConfig>() {
        @Override
        public ImageSelectConfig createFromParcel(Parcel in) {
            return new ImageSelectConfig(in);
        }

        @Override
        public ImageSelectConfig[] newArray(int size) {
            return new ImageSelectConfig[size];
        }
    };

    public ImageSelectConfig() {
        selectedIndex = defaultSelectIndex;
        selectedMedias = new ArrayList<>();
        checkStates = new ArrayList<>();
        checked = false;
    }

    public ImageSelectConfig(Parcel in) {
        selectedIndex = in.readInt();
        selectedMedias = in.createTypedArrayList(PhoneMedia.CREATOR);

        // Parcel has no writer for List<Boolean>, so the flags travel as a boolean[]; for example
        // [true, false] is rebuilt as a two-element list in the same order.
        boolean[] selectStates = in.createBooleanArray();
        checkStates = new ArrayList<>();
        for (boolean state : selectStates) {
            checkStates.add(state);
        }

        checked = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(selectedIndex);
        dest.writeTypedList(selectedMedias);

        // Unboxes each flag into a plain array of the same length so it can be written with
        // writeBooleanArray.
        boolean[] selectStates = new boolean[checkStates.size()];
        for (int i = 0; i < checkStates.size(); i++) {
            selectStates[i] = checkStates.get(i);
        }

        dest.writeBooleanArray(selectStates);
        // The flag goes out as a byte of 1 or 0, matching the non-zero test used when reading it
        // back.
        dest.writeByte((byte) (checked ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
