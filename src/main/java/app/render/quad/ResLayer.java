/*
 * A shader program that owns a filled full-screen quad; subclasses supply load, unload and bind.
 */
package app.render.quad;

import app.gl2.ShaderProgram;

public abstract class ResLayer extends ShaderProgram {

    public final FullQuad quad = new FullQuad().fill();

    public ResLayer(String vert, String frag) {
        super(vert, frag);
    }

    public abstract void load();

    public abstract void unload();

    public abstract void bind();

}
