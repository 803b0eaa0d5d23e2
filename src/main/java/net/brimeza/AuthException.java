package net.brimeza;

import com.google.android.gms.auth.GoogleAuthException;

import java.io.IOException;
import java.util.Objects;

/**
 * IOException wrapper for GoogleAuthException, so auth failures can pass through IO-only signatures.
 */
public class AuthException extends IOException
{
    private static final long serialVersionUID = 1L;
    
    public AuthException(final GoogleAuthException cause) {
        // A null cause is rejected.
        Objects.requireNonNull(cause);
        this.initCause(cause);
    }
    
    /**
     * The cast holds because the cause is set once, in the constructor.
     */
    @Override
    public GoogleAuthException getCause() {
        return (GoogleAuthException)super.getCause();
    }
}
