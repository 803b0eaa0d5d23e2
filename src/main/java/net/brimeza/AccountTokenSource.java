/*
 * Adds OAuth bearer tokens from GoogleAuthUtil to HTTP requests made with the Google API client.
 * initialize gives each request its own AuthInterceptor. Before execution it fetches a token, with
 * selectedAccountName as the account and accountName as the scope. On the first 401 it invalidates
 * that token in AccountManager and allows one retry, so the next execution fetches a fresh token.
 * Auth failures are rethrown as IOException subclasses so they fit the client's IO-only
 * signatures.
 */
package net.brimeza;

import android.accounts.AccountManager;
import android.content.Context;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.GooglePlayServicesAvailabilityException;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.api.client.http.HttpExecuteInterceptor;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.http.HttpUnsuccessfulResponseHandler;

import java.io.IOException;
import java.util.Objects;

public final class AccountTokenSource implements HttpRequestInitializer
{
    public final String accountName;
    public String selectedAccountName;
    public final Context context;
    
    public AccountTokenSource(final Context context, final String accountName) {
        // Only checks that an AccountManager can be obtained for the context; the instance is not
        // kept.
        Objects.requireNonNull(AccountManager.get(context));
        this.context = context;
        this.accountName = accountName;
    }
    
    /**
     * GoogleAuthException subtypes propagate to intercept, which wraps them.
     */
    public String fetchAuthToken() throws IOException, GoogleAuthException {
        while (true) {
            try {
                return GoogleAuthUtil.getToken(this.context, this.selectedAccountName, this.accountName);
            }
            catch (IOException ex) {
                try {
                    if (false) {
                        throw new InterruptedException();
                    }
                    throw ex;
                }
                catch (InterruptedException ex2) {
                    continue;
                }
            }
        }
    }
    
    @Override
    public void initialize(final HttpRequest request) {
        // A new interceptor per request means the retried flag and token are never shared between
        // requests.
        final AuthInterceptor authInterceptor = new AuthInterceptor();
        // The same object fills both slots because it implements both hook interfaces.
        request.setInterceptor(authInterceptor);
        request.setUnsuccessfulResponseHandler(authInterceptor);
    }
    
    public final class AuthInterceptor implements HttpUnsuccessfulResponseHandler, HttpExecuteInterceptor
    {
        public boolean retried;
        public String token;
        
        @Override
        public final boolean handleResponse(final HttpRequest request, final HttpResponse response, final boolean supportsRetry) {
            // At most one retry per request: a second 401, or any other status, is left unhandled.
            if (response.getStatusCode() != 401 || this.retried) {
                return false;
            }
            this.retried = true;
            // Invalidating the rejected token stops the next getToken call in intercept from
            // returning it again from the cache.
            AccountManager.get(AccountTokenSource.this.context).invalidateAuthToken("com.google", this.token);
            return true;
        }
        
        @Override
        public final void intercept(final HttpRequest request) throws IOException {
            try {
                // Kept so handleResponse can invalidate the exact token that was sent.
                this.token = AccountTokenSource.this.fetchAuthToken();
                request.getHeaders().setAuthorization(new StringBuilder(7).append("Bearer ").append(this.token).toString());
            }
            catch (GooglePlayServicesAvailabilityException ex) {
                throw new ConnectionStatusException(ex);
            }
            catch (UserRecoverableAuthException ex) {
                throw new ResolvableException(ex);
            }
            catch (GoogleAuthException ex) {
                throw new AuthException(ex);
            }
        }
    }
}
