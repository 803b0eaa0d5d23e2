/*
 * A two-input filter whose fragment shader comes from an asset through EncryptShaderUtil; each
 * bind also sends reverse, 0 by default, as an int uniform.
 */
package app.gl.filter2;

import com.prilaren.utils.EncryptShaderUtil;

public final class ImageMaskCutoutFilter extends TwoInputFilter {

    public int reverse = 0;

    public ImageMaskCutoutFilter() {
        super(EncryptShaderUtil.instance.getShaderStringFromAsset("shader/cutout_by_img_mask.glsl"));
    }

    @Override
    public void bind() {
        super.bind();
        setInt("reverse", reverse);
    }
}
