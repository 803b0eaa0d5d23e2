/*
 * A base for filters with two input textures. Its vertex shader carries two texture coordinates,
 * each through its own matrix, and subclasses supply the fragment shader. bind uploads
 * uVertexMatrix, uTextureMatrix and uTextureMatrix2, then enables each coordinate attribute the
 * program has, feeding the first from posAttribs and the second from texAttribs2. unload disables
 * both attributes. Unlike the single-input base, it has no prepareDraw step.
 */
package app.gl.filter2;

import android.opengl.GLES20;

import app.gl2.GLMatrix;
import app.render.quad.ResLayer;
import app.render.quad.TexQuad;

public class TwoInputFilter extends ResLayer {

    public TwoInputFilter(String fs) {
        super(
                "attribute vec4 position;\n" +
                        "attribute vec2 inputTextureCoordinate;\n" +
                        "attribute vec2 inputTextureCoordinate2;" +

                        "uniform mat4 uVertexMatrix;\n" +
                        "uniform mat4 uTextureMatrix;\n" +
                        "uniform mat4 uTextureMatrix2;" +
                        "varying vec2 textureCoordinate;\n" +
                        "varying vec2 textureCoordinate2;\n" +
                        "void main(){\n" +
                        "    gl_Position = uVertexMatrix*position;\n" +
                        "    textureCoordinate = (uTextureMatrix*vec4(inputTextureCoordinate,0,1)).xy;\n" +
                        "    textureCoordinate2 = (uTextureMatrix2*vec4(inputTextureCoordinate2,0,1)).xy;\n" +
                        "}",
                fs);
    }

    @Override
    public void unload() {
        int loc = getAttribLocation("inputTextureCoordinate");
        if (loc != -1) {
            GLES20.glDisableVertexAttribArray(loc);
        }
        int loc2 = getAttribLocation("inputTextureCoordinate2");
        if (loc2 != -1) {
            GLES20.glDisableVertexAttribArray(loc2);
        }
    }

    @Override
    public void bind() {
        vertexMatrix.buffer.position(0);
        // Unlike the coordinate attributes, the three matrices are uploaded without checking that
        // their uniforms exist.
        setMatrix4("uVertexMatrix", vertexMatrix.buffer);

        textureMatrix.buffer.position(0);
        setMatrix4("uTextureMatrix", textureMatrix.buffer);

        textureMatrix2.buffer.position(0);
        setMatrix4("uTextureMatrix2", textureMatrix2.buffer);

        // Any attribute the program lacks (location -1) is skipped.
        int loc = getAttribLocation("inputTextureCoordinate");
        if (loc != -1) {
            GLES20.glEnableVertexAttribArray(loc);
            this.posAttribs.bindAttrib(loc);
        }
        int loc2 = getAttribLocation("inputTextureCoordinate2");
        if (loc2 != -1) {
            GLES20.glEnableVertexAttribArray(loc2);
            this.texAttribs2.bindAttrib(loc2);
        }
    }

    /**
     * Despite its name, this quad feeds inputTextureCoordinate, not the position attribute.
     */
    public final TexQuad posAttribs = TexQuad.createDefault();
    /**
     * Feeds inputTextureCoordinate2, which gives the second texture its own coordinates.
     */
    public final TexQuad texAttribs2 = TexQuad.createDefault();
    public final GLMatrix vertexMatrix = new GLMatrix();
    public final GLMatrix textureMatrix = new GLMatrix();
    public final GLMatrix textureMatrix2 = new GLMatrix();

    @Override
    public void load() {

    }
}
