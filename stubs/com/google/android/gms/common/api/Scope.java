package com.google.android.gms.common.api;

/** Stand-in for Google Play services' Scope (a sign-in service, not rebuilt): one OAuth scope's address. */
public final class Scope {
    private final String mScopeUri;

    public Scope(String scopeUri) {
        mScopeUri = scopeUri;
    }

    public String getScopeUri() {
        return mScopeUri;
    }
}
