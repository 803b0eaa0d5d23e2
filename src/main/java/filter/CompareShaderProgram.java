/*
 * Builds a two-input shader program whose fragment shader comes from the compare_fs.glsl asset
 * through EncryptShaderUtil; load adds the intensity float uniform.
 */
package filter;

import com.prilaren.utils.EncryptShaderUtil;

import app.gl.filter2.TwoInputFilter;

public final class CompareShaderProgram extends TwoInputFilter {

    public float intensity;

    public CompareShaderProgram() {
        super(EncryptShaderUtil.instance.getShaderStringFromAsset("glsl/compare_fs.glsl"));
    }

    @Override
    public final void load() {
        super.load();
        // This runs after super.load so the parent's loading is done before the intensity uniform
        // is set.
        setFloat("intensity", intensity);
    }
}
