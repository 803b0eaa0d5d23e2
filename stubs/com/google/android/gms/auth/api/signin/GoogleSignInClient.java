package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for Google Play services' GoogleSignInClient (a sign-in service, not rebuilt): its
 * sign-in intent names Play services' sign-in screen, which no app on this machine answers.
 */
public final class GoogleSignInClient {
    private final Context mContext;

    GoogleSignInClient(Context context) {
        mContext = context;
    }

    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN").setPackage(mContext.getPackageName());
    }

    /** There is never an account to forget. */
    public void signOut() {
    }
}
