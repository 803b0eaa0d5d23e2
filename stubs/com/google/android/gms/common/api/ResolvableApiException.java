package com.google.android.gms.common.api;

/** Stand-in for Google Play services' ResolvableApiException (a sign-in service, not rebuilt). */
public class ResolvableApiException extends ApiException {
    public ResolvableApiException(Status status) {
        super(status);
    }
}
