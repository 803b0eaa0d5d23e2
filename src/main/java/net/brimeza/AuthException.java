package net.brimeza;

import java.io.IOException;
import java.util.Objects;

/**
 * IOException wrapper for q5.a_2, so auth failures can pass through IO-only signatures.
 */
public class AuthException extends IOException
{
    private static final long serialVersionUID = 1L;
    
    public AuthException(final q5.a_2 cause) {
        // A null cause is rejected.
        Objects.requireNonNull(cause);
        this.initCause(cause);
    }
    
    /**
     * The cast holds because the cause is set once, in the constructor.
     */
    @Override
    public q5.a_2 getCause() {
        return (q5.a_2)super.getCause();
    }
}
