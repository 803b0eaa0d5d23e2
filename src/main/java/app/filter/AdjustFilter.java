/*
 * Image adjustment filter: the constructor loads shader source from the adjust.glsl asset, and
 * bind() first runs super.bind() and then uploads the public fields, along with fixed values for
 * the other uniforms. Changes to the fields therefore take effect on the next bind. hasChanges()
 * compares the fields with their defaults using isNearlyEqual's tolerance.
 */
package app.filter;

import android.opengl.GLES20;

import com.prilaren.utils.EncryptShaderUtil;

import java.nio.FloatBuffer;
import java.util.ArrayList;

import app.gl.filter2.AntiAliasedFilter;

public final class AdjustFilter extends AntiAliasedFilter {
    /**
     * Sixteen floats uploaded through setMatrix4 as the colorMatrix uniform. The reference is
     * final, but the entries can still be changed in place before a bind.
     */
    public final float[] colorMatrix = {
            0.3588f, 0.7044f, 0.1368f, 0.0f,
            0.299f, 0.587f, 0.114f, 0.0f,
            0.2392f, 0.4696f, 0.0912f, 0.0f,
            0.0f, 0.0f, 0.0f, 1.0f
    };

    public float exposure = 0.0F;
    public float contrast = 1.0F;
    public float saturation = 1.0F;
    /**
     * 5000 is the neutral point, and bind sends 0 for it. Below it the offset is scaled by 0.0004
     * and above it by 0.00006, so 4000 sends -0.4 and 7000 sends 0.12.
     */
    public float temperature = 5000.0F;

    public float[] vignetteCenter = new float[]{0.5f, 0.5f};
    public float[] vignetteColor = new float[]{0.0F, 0.0F, 0.0F};
    public float vignetteEnd = 0.75F;
    public float sharpness = 0.0F;

    public AdjustFilter() {
        super(EncryptShaderUtil.instance.getShaderStringFromAsset("adjust.glsl"));
        new ArrayList<>();
        new ArrayList<>();
    }

    @Override
    public final void bind() {
        super.bind();
        setFloat("exposure", exposure);
        setFloat("contrast", contrast);
        setFloat("saturation", saturation);
        // Offset from 5000 K, scaled differently below and above the neutral point
        setFloat("temperature", (float) ((temperature - 5000) * ((temperature < 5000) ? 0.0004 : 0.00006)));
        setFloat("tint", (float) (0.0F / 100.0));
        int centerLocation = getUniformLocation("vignetteCenter");
        // OpenGL gives -1 for a uniform the shader does not declare, so the upload is made only
        // when the uniform exists.
        if (centerLocation != -1) {
            GLES20.glUniform2fv(centerLocation, 1, vignetteCenter, 0);
        }
        FloatBuffer colorBuffer = FloatBuffer.wrap(vignetteColor);
        int colorLocation = getUniformLocation("vignetteColor");
        if (colorLocation != -1) {
            GLES20.glUniform3fv(colorLocation, 1, colorBuffer);
        }
        setFloat("vignetteStart", 0.75F);
        setFloat("vignetteEnd", vignetteEnd);
        setFloat("highlights", 0.0F);
        setFloat("shadows", 0.0F);
        setFloat("ambiance", 0.0F);
        setFloat("brightness", 1.0F);
        setFloat("grain", 0.0F);
        setFloat("fade", 0.0F);
        setFloat("uSharpness", sharpness);
        setFloat("uSharpnessRadius", 0.3F);
        setFloat("uHue", 0.0F);
        setMatrix4("colorMatrix", FloatBuffer.wrap(colorMatrix));

        // uSize is read from the viewport at every bind, so a resized viewport is picked up
        // without any extra call.
        setVec2("uSize", viewport.width, viewport.height);
    }

    /**
     * True when exposure, contrast, saturation, temperature, sharpness or vignetteEnd differs from
     * its default by 1e-5 or more. vignetteCenter, vignetteColor and colorMatrix are not part of
     * this test.
     */
    public final boolean hasChanges() {
        return !isNearlyEqual(exposure, 0.0f)
                || !isNearlyEqual(contrast, 1.0f)
                || !isNearlyEqual(saturation, 1.0f)
                || !isNearlyEqual(temperature, 5000.0f)
                || !isNearlyEqual(0.0f, 0.0f)
                || !isNearlyEqual(0.0f, 0.0f)
                || !isNearlyEqual(0.0f, 0.0f)
                || !isNearlyEqual(0.0f, 0.0f)
                || !isNearlyEqual(0.0f, 0.0f)
                || !isNearlyEqual(0.0f, 0.0f)
                || !isNearlyEqual(sharpness, 0.0f)
                || !isNearlyEqual(vignetteEnd, 0.75f)
                || !isNearlyEqual(0.0f, 0.0f)
                || !isNearlyEqual(0.0f, 0.0f);
    }

    /**
     * Uses an absolute tolerance: 1.000005 and 1.0 count as equal, but 1.0001 and 1.0 do not.
     */
    public static boolean isNearlyEqual(float a, float b) {
        return Math.abs(a - b) < 1e-5f;
    }
}
