package com.google.android.gms.auth;

import android.content.Intent;

/** Stand-in for Google Play services' GooglePlayServicesAvailabilityException (a sign-in service, not rebuilt). */
public class GooglePlayServicesAvailabilityException extends UserRecoverableAuthException {
    private final int connectionStatusCode;

    public GooglePlayServicesAvailabilityException(int connectionStatusCode, String message, Intent intent) {
        super(message, intent);
        this.connectionStatusCode = connectionStatusCode;
    }

    public int getConnectionStatusCode() {
        return connectionStatusCode;
    }
}
