package net.brimeza;

public final class ConnectionStatusException extends ResolvableException
{
    private static final long serialVersionUID = 1L;
    
    public ConnectionStatusException(final q5.c cause) {
        super(cause);
    }
    
    @Override
    public q5.c getCause() {
        return (q5.c)super.getCause();
    }
    
    /**
     * The status code comes from the wrapped q5.c, which the constructor always sets.
     */
    public final int getConnectionStatusCode() {
        return this.getCause().getConnectionStatusCode();
    }
}
