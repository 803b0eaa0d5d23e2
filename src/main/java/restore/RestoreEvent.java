package restore;

/**
 * Posted on the app's event bus when a purchase restore ends: the result code and a message.
 */
public final class RestoreEvent {
    public final int code;
    public final String message;

    public RestoreEvent(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
