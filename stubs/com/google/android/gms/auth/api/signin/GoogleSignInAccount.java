package com.google.android.gms.auth.api.signin;

/** Stand-in for Google Play services' GoogleSignInAccount (a sign-in service, not rebuilt): a signed-in account. */
public final class GoogleSignInAccount {
    private final String mEmail;

    GoogleSignInAccount(String email) {
        mEmail = email;
    }

    public String getEmail() {
        return mEmail;
    }
}
