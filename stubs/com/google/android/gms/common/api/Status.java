package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' Status (a sign-in service, not rebuilt): a result code of a call, which never
 * carries a resolution.
 */
public class Status {
    private final int mStatusCode;

    public Status(int statusCode) {
        mStatusCode = statusCode;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public boolean hasResolution() {
        return false;
    }
}
