package app.googledrive;

import android.accounts.Account;
import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.GoogleSignInOptionsExtensionParcelable;
import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;

import signin.DriveSignInClient;

/**
 * Builds the sign-in client from the default options, widened with the Drive file scope.
 */
public final class DriveClientFactory {
    public DriveSignInClient client;

    public DriveClientFactory(Context context) {
        // Default sign-in options extended with the Drive file scope
        GoogleSignInOptions defaults = GoogleSignInOptions.o;
        new HashSet<>();
        new HashMap<>();
        Objects.requireNonNull(defaults, "null reference");
        // Copying the set keeps the shared default scope set unchanged by the adds below.
        HashSet set = new HashSet<>(defaults.b);
        boolean serverAuthCodeRequested = defaults.e;
        boolean forceCodeForRefreshToken = defaults.f;
        boolean idTokenRequested = defaults.d;
        String serverClientId = defaults.g;
        Account account = defaults.c;
        String hostedDomain = defaults.h;
        Map<Integer, GoogleSignInOptionsExtensionParcelable> extensions = GoogleSignInOptions.P(defaults.i);
        String logSessionId = defaults.j;
        Scope scope = new Scope("https://www.googleapis.com/auth/drive.file");
        Scope[] extraScopes = new Scope[0];
        set.add(scope);
        set.addAll(Arrays.asList(extraScopes));
        set.add(GoogleSignInOptions.k);
        // m is removed only when n is also present.
        if (set.contains(GoogleSignInOptions.n)) {
            Scope replacedScope = GoogleSignInOptions.m;
            if (set.contains(replacedScope)) {
                set.remove(replacedScope);
            }
        }
        // The set cannot be empty here because scope was just added, so l is added whenever
        // idTokenRequested is true.
        if (idTokenRequested && (account == null || !set.isEmpty())) {
            set.add(GoogleSignInOptions.l);
        }
        // The list order follows HashSet iteration, which is unspecified.
        GoogleSignInOptions options = new GoogleSignInOptions(3, new ArrayList<>(set), account, idTokenRequested, serverAuthCodeRequested, forceCodeForRefreshToken, serverClientId, hostedDomain, extensions, logSessionId);
        this.client = new DriveSignInClient(context, options);
    }
}
