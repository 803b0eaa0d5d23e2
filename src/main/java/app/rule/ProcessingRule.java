/*
 * Base for layers that report through matches() whether they apply and draw through apply() with a
 * render context, a surface and a texture.
 */
package app.rule;

import app.gl2.BindableSurface;
import app.gl2.Texture;
import layer.Layer;
import render.RenderContext;

public abstract class ProcessingRule extends Layer {

    public abstract boolean matches();

    public abstract void apply(RenderContext renderContext, BindableSurface surface, Texture textureProcessor);

    @Override
    public final String toString() {
        // getSimpleName gives the unqualified class name, so every subclass prints as
        // Name{ignore=false}.
        return getClass().getSimpleName() + "{" +
                "ignore=false" +
                '}';
    }

}
