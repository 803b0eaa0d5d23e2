package app.effect.base;

/**
 * Receives the feedback auto replies; the reply callback hands them to the handler behind it.
 */
public interface AutoReplyListener {
}
