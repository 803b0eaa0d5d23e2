/*
 * Filter that loads the multiply-blend fragment shader, with its output size taken from the given
 * viewport.
 */
package app.gl.filter3;

import app.filter2.BaseFilter;
import app.filter2.Viewport;

public final class BlendMultiplyFilter extends BaseFilter {

    public BlendMultiplyFilter(Viewport vp) {
        super(2, "ps/ps_blend_multiply.glsl");
        setOutputSize(vp, false);
    }
}
