package net.brimeza;

import com.google.android.gms.auth.UserRecoverableAuthException;

import android.content.Intent;

public class ResolvableException extends AuthException
{
    private static final long serialVersionUID = 1L;
    
    public ResolvableException(final UserRecoverableAuthException cause) {
        super(cause);
    }
    
    @Override
    public UserRecoverableAuthException getCause() {
        return (UserRecoverableAuthException)super.getCause();
    }
    
    /**
     * Returns the intent of the wrapped UserRecoverableAuthException. The cause is never null here.
     */
    public final Intent getIntent() {
        return this.getCause().getIntent();
    }
}
