package net.brimeza;

import android.content.Intent;

public class ResolvableException extends AuthException
{
    private static final long serialVersionUID = 1L;
    
    public ResolvableException(final q5.d_2 cause) {
        super(cause);
    }
    
    @Override
    public q5.d_2 getCause() {
        return (q5.d_2)super.getCause();
    }
    
    /**
     * Returns the intent of the wrapped q5.d_2. The cause is never null here.
     */
    public final Intent getIntent() {
        return this.getCause().getIntent();
    }
}
