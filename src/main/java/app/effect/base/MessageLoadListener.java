package app.effect.base;

/**
 * Receives a page of feedback messages; the load callback hands it to the listener behind it.
 */
public interface MessageLoadListener {
}
