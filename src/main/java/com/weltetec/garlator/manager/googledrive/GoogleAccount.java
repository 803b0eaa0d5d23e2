/*
 * Holds a Google account's name and email as fixed values that Android can pass between components
 * in a Parcel. Equality and hash code use only accountName, so two accounts with the same name but
 * different emails count as equal in sets and maps. The Parcel constructor reads the fields in the
 * order writeToParcel writes them, and CREATOR rebuilds instances from that data.
 */
package com.weltetec.garlator.manager.googledrive;

import android.os.Parcel;
import android.os.Parcelable;

public class GoogleAccount implements Parcelable {
    public final String accountName;
    public final String accountEmail;

    /**
     * Leaves both fields as empty strings rather than null.
     */
    public GoogleAccount() {
        accountName = "";
        accountEmail = "";
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof GoogleAccount)) return false;

        GoogleAccount that = (GoogleAccount) o;

        // Two accounts whose names are both null are equal, and the email is never compared.
        return accountName != null ? accountName.equals(that.accountName) : that.accountName == null;
    }

    @Override
    public final int hashCode() {
        return accountName != null ? accountName.hashCode() : 0;
    }

    public GoogleAccount(String accountName, String accountEmail) {
        this.accountName = accountName;
        this.accountEmail = accountEmail;
    }


    public GoogleAccount(Parcel in) {
        // The read order must match writeToParcel, or name and email would swap.
        accountName = in.readString();
        accountEmail = in.readString();
    }


    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accountName);
        dest.writeString(accountEmail);
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    public static final Creator<GoogleAccount> CREATOR = new Creator<GoogleAccount>() {
        @Override
        public GoogleAccount createFromParcel(Parcel in) {
            return new GoogleAccount(in);
        }

        @Override
        public GoogleAccount[] newArray(int size) {
            return new GoogleAccount[size];
        }
    };
}
