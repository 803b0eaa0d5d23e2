package frames;

/**
 * Frame pipeline callbacks; the listener is a marker type that callers cast to their adapter.
 */
public final class FramePipeline {

    public interface Listener {
    }
}
