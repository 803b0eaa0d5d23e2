/*
 * Base shader program for the blur effects. It holds radius, light, angle and pass type values and
 * uploads them as the uRadius, uLight, uAngle and uType uniforms on each draw. onInit looks up the
 * uniform locations once the program exists, and onDraw sends each value only if its uniform was
 * found.
 */
package app.blur2;

import android.opengl.GLES20;

public class BokehProgram extends GlDrawer {

    public float radius = 0.5f;
    public float light = 0.5f;
    public float angle = 0f;
    public int type = 0;

    public int radiusLocation;
    public int lightLocation;
    public int angleLocation;
    public int typeLocation;

    public BokehProgram(String vs, String fs) {
        super(vs, fs);
    }

    /**
     * Supplies a default vertex shader that transforms positions by uVertexMatrix and texture
     * coordinates by uTextureMatrix, so callers pass only the fragment shader.
     */
    public BokehProgram(String fs) {
        super("attribute vec4 position;\n" +
                        "attribute vec2 inputTextureCoordinate;\n" +
                        "\n" +
                        "uniform mat4 uVertexMatrix;\n" +
                        "uniform mat4 uTextureMatrix;\n" +
                        "\n" +
                        "varying vec2 textureCoordinate;\n" +
                        "\n" +
                        "void main(){\n" +
                        "    gl_Position = uVertexMatrix*position;\n" +
                        "    textureCoordinate = (uTextureMatrix*vec4(inputTextureCoordinate,0,1)).xy;\n" +
                        "}",
                fs);
    }

    @Override
    public void onInit() {
        radiusLocation = GLES20.glGetUniformLocation(program, "uRadius");
        lightLocation = GLES20.glGetUniformLocation(program, "uLight");
        angleLocation = GLES20.glGetUniformLocation(program, "uAngle");
        typeLocation = GLES20.glGetUniformLocation(program, "uType");
    }

    @Override
    public void onDraw() {
        // glGetUniformLocation returns -1 for uniforms the shader lacks or the compiler removed,
        // so shaders that ignore a parameter still work.
        if (radiusLocation > -1)
            GLES20.glUniform1f(radiusLocation, radius);
        if (lightLocation > -1)
            GLES20.glUniform1f(lightLocation, light);
        if (angleLocation > -1)
            GLES20.glUniform1f(angleLocation, angle);
        if (typeLocation > -1)
            GLES20.glUniform1i(typeLocation, type);
    }
}
