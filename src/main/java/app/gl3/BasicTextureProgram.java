/*
 * Draws a full-screen textured quad with a caller-supplied fragment shader, optionally paired with
 * a built-in pass-through vertex shader. Attribute locations are looked up once after linking.
 * Each draw then points the position and texture-coordinate attributes at shared buffers and emits
 * four vertices.
 */
package app.gl3;

import app.glutil.DecodeCounter;

import static android.opengl.GLES20.*;

public class BasicTextureProgram extends GlProgram {
    public int positionLocation;
    public int texCoordLocation;

    public BasicTextureProgram(String vertexShaderSource, String fragmentShaderSource) {
        super(vertexShaderSource, fragmentShaderSource);
    }

    @Override
    public void fetchLocations() {
        positionLocation = glGetAttribLocation(program, "aPosition");
        texCoordLocation = glGetAttribLocation(program, "aTexCoord");
    }

    /**
     * Supplies a vertex shader that passes positions straight to clip space and hands aTexCoord on
     * as uTexCoord, so the fragment source must declare that varying.
     */
    public BasicTextureProgram(String fragmentShaderSource) {
        this(
                "\n" +
                        "attribute vec2 aPosition;\n" +
                        "attribute vec2 aTexCoord;\n" +
                        " \n" +
                        "varying vec2 uTexCoord;\n" +
                        " \n" +
                        "void main() \n" +
                        "{\n" +
                        "   gl_Position = vec4(aPosition, 0.0, 1.0);\n" +
                        "   uTexCoord = aTexCoord;\n" +
                        "}"
                , fragmentShaderSource);
    }

    @Override
    public final void draw(int texture) {
        // Binds no texture itself, so the shader samples whatever 2D texture is already bound on
        // the active unit.
        super.draw(texture);
        glEnableVertexAttribArray(positionLocation);
        // Stride is 2 * 4 = 8 bytes: two floats of four bytes per vertex.
        glVertexAttribPointer(positionLocation, 2, GL_FLOAT, false, 2 * 4, DecodeCounter.vertexBuffer);
        glEnableVertexAttribArray(texCoordLocation);
        glVertexAttribPointer(texCoordLocation, 2, GL_FLOAT, false, 2 * 4,
                DecodeCounter.texCoordBuffer);
        glDrawArrays(GL_TRIANGLE_STRIP, 0, 4);
        glDisableVertexAttribArray(positionLocation);
        glDisableVertexAttribArray(texCoordLocation);
        glBindTexture(GL_TEXTURE_2D, 0);
    }
}
