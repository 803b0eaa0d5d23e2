package codec;

/**
 * A video file whose track cannot be opened or whose decoder cannot be set up.
 */
public class DecoderException extends Exception {
    public DecoderException(String message) {
        super(message);
    }

    public DecoderException(String message, Throwable cause) {
        super(message, cause);
    }
}
