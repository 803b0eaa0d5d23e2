/*
 * Parcelable bundle of media-selection settings and the current selection, so they can travel
 * between components. selectType 1 makes MediaSelectHandler finish after the first accepted pick.
 * selectedMedia and selectedFlags are parallel lists of equal length. writeToParcel and the Parcel
 * constructor must keep the same order: an int type, a typed media list, a boolean array of flags,
 * then one byte for allowMixed.
 */
package com.weltetec.garlator.activity.templatemediaselector;

import android.os.Parcel;
import android.os.Parcelable;

import com.weltetec.garlator.activity.mediaselector.PhoneMedia;

import java.util.ArrayList;

/**
 * This class stores all configs we need to select media.
 */
public class CyvoNoSelectConfig implements Parcelable {

    // selected medias and their status
    public ArrayList<PhoneMedia> selectedMedia = new ArrayList<>();
    /**
     * A true flag at index i excludes selectedMedia[i] from the counts in CyvoNoAdapter.
     */
    public ArrayList<Boolean> selectedFlags = new ArrayList<>();

    // options
    public int selectType = 0;
    public boolean allowMixed = false;

    public CyvoNoSelectConfig() {
        selectType = 0;
        selectedMedia = new ArrayList<>();
        selectedFlags = new ArrayList<>();
        allowMixed = false;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(selectType);
        dest.writeTypedList(selectedMedia);
        // The boxed list is copied into a primitive array for writeBooleanArray, so a null element
        // would fail on unboxing.
        boolean[] flagArray = new boolean[selectedFlags.size()];
        for (int i = 0; i < selectedFlags.size(); i++) {
            flagArray[i] = selectedFlags.get(i);
        }
        dest.writeBooleanArray(flagArray);
        // Written as 1 or 0 and read back as true for any non-zero byte.
        dest.writeByte((byte) (allowMixed ? 1 : 0));
    }

    public CyvoNoSelectConfig(Parcel in) {
        selectType = in.readInt();
        selectedMedia = in.createTypedArrayList(PhoneMedia.CREATOR);
        // The flags are rebuilt into a new ArrayList so the field stays a mutable List<Boolean> as
        // on the writing side.
        boolean[] flagArray = in.createBooleanArray();
        selectedFlags = new ArrayList<>();
        for (boolean f : flagArray) {
            selectedFlags.add(f);
        }
        allowMixed = in.readByte() != 0;
    }

    /**
     * Android rebuilds instances through this static CREATOR, which delegates to the Parcel
     * constructor.
     */
    public static final Creator<CyvoNoSelectConfig> CREATOR = new Creator<CyvoNoSelectConfig>() {
        @Override
        public CyvoNoSelectConfig createFromParcel(Parcel in) {
            return new CyvoNoSelectConfig(in);
        }

        @Override
        public CyvoNoSelectConfig[] newArray(int size) {
            return new CyvoNoSelectConfig[size];
        }
    };

    @Override
    public final int describeContents() {
        return 0;
    }
}
