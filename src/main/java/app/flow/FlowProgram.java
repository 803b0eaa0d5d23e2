/*
 * Builds a GL program that compares two textures at each pixel and writes a three-level change
 * mask into red. The vertex shader passes position and texture coordinate straight through. The
 * fragment shader takes the RGB distance between the two samples, scales it by strength and grades
 * it against threshold. fetchLocations looks up each attribute and uniform by the name the shader
 * source declares and fills the public location fields that callers bind their data to.
 */
package app.flow;

import static android.opengl.GLES20.glGetAttribLocation;
import static android.opengl.GLES20.glGetUniformLocation;

import app.gl3.GlProgram;

/**
 * Compares two frames pixel by pixel. The red channel of the output is 1.0 where a pixel changed
 * by more than twice the threshold, 0.5 where it changed by more than the threshold, else 0.
 * strength scales the difference before the test.
 */
public final class FlowProgram extends GlProgram {
    public int positionLocation;
    public int texCoordLocation;
    public int textureLocation;
    public int texture2Location;
    public int strengthLocation;
    public int thresholdLocation;
    public int sizeLocation;

    /**
     * With RGB in 0..1 the unscaled distance runs from 0 to about 1.732. At strength 1 and
     * threshold 0.1, a pixel whose red moved by 0.15 gets 128/255, and one that moved by 0.25
     * passes 0.2 and gets 1.0.
     */
    public float strength = 1.0f;
    public float threshold = 0.1f;

    public FlowProgram() {
        super("attribute vec2 aPosition;\n"
                        + "attribute vec2 aTexCoord;\n"
                        + "varying vec2 uTexCoord;\n"
                        + "void main() {\n"
                        + "    gl_Position = vec4(aPosition, 0.0, 1.0);\n"
                        + "    uTexCoord = aTexCoord;\n"
                        + "}",
                "precision mediump float;\n"
                        + "varying vec2 uTexCoord;\n"
                        + "uniform sampler2D inputImageTexture;\n"
                        + "uniform sampler2D inputImageTexture2;\n"
                        + "uniform float strength;\n"
                        + "uniform float threshold;\n"
                        + "uniform vec2 size;\n"
                        + "void main() {\n"
                        + "    vec3 a = texture2D(inputImageTexture, uTexCoord).rgb;\n"
                        + "    vec3 b = texture2D(inputImageTexture2, uTexCoord).rgb;\n"
                        + "    float d = length(a - b) * strength;\n"
                        + "    float r = d > threshold * 2.0 ? 1.0 : (d > threshold ? 128.0 / 255.0 : 0.0);\n"
                        + "    gl_FragColor = vec4(r, 0.0, 0.0, 1.0);\n"
                        + "}");
    }

    @Override
    public void fetchLocations() {
        // Each lookup gives -1 for a name that the linked program doesn't have as an active
        // variable, so a mismatch with the shader source shows up here as -1 rather than as an
        // error.
        positionLocation = glGetAttribLocation(program, "aPosition");
        texCoordLocation = glGetAttribLocation(program, "aTexCoord");
        textureLocation = glGetUniformLocation(program, "inputImageTexture");
        texture2Location = glGetUniformLocation(program, "inputImageTexture2");
        strengthLocation = glGetUniformLocation(program, "strength");
        thresholdLocation = glGetUniformLocation(program, "threshold");
        sizeLocation = glGetUniformLocation(program, "size");
    }
}
