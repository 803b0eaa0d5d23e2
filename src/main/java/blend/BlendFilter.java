/*
 * Builds a MixtureFilter from a blend shader, picked by an integer blend code. The shader source
 * is read from the assets through EncryptShaderUtil before the super constructor runs.
 */
package blend;

import app.effect.MixtureFilter;

import com.prilaren.utils.EncryptShaderUtil;

public final class BlendFilter
        extends MixtureFilter {
    public BlendFilter(int blend) {
        super(EncryptShaderUtil.instance.getShaderStringFromAsset(shaderPath(blend)), 1.0f);
    }

    /**
     * Codes 1 to 9 each select their own shader. 0, negatives and anything above 9 fall out of the
     * switch to the color burn shader. For example, blend 7 gives the overlay shader and blend 12
     * gives color burn.
     */
    private static String shaderPath(int blend) {
        switch (blend) {
            case 1: {
                return "glsltp/gpuimage/ps/psdifferenceblend.glsl";
            }
            case 2: {
                return "glsltp/gpuimage/ps/psexclusionblend.glsl";
            }
            case 3: {
                return "glsltp/gpuimage/ps/pshardmixblend.glsl";
            }
            case 4: {
                return "glsltp/gpuimage/ps/pslightenblend.glsl";
            }
            case 5: {
                return "glsltp/gpuimage/ps/pslinearlightblend.glsl";
            }
            case 6: {
                return "glsltp/gpuimage/ps/psnormalblend.glsl";
            }
            case 7: {
                return "glsltp/gpuimage/ps/psoverlayblend.glsl";
            }
            case 8: {
                return "glsltp/gpuimage/ps/psscreenblend.glsl";
            }
            case 9: {
                return "glsltp/gpuimage/ps/psvividlightblend.glsl";
            }
        }
        return "glsltp/gpuimage/ps/pscolorburnblend.glsl";
    }
}
