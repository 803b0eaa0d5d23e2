package dispatch;

/**
 * The dispatcher's callback for its server choice.
 */
public final class DispatchCallback {
    public final Dispatcher dispatcher;

    public DispatchCallback(Dispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }
}
