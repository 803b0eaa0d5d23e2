package app.effect.base;

/**
 * Receives the feedback keyword replies; the reply callback hands them to the handler behind it.
 */
public interface Effect {
}
