/*
 * Shader program that runs one of two fragment shaders loaded by asset path: mode 1 selects the
 * chroma shader, any other value the crop shader. Callers fill vec4Param and vec2Param.
 * applyUniforms uploads them to the two uniform locations found by bindUniforms, so bindUniforms
 * must run first.
 */
package shader;

import android.opengl.GLES20;

import com.prilaren.utils.EncryptShaderUtil;

import gles.FrameCache;

public final class ConfigurableShaderProgram extends FrameCache {

    public final int mode;  // 1 : chroma shader, otherwise crop shader

    public final float[] vec4Param = new float[4];
    public final float[] vec2Param = new float[2];

    public int firstUniformLocation, secondUniformLocation;

    public ConfigurableShaderProgram(int mode) {
        super(mode != 1
                ? EncryptShaderUtil.instance.getShaderStringFromAsset("glsl/crop_frag.glsl")
                : EncryptShaderUtil.instance.getShaderStringFromAsset("glsltp/chroma_fs.glsl"));
        this.mode = mode;
        // Mode 0 and any unknown mode start vec2Param at 1280 by 720; mode 1 leaves both params at
        // zero.
        switch (mode) {
            case 0:
            default:
                vec2Param[0] = 1280;
                vec2Param[1] = 720;
                break;
            case 1:
                break;
        }
    }

    @Override
    public void bindUniforms() {
        // Mode 0 looks up uDrawArea and uOriginArea; every other mode, including 1, looks up
        // uColor and uInfo.
        switch (mode) {
            case 0: {
                super.bindUniforms();
                firstUniformLocation = GLES20.glGetUniformLocation(programId, "uDrawArea");
                secondUniformLocation = GLES20.glGetUniformLocation(programId, "uOriginArea");
                break;
            }
            default: {
                super.bindUniforms();
                firstUniformLocation = GLES20.glGetUniformLocation(programId, "uColor");
                secondUniformLocation = GLES20.glGetUniformLocation(programId, "uInfo");
                break;
            }
        }
    }

    public void applyUniforms() {
        // Both branches upload the same layout: a vec4 to the first location and a vec2 to the
        // second. The program must be in use for these glUniform calls to apply.
        switch (mode) {
            case 0: {
                GLES20.glUniform4fv(firstUniformLocation, 1, vec4Param, 0);
                GLES20.glUniform2fv(secondUniformLocation, 1, vec2Param, 0);
                break;
            }
            default: {
                GLES20.glUniform4fv(firstUniformLocation, 1, vec4Param, 0);
                GLES20.glUniform2fv(secondUniformLocation, 1, vec2Param, 0);
                break;
            }
        }
    }
}
