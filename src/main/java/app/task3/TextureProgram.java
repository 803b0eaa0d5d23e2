/*
 * Compiles a shader program that draws one texture onto a quad, sampling either an external OES
 * texture or a regular 2D texture as oesInput selects, and caches its attribute and uniform
 * locations. The constructor and draw both make GLES20 calls, so each needs a current GL context
 * on the calling thread. Texture coordinates that fall outside 0 to 1 after texMatrix come out as
 * transparent black.
 */
package app.task3;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import gl.GlUtil;

import java.nio.FloatBuffer;

public final class TextureProgram {
    private static final String GL_DEFAULT_FRAGMENT_SHADER = "#extension GL_OES_EGL_image_external : require\nprecision mediump float;\n\nvarying vec2 outTexCoord;\n\nuniform samplerExternalOES textureOES;\nuniform sampler2D texture;\nuniform bool useOES;\n\nvoid main() {\n//    gl_FragColor = vec4(1.0, 0.0, 0.0, 1.0);\n\n    if (outTexCoord.x<0.0||outTexCoord.x>1.0||outTexCoord.y<0.0||outTexCoord.y>1.0) {\n        gl_FragColor = vec4(0.0, 0.0, 0.0, 0.0);\n    } else {\n        if (useOES) {\n            gl_FragColor = texture2D(textureOES, outTexCoord);\n        } else {\n            gl_FragColor = texture2D(texture, outTexCoord);\n        }\n    }\n}";
    private static final String VERTEX_SHADER = "attribute vec4 position;\nattribute vec4 texCoord;\nprecision mediump float;\n\nuniform mat4 texMatrix;\nuniform mat4 vertexMatrix;\n\nvarying vec2 outTexCoord;\n\nvoid main() {\n    gl_Position = vertexMatrix * position;\n    outTexCoord = (texMatrix * texCoord).xy;\n}";
    public boolean blendEnabled = false;
    /**
     * Chooses the sampler at draw time: true binds the texture to the OES target on unit 0, false
     * binds it to the 2D target on unit 1.
     */
    public boolean oesInput = true;
    public int positionLocation;
    public int texCoordLocation;
    public int program;
    public int textureLocation;
    public int textureOesLocation;
    public int texMatrixLocation;
    public int useOesLocation;
    public int vertexMatrixLocation;
    
    public TextureProgram() {
        this.program = GlUtil.createProgram(VERTEX_SHADER, GL_DEFAULT_FRAGMENT_SHADER);
        this.positionLocation = GLES20.glGetAttribLocation(this.program, "position");
        this.texCoordLocation = GLES20.glGetAttribLocation(this.program, "texCoord");
        this.texMatrixLocation = GLES20.glGetUniformLocation(this.program, "texMatrix");
        this.vertexMatrixLocation = GLES20.glGetUniformLocation(this.program, "vertexMatrix");
        this.textureOesLocation = GLES20.glGetUniformLocation(this.program, "textureOES");
        this.textureLocation = GLES20.glGetUniformLocation(this.program, "texture");
        this.useOesLocation = GLES20.glGetUniformLocation(this.program, "useOES");
    }
    
    /**
     * fArr is the texture matrix and fArr2 the vertex matrix, and null means identity for either.
     * A program of -1 makes the call do nothing.
     */
    public final void draw(float[] fArr, float[] fArr2, int i) {
        FloatBuffer floatBuffer = GlUtil.VERTEX_BUFFER;
        int i2 = this.program;
        if (i2 != -1) {
            if (fArr == null) {
                fArr = GlUtil.IDENTITY_MATRIX;
            }
            if (fArr2 == null) {
                fArr2 = GlUtil.IDENTITY_MATRIX;
            }
            GLES20.glUseProgram(i2);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            int GL_TEXTURE_EXTERNAL_OES = GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
            // Both samplers are bound on separate units and the unused one gets texture 0, so the
            // shader's useOES branch decides which one is read.
            GLES20.glBindTexture(GL_TEXTURE_EXTERNAL_OES, this.oesInput ? i : 0);
            GLES20.glUniform1i(this.textureOesLocation, 0);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            int GL_TEXTURE_2D = GLES20.GL_TEXTURE_2D;
            if (this.oesInput) {
                i = 0;
            }
            GLES20.glBindTexture(GL_TEXTURE_2D, i);
            GLES20.glUniform1i(this.textureLocation, 1);
            GLES20.glUniform1i(this.useOesLocation, this.oesInput ? 1 : 0);
            GLES20.glUniformMatrix4fv(this.texMatrixLocation, 1, false, fArr, 0);
            GLES20.glUniformMatrix4fv(this.vertexMatrixLocation, 1, false, fArr2, 0);
            GLES20.glEnableVertexAttribArray(this.positionLocation);
            // A stride of 8 bytes is two floats per vertex, and the four vertices from the shared
            // GlUtil buffers form the triangle strip drawn below.
            GLES20.glVertexAttribPointer(this.positionLocation, 2, GLES20.GL_FLOAT, false, 8, floatBuffer);
            GLES20.glEnableVertexAttribArray(this.texCoordLocation);
            GLES20.glVertexAttribPointer(this.texCoordLocation, 2, GLES20.GL_FLOAT, false, 8, GlUtil.TEX_COORD_BUFFER);
            // Blending is switched on only for this draw and off afterwards; the blend function is
            // left as the context already has it.
            if (this.blendEnabled) {
                GLES20.glEnable(GLES20.GL_BLEND);
            }
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            if (this.blendEnabled) {
                GLES20.glDisable(GLES20.GL_BLEND);
            }
            // Attribute arrays, texture bindings and the program are reset, so later GL code
            // starts without them bound.
            GLES20.glDisableVertexAttribArray(this.positionLocation);
            GLES20.glDisableVertexAttribArray(this.texCoordLocation);
            GLES20.glBindTexture(GL_TEXTURE_EXTERNAL_OES, 0);
            GLES20.glBindTexture(GL_TEXTURE_2D, 0);
            GLES20.glUseProgram(0);
        }
    }
}
