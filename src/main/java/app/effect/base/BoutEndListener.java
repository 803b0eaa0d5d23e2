package app.effect.base;

/**
 * Told when the server has closed a feedback bout; the callback hands it to the listener behind it.
 */
public interface BoutEndListener {
}
