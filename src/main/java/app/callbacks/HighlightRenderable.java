package app.callbacks;

/**
 * A renderer built for one highlight effect by LayerFactory.
 */
public interface HighlightRenderable {
}
