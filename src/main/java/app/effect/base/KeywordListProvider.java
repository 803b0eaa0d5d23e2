package app.effect.base;

/**
 * Receives the feedback keyword list; the list's callback hands it to the manager behind it.
 */
public interface KeywordListProvider {
}
