package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Stand-in for Google Play services' GoogleSignInOptions (a sign-in service, not rebuilt): the
 * scopes that a sign-in asks for.
 */
public final class GoogleSignInOptions {
    /**
     * Starts with no scopes, where Play services' default sign-in asks for the openid and profile
     * scopes.
     */
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(new ArrayList<Scope>());

    private final ArrayList<Scope> mScopes;

    private GoogleSignInOptions(ArrayList<Scope> scopes) {
        mScopes = scopes;
    }

    public ArrayList<Scope> getScopes() {
        return new ArrayList<>(mScopes);
    }

    public static final class Builder {
        private final ArrayList<Scope> mScopes;

        public Builder(GoogleSignInOptions options) {
            mScopes = options.getScopes();
        }

        public Builder requestScopes(Scope scope, Scope... scopes) {
            mScopes.add(scope);
            mScopes.addAll(Arrays.asList(scopes));
            return this;
        }

        public Builder requestEmail() {
            mScopes.add(new Scope("email"));
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(mScopes);
        }
    }
}
