/*
 * Base for layers that draw into a BindableSurface, through drawFrame or through renderTo between
 * textures. variant picks the toString label and sets strictWait for every variant except 1.
 */
package app.bramevik;

import app.gl2.BindableSurface;
import app.gl2.Texture;
import layer.Layer;

public abstract class RenderFilter extends Layer {

    public final int variant;

    /**
     * When true, AsyncTextureFilter waits for the requested level to be decoded before drawing.
     */
    public boolean strictWait;

    public abstract void renderTo(BindableSurface surface, Texture source, Texture target);

    public abstract boolean isOpaque();

    public abstract void setLevel(int i);

    public abstract void drawFrame(BindableSurface surface, boolean flipX, boolean flipY, float opacity);

    /** True when the group's own blend draws instead of renderTo. */
    public boolean canRender() {
        return false;
    }

    public RenderFilter(int variant) {
        this.variant = variant;
        if (variant != 1) {
            this.strictWait = true;
        }
    }

    @Override
    public final String toString() {
        switch (this.variant) {
            case 0:
                return getClass().getSimpleName() + "{strictWaitTargetAreaDecoded=" + this.strictWait + '}';
            default:
                return getClass().getSimpleName() + "{forceIgnore=" + this.strictWait + '}';
        }
    }
}
