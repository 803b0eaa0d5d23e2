/*
 * Builds a Google Sign-In client, once at construction, whose sign-in asks for per-file Drive
 * access and the account's email; callers reach it through the public client field.
 */
package app.googledrive;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;

public final class DriveClientFactory {
    public GoogleSignInClient client;

    public DriveClientFactory(Context context) {
        // Default sign-in options extended with the Drive file scope and the account's email
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestScopes(new Scope("https://www.googleapis.com/auth/drive.file"))
                .requestEmail()
                .build();
        // The client is bound to the given context, and the field is public and not final, so
        // other code can replace it after construction.
        this.client = GoogleSignIn.getClient(context, options);
    }
}
