package decoration;

import app.gl2.BindableSurface;
import app.gl2.Texture;
import render.RenderContext;

/**
 * A pass that a container draws over its content, as a ProcessingRule does: apply runs unless
 * matches reports there is nothing to change.
 */
public interface Decoration {
    boolean matches();

    void apply(RenderContext renderContext, BindableSurface surface, Texture texture);

    void release();
}
