package net.brimeza;

import android.accounts.AccountManager;
import android.content.Context;

import c8.k_2;
import c8.o;
import c8.q_2;
import c8.r_2;
import c8.v;

import java.io.IOException;
import java.util.Objects;

/**
 * Supplies bearer tokens for the named device account by attaching an AuthInterceptor to each
 * request.
 */
public final class AccountTokenSource implements q_2
{
    public final String accountName;
    public String authToken;
    public final Context context;
    
    public AccountTokenSource(final Context context, final String accountName) {
        // Fails at construction with NullPointerException if AccountManager.get returns null for
        // this context.
        Objects.requireNonNull(AccountManager.get(context));
        this.context = context;
        this.accountName = accountName;
    }
    
    public String fetchAuthToken() throws IOException, q5.a_2 {
        while (true) {
            try {
                return q5.b_2.b(this.context, this.authToken, this.accountName);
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
    public void a(final o request) {
        // A new interceptor per request keeps the retried flag and token from being shared between
        // requests.
        final AuthInterceptor authInterceptor = new AuthInterceptor();
        // The same object fills both slots because it implements both k_2 and v.
        request.a = authInterceptor;
        request.n = authInterceptor;
    }
    
    public final class AuthInterceptor implements k_2, v
    {
        public boolean retried;
        public String token;
        
        @Override
        public final boolean a(final o request, final r_2 response, final boolean supportsRetry) {
            // Retries at most once per request, and only on HTTP 401. The token that was sent is
            // first invalidated for the com.google account type.
            if (response.f_3 != 401 || this.retried) {
                return false;
            }
            this.retried = true;
            AccountManager.get(AccountTokenSource.this.context).invalidateAuthToken("com.google", this.token);
            return true;
        }
        
        @Override
        public final void b(final o request) throws IOException {
            try {
                // The token is kept so a later 401 invalidates exactly the one that was sent.
                this.token = AccountTokenSource.this.fetchAuthToken();
                request.b.e(new StringBuilder(7).append("Bearer ").append(this.token).toString());
            }
            catch (q5.c ex) {
                throw new ConnectionStatusException(ex);
            }
            catch (q5.d_2 ex) {
                throw new ResolvableException(ex);
            }
            catch (q5.a_2 ex) {
                throw new AuthException(ex);
            }
        }
    }
}
