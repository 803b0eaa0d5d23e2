/*
 * A base for filters with one input texture. It supplies the vertex shader, which moves positions
 * by uVertexMatrix and texture coordinates by uTextureMatrix, and subclasses supply the fragment
 * shader. bind uploads both matrices, calls prepareDraw, and then enables inputTextureCoordinate
 * and feeds it from attribBuffer. unload calls prepareDraw and then disables that attribute again.
 */
package app.gl.filter2;

import android.opengl.GLES20;

import app.gl2.GLMatrix;
import app.render.quad.ResLayer;
import app.render.quad.TexQuad;

public abstract class SingleInputFilter extends ResLayer {

    public SingleInputFilter(String fs) {
        super(
                "attribute vec4 position;\n" +
                        "attribute vec2 inputTextureCoordinate;\n" +
                        "\n" +
                        "uniform mat4 uVertexMatrix;\n" +
                        "uniform mat4 uTextureMatrix;\n" +
                        "varying vec2 textureCoordinate;\n" +
                        "\n" +
                        "void main(){\n" +
                        "    gl_Position = uVertexMatrix*position;\n" +
                        "    textureCoordinate = (uTextureMatrix*vec4(inputTextureCoordinate,0,1)).xy;\n" +
                        "}",
                fs);
    }

    @Override
    public void unload() {
        prepareDraw();
        int loc = getAttribLocation("inputTextureCoordinate");
        if (loc != -1) {
            GLES20.glDisableVertexAttribArray(loc);
        }
    }

    // prepare shader and set parameters
    @Override
    public void bind() {
        // The buffer is rewound so that the upload reads from its first element.
        vertexMatrix.buffer.position(0);
        // The upload is skipped when the program reports no such uniform.
        if (getUniformLocation("uVertexMatrix") != -1) {
            setMatrix4("uVertexMatrix", vertexMatrix.buffer);
        }
        textureMatrix.buffer.position(0);
        if (getUniformLocation("uTextureMatrix") != -1) {
            setMatrix4("uTextureMatrix", textureMatrix.buffer);
        }
        prepareDraw();
        // If the program has no such attribute (location -1), it is neither enabled nor bound.
        int loc = getAttribLocation("inputTextureCoordinate");
        if (loc != -1) {
            GLES20.glEnableVertexAttribArray(loc);
            this.attribBuffer.bindAttrib(loc);
        }
    }

    /**
     * This default quad supplies inputTextureCoordinate on every bind.
     */
    public final TexQuad attribBuffer = TexQuad.createDefault();
    public final GLMatrix vertexMatrix = new GLMatrix();
    public final GLMatrix textureMatrix = new GLMatrix();

    // called before the texture coordinate attribute is enabled or disabled
    public abstract void prepareDraw();
}
