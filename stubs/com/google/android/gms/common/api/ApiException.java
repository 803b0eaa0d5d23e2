package com.google.android.gms.common.api;

/** Stand-in for Google Play services' ApiException (a sign-in service, not rebuilt): a failed call's status. */
public class ApiException extends Exception {
    protected final Status mStatus;

    public ApiException(Status status) {
        super(status.getStatusCode() + ": ");
        mStatus = status;
    }

    public int getStatusCode() {
        return mStatus.getStatusCode();
    }
}
