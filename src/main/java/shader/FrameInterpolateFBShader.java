package shader;

import static android.opengl.GLES20.*;

import app.buffer.DoubleBuffer;
import gl.GlUtil;

/**
 * Draws an in-between frame of a pair to the window surface. Without flow it mixes the previous
 * and the next frame by progress. With the optical flow texture of the pair (draw) each frame is
 * first moved along the flow by its share of progress, so moving things travel instead of fading.
 */
public final class FrameInterpolateFBShader {
    public int program;
    public int width;
    public int height;

    public int positionLoc;
    public int texCoordLoc;
    public int preTextureLoc;
    public int nextTextureLoc;
    public int flowTextureLoc;
    public int useFlowLoc;
    public int progressLoc;
    public int sizeLoc;

    private static final String VERTEX = "attribute vec2 aPosition;\n"
            + "attribute vec2 aTexCoord;\n"
            + "varying vec2 uTexCoord;\n"
            + "void main() {\n"
            + "    gl_Position = vec4(aPosition, 0.0, 1.0);\n"
            + "    uTexCoord = aTexCoord;\n"
            + "}";

    // Flow is stored around 0.5 and spans the frame: 0.0 and 1.0 are a full width or height.
    private static final String FRAGMENT = "precision mediump float;\n"
            + "varying vec2 uTexCoord;\n"
            + "uniform sampler2D preTexture;\n"
            + "uniform sampler2D nextTexture;\n"
            + "uniform sampler2D flowTexture;\n"
            + "uniform float useFlow;\n"
            + "uniform float progress;\n"
            + "uniform vec2 size;\n"
            + "void main() {\n"
            + "    vec2 flow = useFlow > 0.5 ? texture2D(flowTexture, uTexCoord).rg - 0.5 : vec2(0.0);\n"
            + "    vec4 pre = texture2D(preTexture, uTexCoord - flow * progress);\n"
            + "    vec4 next = texture2D(nextTexture, uTexCoord + flow * (1.0 - progress));\n"
            + "    gl_FragColor = mix(pre, next, progress);\n"
            + "}";

    /** Needs a current GL context; a failed link leaves program 0 and is tried again next time. */
    public void initIfNeeded() {
        if (program != 0) {
            return;
        }
        program = GlUtil.createProgram(VERTEX, FRAGMENT);
        positionLoc = glGetAttribLocation(program, "aPosition");
        texCoordLoc = glGetAttribLocation(program, "aTexCoord");
        preTextureLoc = glGetUniformLocation(program, "preTexture");
        nextTextureLoc = glGetUniformLocation(program, "nextTexture");
        flowTextureLoc = glGetUniformLocation(program, "flowTexture");
        useFlowLoc = glGetUniformLocation(program, "useFlow");
        progressLoc = glGetUniformLocation(program, "progress");
        sizeLoc = glGetUniformLocation(program, "size");
    }

    /** Targets the window surface at width x height. */
    public void bindFrameBuffer() {
        glBindFramebuffer(GL_FRAMEBUFFER, 0);
        glViewport(0, 0, width, height);
        glUniform1f(useFlowLoc, 0.0f);
    }

    /** The pair front (previous) and back (next), moved along the flow texture readIndex. */
    public void draw(DoubleBuffer frames) {
        initIfNeeded();
        glUseProgram(program);
        bindFrameBuffer();
        glActiveTexture(GL_TEXTURE0);
        glBindTexture(GL_TEXTURE_2D, frames.front.getTextureId());
        glUniform1i(preTextureLoc, 0);
        glActiveTexture(GL_TEXTURE1);
        glBindTexture(GL_TEXTURE_2D, frames.back.getTextureId());
        glUniform1i(nextTextureLoc, 1);
        glActiveTexture(GL_TEXTURE2);
        glBindTexture(GL_TEXTURE_2D, frames.readIndex);
        glUniform1i(flowTextureLoc, 2);
        glUniform1f(useFlowLoc, 1.0f);
        glUniform1f(progressLoc, frames.progress);
        glUniform2f(sizeLoc, width, height);
        glEnableVertexAttribArray(positionLoc);
        glVertexAttribPointer(positionLoc, 2, GL_FLOAT, false, 8, GlUtil.VERTEX_BUFFER);
        glEnableVertexAttribArray(texCoordLoc);
        glVertexAttribPointer(texCoordLoc, 2, GL_FLOAT, false, 8, GlUtil.TEXTURE_COORD_BUFFER);
        glDrawArrays(GL_TRIANGLE_STRIP, 0, 4);
        glDisableVertexAttribArray(positionLoc);
        glDisableVertexAttribArray(texCoordLoc);
        glActiveTexture(GL_TEXTURE0);
        glBindTexture(GL_TEXTURE_2D, 0);
        glUseProgram(0);
    }

    public void release() {
        if (program != 0) {
            glDeleteProgram(program);
            program = 0;
        }
    }
}
