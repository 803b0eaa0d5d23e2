/*
 * Runs an input texture through a chain of GL passes that share four framebuffers. First come two
 * full-size passes: exposure set to -0.5, then curve strength set to -0.5. Next comes a blur at
 * half size, preceded by a tiny downsample when the half size is at least 12 on both axes. The
 * blur is scaled back to full size through the shader below, then combined with the original in a
 * two-input pass, and a last pass writes bufferA. Callers need setSize and setReadySemaphore
 * before renderFrame, and setEffect limits the effect to a time window.
 */
package app.glow;

import android.opengl.GLES20;

import com.prilaren.libtemplate.bean.effect.EffectBean;

import java.util.concurrent.Semaphore;

import app.texture.VertexData;
import framebuffer.FrameBuffer;

public final class EffectRenderer implements effect.api.EffectRenderer {

    public final AdjustFilter offsetProgram = new AdjustFilter();
    public final ToneCurveFilter sharpenProgram = new ToneCurveFilter();
    /**
     * The vertex shader transforms position and texture coordinates by two matrices. When
     * antiAliasingEnabled is 1, the fragment shader multiplies the sample by four smoothstep ramps
     * that rise from 0 to 1 over 5 texels from each edge, so the border fades to transparent
     * black; for a 1080-wide target the ramp spans 5/1080 ≈ 0.0046 in u. The color is then scaled
     * by opacity.
     */
    public final OpacityFilter antiAliasProgram =
            new OpacityFilter(
                    "attribute vec2 position;\n" +
                            "attribute vec2 texCoord;\n" +
                            "\n" +
                            "uniform mat4 texMatrix;\n" +
                            "uniform mat4 vertexMatrix;\n" +
                            "\n" +
                            "varying vec2 outTexCoord;\n" +
                            "\n" +
                            "void main() {\n" +
                            "    gl_Position = vertexMatrix * vec4(position, 0.0, 1.0);\n" +
                            "    outTexCoord = (texMatrix * vec4(texCoord, 0.0, 1.0)).xy;\n" +
                            "}",
                    "precision mediump float;\n" +
                            "varying vec2 outTexCoord;\n" +
                            "uniform sampler2D texture;\n" +
                            "uniform float opacity;\n" +
                            "uniform vec2 texSize;\n" +
                            "uniform int antiAliasingEnabled;" +
                            "vec4 antiAliasing2D(sampler2D tex, vec2 uv, vec2 parent, vec4 pos) {\n" +
                            "    float pct = smoothstep(pos.x, pos.x + 5.0/parent.x, uv.x) * smoothstep(pos.y, pos.y + 5.0/parent.y, uv.y) * smoothstep(pos.x, pos.x + 5.0/parent.x, 1.0 - uv.x) * smoothstep(pos.y, pos.y + 5.0/parent.y, 1.0 - uv.y);\n" +
                            "//    pct *= (smoothstep(0.0, 3.0/parent.x, pos.x) * smoothstep(0.0, 3.0/parent.y, pos.y) * smoothstep(0.0, 3.0/parent.x, 1.0 - pos.x) * smoothstep(0.0, 3.0/parent.y, 1.0 - pos.y));\n" +
                            "    return mix(vec4(0.0), texture2D(tex, uv), pct);\n" +
                            "}" +
                            "void main() {\n" +
                            "     vec4 color;\n" +
                            "     if (antiAliasingEnabled == 1) {" +
                            "         color = antiAliasing2D( texture, outTexCoord, texSize, vec4(0.0, 0.0, 1.0, 1.0));\n" +
                            "     } else {\n" +
                            "         color = texture2D(texture, outTexCoord);\n" +
                            "     }" +
                            "     gl_FragColor = color * opacity;\n" +
                            "}"
            );
    /**
     * A draws first and B reads A's output; stride 12 and the half-size resolution are set on both
     * before every draw.
     */
    public final BlurHorizontalFilter blurProgramA = new BlurHorizontalFilter();
    public final BlurVerticalFilter blurProgramB = new BlurVerticalFilter();
    /**
     * Takes two inputs: the blurred image through setTextureId and the original input texture
     * passed to draw.
     */
    public BlendFilter sizeProgram = new BlendFilter(2);
    public WhiteOverlayProgram overlayProgram = new WhiteOverlayProgram();


    /**
     * Output size from setSize; every full-size pass binds its buffer and sets its viewport from
     * these.
     */
    public int width, height;
    /**
     * Effect window in the same units as renderFrame's time; when endTime is not greater than
     * startTime every frame is processed.
     */
    public long startTime, endTime;
    /**
     * Scratch targets shared by the passes; only the final pass writes bufferA, and its texture id
     * is what renderFrame returns.
     */
    public FrameBuffer bufferA, bufferB, bufferC, bufferD;

    @Override
    public void setEffect(EffectBean effectModel) {
        startTime = effectModel.getStartTime();
        endTime = effectModel.getEndTime();
    }

    @Override
    public void setReadySemaphore(Semaphore readySemaphore) {
        // Only null buffers are created, so repeated calls keep the existing ones.
        if (bufferA == null) {
            bufferA = new FrameBuffer(1);
        }
        if (bufferB == null) {
            bufferB = new FrameBuffer(1);
        }
        if (bufferC == null) {
            bufferC = new FrameBuffer(1);
        }
        if (bufferD == null) {
            bufferD = new FrameBuffer(1);
        }
    }

    @Override
    public int renderFrame(int texture, long time) {
        // Outside [startTime, endTime] the input is returned untouched, e.g. start 1000, end 2000
        // and time 2500 return texture itself.
        if (endTime > startTime && (time < startTime || time > endTime)) {
            return texture;
        }

        final float[] matrix = VertexData.defaultMatrix;

        bufferB.bind(width, height);
        // ensureProgram must come before useProgram because the GL program is built lazily there,
        // and setViewport before draw, which reads the stored viewport.
        offsetProgram.ensureProgram();
        offsetProgram.exposure = -0.5f;
        offsetProgram.useProgram();
        offsetProgram.setViewport(width, height);
        offsetProgram.draw(matrix, matrix, texture, time);
        offsetProgram.endDraw();
        GLES20.glUseProgram(0);
        bufferB.unbind();

        bufferC.bind(width, height);
        sharpenProgram.ensureProgram();
        sharpenProgram.setCurveStrength(-0.5f);
        sharpenProgram.useProgram();
        sharpenProgram.setViewport(width, height);
        sharpenProgram.draw(matrix, matrix, bufferB.getTextureId(), time);
        sharpenProgram.endDraw();
        GLES20.glUseProgram(0);
        bufferC.unbind();

        // Blur runs at half the output size, clamped to at least 2 so an output of 0 or 1 pixels
        // still gets a usable target.
        int perFixScaleWidth = width / 2;
        int perFixScaleHeight = height / 2;

        perFixScaleWidth = Math.max(2, perFixScaleWidth);
        perFixScaleHeight = Math.max(2, perFixScaleHeight);

        // 纹理足够大时先缩小再模糊
        if (perFixScaleWidth >= 12.0f && perFixScaleHeight >= 12.0f) {
            int sampleWidth = Math.round((perFixScaleWidth) / 12.0f);
            int sampleHeight = Math.round((perFixScaleHeight) / 12.0f);

            sampleWidth = Math.max(1, sampleWidth);
            sampleHeight = Math.max(1, sampleHeight);

            bufferB.bind(sampleWidth, sampleHeight);
            antiAliasProgram.ensureProgram();
            antiAliasProgram.useProgram();
            antiAliasProgram.setViewport(sampleWidth, sampleHeight);
            // Reads the curve result from bufferC; bufferB is free because its exposure output was
            // already consumed by the curve pass.
            antiAliasProgram.draw(matrix, matrix, bufferC.getTextureId(), time);
            antiAliasProgram.endDraw();
            GLES20.glUseProgram(0);
            bufferB.unbind();

            bufferC.bind(perFixScaleWidth, perFixScaleHeight);
            blurProgramA.ensureProgram();
            blurProgramA.useProgram();
            blurProgramA.setViewport(perFixScaleWidth, perFixScaleHeight);
            blurProgramA.stride = 12.0f;
            blurProgramA.setResolution(perFixScaleWidth, perFixScaleHeight);
            blurProgramA.draw(matrix, matrix, bufferB.getTextureId(), time);
            blurProgramA.endDraw();
            GLES20.glUseProgram(0);
            bufferC.unbind();

            bufferD.bind(perFixScaleWidth, perFixScaleHeight);
            blurProgramB.ensureProgram();
            blurProgramB.useProgram();
            blurProgramB.setViewport(perFixScaleWidth, perFixScaleHeight);
            blurProgramB.stride = 12.0f;
            blurProgramB.setResolution(perFixScaleWidth, perFixScaleHeight);
            blurProgramB.draw(matrix, matrix, bufferC.getTextureId(), time);
            blurProgramB.endDraw();
            GLES20.glUseProgram(0);
            bufferD.unbind();
        } else {
            // Small outputs skip the downsample, so the blur reads the full-size curve result in
            // bufferC directly and bufferB takes the first blur output; e.g. 20x20 gives a 10x10
            // half size, under 12.
            bufferB.bind(perFixScaleWidth, perFixScaleHeight);
            blurProgramA.ensureProgram();
            blurProgramA.useProgram();
            blurProgramA.setViewport(perFixScaleWidth, perFixScaleHeight);
            blurProgramA.stride = 12.0f;
            blurProgramA.setResolution(perFixScaleWidth, perFixScaleHeight);
            blurProgramA.draw(matrix, matrix, bufferC.getTextureId(), time);
            blurProgramA.endDraw();
            GLES20.glUseProgram(0);
            bufferB.unbind();

            bufferD.bind(perFixScaleWidth, perFixScaleHeight);
            blurProgramB.ensureProgram();
            blurProgramB.useProgram();
            blurProgramB.setViewport(perFixScaleWidth, perFixScaleHeight);
            blurProgramB.stride = 12.0f;
            blurProgramB.setResolution(perFixScaleWidth, perFixScaleHeight);
            blurProgramB.draw(matrix, matrix, bufferB.getTextureId(), time);
            blurProgramB.endDraw();
            GLES20.glUseProgram(0);
            bufferD.unbind();
        }

        // Both branches leave the blurred image in bufferD; it is drawn back at full size into
        // bufferC.
        bufferC.bind(width, height);
        antiAliasProgram.ensureProgram();
        antiAliasProgram.useProgram();
        antiAliasProgram.setViewport(width, height);
        antiAliasProgram.draw(matrix, matrix, bufferD.getTextureId(), time);
        antiAliasProgram.endDraw();
        GLES20.glUseProgram(0);
        bufferC.unbind();
        bufferD.release();

        // bufferB is free again and receives the combination of the original input with the
        // blurred copy.
        bufferB.bind(width, height);
        sizeProgram.ensureProgram();
        sizeProgram.useProgram();
        sizeProgram.setViewport(width, height);
        sizeProgram.setTextureId(bufferC.getTextureId());
        sizeProgram.draw(matrix, matrix, texture, time);
        sizeProgram.endDraw();
        GLES20.glUseProgram(0);
        bufferB.unbind();

        bufferA.bind(width, height);
        overlayProgram.ensureProgram();
        overlayProgram.useProgram();
        overlayProgram.setViewport(width, height);
        overlayProgram.draw(matrix, matrix, bufferB.getTextureId(), time);
        overlayProgram.endDraw();
        GLES20.glUseProgram(0);
        bufferA.unbind();

        return bufferA.getTextureId();
    }

    @Override
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public int getTextureId() {
        return 1;
    }

    @Override
    public void prepare() {
        releaseBuffers();
    }

    @Override
    public void release() {
        releaseBuffers();
    }

    public void releaseBuffers() {
        if (bufferA != null) {
            bufferA.release();
            bufferA = null;
        }
        if (bufferB != null) {
            bufferB.release();
        }
        if (bufferC != null) {
            bufferC.release();
        }
        if (bufferD != null) {
            bufferD.release();
        }
    }
}
