/*
 * IOException-based wrapper for a GooglePlayServicesAvailabilityException. It can extend
 * ResolvableException because that exception is a UserRecoverableAuthException, so both getIntent
 * and the status code are available.
 */
package net.brimeza;

import com.google.android.gms.auth.GooglePlayServicesAvailabilityException;

public final class ConnectionStatusException extends ResolvableException
{
    private static final long serialVersionUID = 1L;
    
    public ConnectionStatusException(final GooglePlayServicesAvailabilityException cause) {
        super(cause);
    }
    
    @Override
    public GooglePlayServicesAvailabilityException getCause() {
        // The cast holds because the constructor accepts only this type.
        return (GooglePlayServicesAvailabilityException)super.getCause();
    }
    
    /**
     * The status code comes from the wrapped GooglePlayServicesAvailabilityException, which the constructor always sets.
     */
    public final int getConnectionStatusCode() {
        return this.getCause().getConnectionStatusCode();
    }
}
