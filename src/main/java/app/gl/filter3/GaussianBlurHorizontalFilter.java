/*
 * Horizontal pass of a separable Gaussian blur: onDraw sends the viewport size and an x-only texel
 * step derived from radius, using uniform locations cached in initGl after the base setup.
 */
package app.gl.filter3;

import android.opengl.GLES20;

import app.filter2.BaseFilter;
import app.filter2.Viewport;

public final class GaussianBlurHorizontalFilter extends BaseFilter {
    public int sizeLocation;
    public int texelWidthLocation;
    public int texelHeightLocation;
    public float radius;

    public GaussianBlurHorizontalFilter(Viewport vp) {
        super(1, "ps/ps_gaussian_blur_ver.glsl", "ps/ps_gaussian_blur.glsl");
        setOutputSize(vp, false);
    }

    @Override
    public final void onDraw() {
        // radius is in pixels, and dividing it by the width gives a normalized step; for example,
        // 4 over 1080 px is about 0.0037.
        GLES20.glUniform2f(sizeLocation, viewportRect.width(), viewportRect.height());
        // 横向偏移为 radius / width，纵向偏移为 0
        GLES20.glUniform1f(texelWidthLocation, radius / viewportRect.width());
        GLES20.glUniform1f(texelHeightLocation, 0.0f);
    }

    @Override
    public final void initGl() {
        super.initGl();
        sizeLocation = GLES20.glGetUniformLocation(program, "u_Size");
        texelWidthLocation = GLES20.glGetUniformLocation(program, "texelWidthOffset");
        texelHeightLocation = GLES20.glGetUniformLocation(program, "texelHeightOffset");
    }
}
