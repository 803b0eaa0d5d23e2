/*
 * Builds a TwoInputFilter from the shader text that EncryptShaderUtil reads from the
 * cutwidthmask.glsl asset; all second-texture handling is inherited.
 */
package app.gpu.filters;

import com.prilaren.utils.EncryptShaderUtil;

public final class CutWidthMaskFilter extends TwoInputFilter {
    public CutWidthMaskFilter() {
        super(EncryptShaderUtil.instance.getShaderStringFromAsset("glsltp/gpuimage/cutwidthmask.glsl"));
    }
}
