/*
 * Vertical pass of a separable Gaussian blur: onDraw sends the viewport size and a y-only texel
 * step derived from radius, using uniform locations cached in initGl after the base setup.
 */
package app.gl.filter3;

import android.opengl.GLES20;

import app.filter2.BaseFilter;
import app.filter2.Viewport;

public final class GaussianBlurVerticalFilter extends BaseFilter {
    public int sizeLocation;
    public int texelWidthLocation;
    public int texelHeightLocation;
    public float radius;

    public GaussianBlurVerticalFilter(Viewport vp) {
        super(1, "ps/ps_gaussian_blur_ver.glsl", "ps/ps_gaussian_blur.glsl");
        setOutputSize(vp, false);
    }

    @Override
    public final void onDraw() {
        // radius is in pixels, and dividing it by the height gives a normalized step; for example,
        // 4 over 1920 px is about 0.0021.
        GLES20.glUniform2f(sizeLocation, viewportRect.width(), viewportRect.height());
        // 横向偏移为 0，纵向偏移为 radius / height
        GLES20.glUniform1f(texelWidthLocation, 0.0f);
        GLES20.glUniform1f(texelHeightLocation, radius / viewportRect.height());
    }

    @Override
    public final void initGl() {
        super.initGl();
        sizeLocation = GLES20.glGetUniformLocation(program, "u_Size");
        texelWidthLocation = GLES20.glGetUniformLocation(program, "texelWidthOffset");
        texelHeightLocation = GLES20.glGetUniformLocation(program, "texelHeightOffset");
    }
}
