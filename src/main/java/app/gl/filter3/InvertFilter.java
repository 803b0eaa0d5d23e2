/*
 * Filter that loads the invert fragment shader and sizes its output to the given viewport.
 */
package app.gl.filter3;

import app.filter2.BaseFilter;
import app.filter2.Viewport;

public final class InvertFilter extends BaseFilter {
    public InvertFilter(Viewport viewport) {
        super("ps/ps_invert.glsl");
        setOutputSize(viewport, false);
    }
}
