/*
 * Checks the auth interceptor of AccountTokenSource, an inner class created through a source
 * instance. When no signed-in account is available, the token lookup fails as an AuthException
 * wrapping a GoogleAuthException. A 401 response asks for a retry only once.
 */
package net.brimeza;

import org.junit.Rule;
import com.weltetec.garlator.NewProcessRule;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class AccountTokenSourceTest {
    @Rule
    public final NewProcessRule newProcess = new NewProcessRule();


    private AccountTokenSource.AuthInterceptor interceptorOf(AccountTokenSource source) {
        // AuthInterceptor is an inner class, so each instance is bound to the given source.
        return source.new AuthInterceptor();
    }

    @Test
    public void requestWithoutSignedInAccountFailsAsIoException() {
        AccountTokenSource source = new AccountTokenSource(RuntimeEnvironment.getApplication(), "oauth2: drive");
        source.selectedAccountName = "someone@example.com";
        try {
            // Intercepting the request tries to attach a token, so reaching fail means a token was
            // returned.
            interceptorOf(source).intercept(new HttpRequest());
            fail("a token was issued without a signed-in account");
        } catch (AuthException e) {
            // An IOException that is not an AuthException falls through to the second branch and
            // fails the test.
            assertTrue(e.getCause() instanceof GoogleAuthException);
        } catch (IOException e) {
            fail("not wrapped as AuthException: " + e);
        }
    }

    @Test
    public void unauthorizedResponseIsRetriedOnceOnly() throws IOException {
        AccountTokenSource source = new AccountTokenSource(RuntimeEnvironment.getApplication(), "oauth2: drive");
        AccountTokenSource.AuthInterceptor interceptor = interceptorOf(source);
        HttpRequest request = new HttpRequest();
        // A 500 is not a 401, so no retry is requested.
        assertFalse(interceptor.handleResponse(request, new HttpResponse(500), true));
        // The first 401 returns true, asking the caller to retry.
        assertTrue(interceptor.handleResponse(request, new HttpResponse(401), true));
        // A second 401 on the same interceptor returns false, so the retry happens once and is not
        // repeated.
        assertFalse(interceptor.handleResponse(request, new HttpResponse(401), true));
    }
}
