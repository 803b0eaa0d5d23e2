/*
 * Runs the blur as a GL program. render binds the buffer's front and back textures to units 0 and
 * 1, and the flow texture, when present, to unit 2. It then uploads the buffer's speed, the target
 * size and the nine params, and draws a four-vertex strip. render relies on the locations cached
 * by fetchLocations. The setters only change params, which take effect from the next render.
 */
package app.flow;

import static android.opengl.GLES20.*;

import app.buffer.DoubleBuffer;
import app.gl3.GlProgram;
import gl.GlUtil;

/**
 * Motion-blur pass over a DoubleBuffer. It smears the current frame (front) along the optical flow
 * that the native flow wrote into the texture readIndex, scaled by the largest motion (speed), and
 * blends in the previous frame (back). Without a flow texture the frame is only blended.
 * Parameters A to H are, in order: intensity, shutter (percent of the frame interval), smoothness,
 * threshold in pixels, sampling step, spread, gain and previous-frame offset.
 */
public final class FlowProcessor extends GlProgram {
    public int positionLocation;
    public int texCoordLocation;
    public int textureLocation;
    public int texture2Location;
    public int flowLocation;
    public int hasFlowLocation;
    public int maxFlowLocation;
    public int sizeLocation;
    /**
     * Nine slots, in the same order as params and as the names in fetchLocations.
     */
    public final int[] paramLocations = new int[9];

    /** A to H, then the frame scale. */
    public final float[] params = {50.0f, 97.0f, 2.4f, 0.7f, 1.0f, 2.9f, 1.0f, 0.2f, 1.0f};

    /**
     * The vertex shader passes positions through unchanged, so the quad coordinates in
     * GlUtil.VERTEX_BUFFER are used directly as clip space.
     */
    public FlowProcessor() {
        // The fragment shader decodes flow channels stored around 0.5 to ±maxFlow pixels, so r
        // 0.75 with maxFlow 10 gives 5 px. With the defaults, motion is 5 × 1 × 0.97 × 1 = 4.85
        // px, which is above the 0.7 threshold. The shader then takes 17 taps along it, each
        // offset by motion × spread/16 × t, with the outermost about 7 px away. The taps are
        // Gaussian-weighted with width smoothness 2.4. gain, clamped to 0..1, mixes the blur over
        // the frame, and offset 0.2 then mixes in 20% of the previous frame.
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
                        + "uniform sampler2D flowTexture;\n"
                        + "uniform float hasFlow;\n"
                        + "uniform float maxFlow;\n"
                        + "uniform vec2 size;\n"
                        + "uniform float intensity;\n"
                        + "uniform float shutter;\n"
                        + "uniform float smoothness;\n"
                        + "uniform float threshold;\n"
                        + "uniform float sampling;\n"
                        + "uniform float spread;\n"
                        + "uniform float gain;\n"
                        + "uniform float offset;\n"
                        + "uniform float frameScale;\n"
                        + "void main() {\n"
                        + "    vec4 current = texture2D(inputImageTexture, uTexCoord);\n"
                        + "    vec4 previous = texture2D(inputImageTexture2, uTexCoord);\n"
                        + "    vec2 flow = hasFlow > 0.5 ? (texture2D(flowTexture, uTexCoord).rg - 0.5) * 2.0 * maxFlow : vec2(0.0);\n"
                        + "    vec2 motion = flow * frameScale * shutter / 100.0 * intensity / 50.0;\n"
                        + "    if (length(motion) < threshold) {\n"
                        + "        gl_FragColor = mix(current, previous, offset);\n"
                        + "        return;\n"
                        + "    }\n"
                        + "    vec2 stepUv = motion / size * spread / 16.0;\n"
                        + "    vec4 sum = vec4(0.0);\n"
                        + "    float total = 0.0;\n"
                        + "    for (int i = -8; i <= 8; i++) {\n"
                        + "        float t = float(i) * sampling;\n"
                        + "        float w = exp(-t * t / (2.0 * smoothness * smoothness));\n"
                        + "        sum += texture2D(inputImageTexture, uTexCoord + stepUv * t) * w;\n"
                        + "        total += w;\n"
                        + "    }\n"
                        + "    vec4 color = mix(current, sum / total, clamp(gain, 0.0, 1.0));\n"
                        + "    gl_FragColor = mix(color, previous, offset);\n"
                        + "}");
    }

    @Override
    public void fetchLocations() {
        positionLocation = glGetAttribLocation(program, "aPosition");
        texCoordLocation = glGetAttribLocation(program, "aTexCoord");
        textureLocation = glGetUniformLocation(program, "inputImageTexture");
        texture2Location = glGetUniformLocation(program, "inputImageTexture2");
        flowLocation = glGetUniformLocation(program, "flowTexture");
        hasFlowLocation = glGetUniformLocation(program, "hasFlow");
        maxFlowLocation = glGetUniformLocation(program, "maxFlow");
        sizeLocation = glGetUniformLocation(program, "size");
        // Index order matches params: A to H at 0 to 7, and frameScale at 8.
        String[] names = {"intensity", "shutter", "smoothness", "threshold", "sampling", "spread", "gain", "offset", "frameScale"};
        for (int i = 0; i < names.length; i++) {
            paramLocations[i] = glGetUniformLocation(program, names[i]);
        }
    }

    /** Draws into the bound target at width x height; the caller holds the buffer's lock. */
    public void render(DoubleBuffer buffer) {
        // When ensureProgram reports false, nothing is bound or drawn.
        if (!ensureProgram()) {
            return;
        }
        glUseProgram(program);
        glViewport(0, 0, width, height);
        glActiveTexture(GL_TEXTURE0);
        glBindTexture(GL_TEXTURE_2D, buffer.front.getTextureId());
        glUniform1i(textureLocation, 0);
        glActiveTexture(GL_TEXTURE1);
        glBindTexture(GL_TEXTURE_2D, buffer.back.getTextureId());
        glUniform1i(texture2Location, 1);
        // readIndex holds the flow texture id, and -1 means there is none. In that case unit 2 is
        // left as it was, and hasFlow 0 makes the shader use zero flow.
        boolean hasFlow = buffer.readIndex != -1;
        if (hasFlow) {
            glActiveTexture(GL_TEXTURE2);
            glBindTexture(GL_TEXTURE_2D, buffer.readIndex);
            glUniform1i(flowLocation, 2);
        }
        glUniform1f(hasFlowLocation, hasFlow ? 1.0f : 0.0f);
        // speed expands the 0..1 encoded flow back into pixels.
        glUniform1f(maxFlowLocation, buffer.speed);
        glUniform2f(sizeLocation, width, height);
        // Uploads by index, so params and paramLocations must keep the same order.
        for (int i = 0; i < params.length; i++) {
            glUniform1f(paramLocations[i], params[i]);
        }
        glEnableVertexAttribArray(positionLocation);
        // Stride 8 is two floats per vertex, and four vertices drawn as a strip cover the
        // viewport.
        glVertexAttribPointer(positionLocation, 2, GL_FLOAT, false, 8, GlUtil.VERTEX_BUFFER);
        glEnableVertexAttribArray(texCoordLocation);
        glVertexAttribPointer(texCoordLocation, 2, GL_FLOAT, false, 8, GlUtil.TEXTURE_COORD_BUFFER);
        glDrawArrays(GL_TRIANGLE_STRIP, 0, 4);
        glDisableVertexAttribArray(positionLocation);
        glDisableVertexAttribArray(texCoordLocation);
        // Only unit 0 is unbound, so units 1 and 2 stay bound to the buffer's textures after the
        // call.
        glActiveTexture(GL_TEXTURE0);
        glBindTexture(GL_TEXTURE_2D, 0);
        glUseProgram(0);
    }

    /**
     * A, intensity: 50 leaves the motion unscaled and 100 doubles it.
     */
    public void setParamA(float value) {
        params[0] = value;
    }

    /**
     * B, shutter in percent: 97 keeps 97% of the flow.
     */
    public void setParamB(float value) {
        params[1] = value;
    }

    public void setParamC(float value) {
        params[2] = value;
    }

    /**
     * D, threshold in pixels: motion shorter than this gets no blur, only the previous-frame mix.
     */
    public void setParamD(float value) {
        params[3] = value;
    }

    /**
     * E, sampling: spacing between taps, multiplying each tap index.
     */
    public void setParamE(float value) {
        params[4] = value;
    }

    public void setParamF(float value) {
        params[5] = value;
    }

    public void setParamG(float value) {
        params[6] = value;
    }

    /**
     * H, previous-frame share: 0 shows only the processed current frame and 1 only the back frame.
     */
    public void setParamH(float value) {
        params[7] = value;
    }

    /** Scales the motion to the clip's frame rate. */
    public void setFrameScale(float value) {
        params[8] = value;
    }
}
