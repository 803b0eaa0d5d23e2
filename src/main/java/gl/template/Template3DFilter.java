/*
 * Wraps a GL shader program for drawing textured, lit 3D geometry. The shader sources are read
 * from assets once, at construction. init() compiles and links them on its first call or after
 * release(), looks up every attribute and uniform location, and makes the program current. The
 * setters then feed vertex data and uniforms into that current program, so init() must run first,
 * on the thread that owns the GL context. A failed build is logged and leaves programId at 0, so
 * the next init() tries again.
 */
package gl.template;

import android.opengl.GLES20;
import android.util.Log;

import com.prilaren.utils.EncryptShaderUtil;

import java.nio.FloatBuffer;

import app.texture.VertexData;

public final class Template3DFilter {

    public final String vertexShaderSource;
    public final String fragmentShaderSource;

    /**
     * 0 means no program is built; init() and release() use this value as the built flag.
     */
    public int programId = 0;

    public int positionLocation;
    public int texCoordLocation;

    public int perspectiveLocation;
    public int viewLocation;
    public int modelLocation;

    public int alphaLocation;
    public int maskModeLocation;
    public int blendModeLocation;
    public int viewportSizeLocation;

    public int textureLocation;
    public int maskTextureLocation;
    public int baseTextureLocation;

    public int normalLocation;
    public int lightModeLocation;
    public int viewPosLocation;

    public int shininessLocation;

    public int dirLightDirectionLocation;
    public int dirLightAmbientLocation;
    public int dirLightDiffuseLocation;
    public int dirLightSpecularLocation;

    public Template3DFilter() {
        vertexShaderSource = EncryptShaderUtil.instance.getShaderStringFromAsset("glsltp/template3dvs.glsl");
        fragmentShaderSource = EncryptShaderUtil.instance.getShaderStringFromAsset("glsltp/template3dfs.glsl");
    }

    public final void init() {
        if (programId == 0) {
            try {
                int program = VertexData.createProgram(vertexShaderSource, fragmentShaderSource);
                programId = program;
            } catch (RuntimeException e) {
                Log.e("Template3DFilterLog", "wrong when create program: ", e);
                return;
            }

            // These names must match the declarations in the shader assets. A missing name yields
            // -1, and GL silently ignores uniform calls to location -1.
            positionLocation = GLES20.glGetAttribLocation(programId, "aPos");
            texCoordLocation = GLES20.glGetAttribLocation(programId, "aTexCoord");
            perspectiveLocation = GLES20.glGetUniformLocation(programId, "perspective");
            viewLocation = GLES20.glGetUniformLocation(programId, "view");
            modelLocation = GLES20.glGetUniformLocation(programId, "model");
            alphaLocation = GLES20.glGetUniformLocation(programId, "alpha");
            maskModeLocation = GLES20.glGetUniformLocation(programId, "maskMode");
            blendModeLocation = GLES20.glGetUniformLocation(programId, "blendMode");
            viewportSizeLocation = GLES20.glGetUniformLocation(programId, "viewportSize");
            textureLocation = GLES20.glGetUniformLocation(programId, "texture");
            maskTextureLocation = GLES20.glGetUniformLocation(programId, "maskTexture");
            baseTextureLocation = GLES20.glGetUniformLocation(programId, "baseTexture");
            normalLocation = GLES20.glGetAttribLocation(programId, "aNormal");
            lightModeLocation = GLES20.glGetUniformLocation(programId, "lightMode");
            viewPosLocation = GLES20.glGetUniformLocation(programId, "viewPos");
            shininessLocation = GLES20.glGetUniformLocation(programId, "shininess");
            dirLightDirectionLocation = GLES20.glGetUniformLocation(programId, "dirLight.direction");
            dirLightAmbientLocation = GLES20.glGetUniformLocation(programId, "dirLight.ambient");
            dirLightDiffuseLocation = GLES20.glGetUniformLocation(programId, "dirLight.diffuse");
            dirLightSpecularLocation = GLES20.glGetUniformLocation(programId, "dirLight.specular");
        }

        // This line runs on every call, so init() also serves to make the program current before
        // each draw.
        GLES20.glUseProgram(programId);
    }

    /**
     * Deletes the program. A later init() builds it again.
     */
    public final void release() {
        if (programId != 0) {
            GLES20.glDeleteProgram(programId);
            programId = 0;
        }
    }

    public final void setPositions(FloatBuffer value) {
        if (value == null) {
            return;
        }
        // Rewinds the buffer because glVertexAttribPointer with a Java buffer reads from the
        // buffer's current position. The caller must still enable the attribute array.
        value.position(0);
        // Three floats per vertex gives a stride of 12 bytes (3 × 4), so the data must be tightly
        // packed xyz triples.
        GLES20.glVertexAttribPointer(
                positionLocation,
                3,
                GLES20.GL_FLOAT,
                false,
                12,
                value
        );
    }

    public final void setTexCoords(FloatBuffer value) {
        if (value == null) {
            return;
        }
        value.position(0);
        // Two floats per texture coordinate gives a stride of 8 bytes (2 × 4).
        GLES20.glVertexAttribPointer(
                texCoordLocation,
                2,
                GLES20.GL_FLOAT,
                false,
                8,
                value
        );
    }

    /**
     * Texture unit 0 and sampler value 0 must agree. The program must be current, because
     * glUniform1i writes to the program in use.
     */
    public final void bindTexture(int textureId) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(textureLocation, 0);
    }

    public final void bindBaseTexture(int textureId) {
        // Using unit 2 keeps the base texture apart from the main texture on unit 0, so both can
        // be bound at the same time.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(baseTextureLocation, 2);
    }

    public final void setBlendMode(int value) {
        GLES20.glUniform1i(blendModeLocation, value);
    }

    public final void setMaskMode(int value) {
        GLES20.glUniform1i(maskModeLocation, value);
    }

    public final void unbindTexture() {
        // This unbinds only the active unit, which is whichever unit the last bind call selected.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }
}
