package views;

/**
 * The view lookups of ViewFinder under the name that some adapters call them by.
 */
public final class ViewUtils extends ViewFinder {
}
