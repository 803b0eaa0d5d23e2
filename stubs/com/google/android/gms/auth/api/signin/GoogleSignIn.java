package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Google Play services' GoogleSignIn (a sign-in service, not rebuilt): nobody signs in
 * here, so every sign-in result is a failure with SIGN_IN_REQUIRED (4).
 */
public final class GoogleSignIn {
    public static final int SIGN_IN_REQUIRED = 4;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        return Task.forException(new ApiException(new Status(SIGN_IN_REQUIRED)));
    }
}
