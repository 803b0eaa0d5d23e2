package views;

/**
 * The view lookups of ViewFinder under the name that some bindings call them by.
 */
public final class ViewLookup extends ViewFinder {
}
