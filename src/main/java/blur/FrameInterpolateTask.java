/*
 * Runs one of two jobs picked by mode, and the three long fields change meaning with it. Mode 0
 * treats target as an export listener and pushes the export's progress to the dialog and to
 * PlaybackTimer. Any other mode treats target as a frame synchronizer: it works out where the
 * target time falls between the previous and next frame times. Under the render-data lock it then
 * draws according to the synchronizer's interpolation mode and finally swaps the EGL buffers.
 */
package blur;

import android.opengl.GLES20;
import android.util.Log;

import com.weltetec.garlator.activity.blur.basic.BasicBlurActivity;

import egl.EglCore;
import gl.GlUtil;
import interpolation.OfFrameVideoSynchronizer;
import app.buffer.DoubleBuffer;
import shader.FrameInterpolateFBShader;
import app.timing.PlaybackTimer;

import java.util.Objects;

public final class FrameInterpolateTask implements Runnable {
    /**
     * 0 selects progress reporting; every other value selects frame drawing.
     */
    public final int mode;
    public final Object target;
    /**
     * In drawing mode time, duration and startTime hold the previous frame time, next frame time
     * and target time respectively.
     */
    public final long time;
    public final long duration;
    public final long startTime;

    public FrameInterpolateTask(Object target, long time, long duration, long startTime, int mode) {
        this.mode = mode;
        this.target = target;
        this.time = time;
        this.duration = duration;
        this.startTime = startTime;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                BasicBlurActivity.ExportListener host = (BasicBlurActivity.ExportListener) this.target;
                long time = this.time;
                long duration = this.duration;
                long startTime = this.startTime;
                if (!host.activity.isDestroyed() && !host.activity.isFinishing()) {
                    // Percent done, e.g. time 3000 of duration 12000 gives 25; with duration 0 the
                    // float division makes Infinity or NaN, which the int cast turns into
                    // Integer.MAX_VALUE or 0.
                    host.activity.getExportDialog().updateProgress((int) (((float) time * 1.0f) / ((float) duration) * 100.0f));
                    if (time > 1L && time <= duration) {
                        long pastTime = System.currentTimeMillis() - startTime;
                        long remainTime = ((duration - time) * pastTime) / time;
                    }
                    //埋点
                    float progress = time * 1.0f / (duration);
                    PlaybackTimer.onProgress(progress);
                }

                return;
            default:

                OfFrameVideoSynchronizer host2 = (OfFrameVideoSynchronizer) this.target;
                final long preFrameTime = this.time;
                final long nextFrameTime = this.duration;
                final long targetTime = this.startTime;

                Objects.requireNonNull(host2);

                System.currentTimeMillis();
                // The progress update and all drawing happen while the render data is locked; the
                // lock is released before the buffer swap.
                host2.renderData.lock();
                // Equal frame times would divide by zero, so progress is pinned to 0 and the
                // earlier frame wins.
                if (preFrameTime == nextFrameTime) {
                    host2.renderData.progress = 0.0f;
                } else {
                    // Position of the target between the two frames, e.g. previous 100, next 200,
                    // target 150 gives 0.5.
                    host2.renderData.progress = (targetTime - preFrameTime) * 1.0f / (nextFrameTime - preFrameTime);
                }
                // Clamps to 0..1 so a target outside the frame pair, such as 250 above giving 1.5,
                // shows a real frame instead of extrapolating.
                host2.renderData.progress = Math.min(1.0f, Math.max(0.0f, host2.renderData.progress));
                Log.e("OfFrameVideoSynchronize", "ttt:interpolateTime: " + host2.interpolateMode + "  " + host2.renderData.readIndex + "   " + targetTime);
                // Interpolation mode 0 hands the whole render data to the shader, but only when a
                // read index other than -1 is set.
                if (host2.renderData.isReady() && host2.interpolateMode == 0 && host2.renderData.readIndex != -1) {
                    host2.shader.draw(host2.renderData);
                } else if (host2.interpolateMode == 1 && host2.renderData.isReady()) {
                    // 按进度混合前后两帧纹理
                    FrameInterpolateFBShader shader = host2.shader;
                    DoubleBuffer renderData = host2.renderData;
                    Objects.requireNonNull(shader);
                    if (renderData == null) {
                        Log.e("FrameInterpolateFBShader", "drawWithOpticalFlow: OFRenderData is null");
                    } else {
                        // The shader program is created lazily, so it exists before its program
                        // handle is used.
                        shader.initIfNeeded();
                        GLES20.glUseProgram(shader.program);
                        shader.bindFrameBuffer();
                        // Texture unit 0 holds the front (previous) frame and unit 1 the back
                        // (next) frame; the sampler uniforms take unit numbers, not texture ids.
                        if (renderData.front != null) {
                            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, renderData.front.getTextureId());
                            GLES20.glUniform1i(shader.preTextureLoc, 0);
                        }
                        if (renderData.back != null) {
                            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
                            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, renderData.back.getTextureId());
                            GLES20.glUniform1i(shader.nextTextureLoc, 1);
                        }
                        // The clamped progress is the blend weight between the two frames.
                        GLES20.glUniform1f(shader.progressLoc, renderData.progress);
                        Log.e("FrameInterpolateFBShader", "drawInner: " + shader.progressLoc + "  " + renderData.progress);
                        GLES20.glUniform2f(shader.sizeLoc, shader.width, shader.height);
                        GLES20.glEnableVertexAttribArray(shader.positionLoc);
                        // Two floats per vertex with an 8-byte stride; the four vertices below
                        // form one full-screen triangle-strip quad.
                        GLES20.glVertexAttribPointer(shader.positionLoc, 2, GLES20.GL_FLOAT, false, 8, GlUtil.VERTEX_BUFFER);
                        GLES20.glEnableVertexAttribArray(shader.texCoordLoc);
                        GLES20.glVertexAttribPointer(shader.texCoordLoc, 2, GLES20.GL_FLOAT, false, 8, GlUtil.TEXTURE_COORD_BUFFER);
                        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
                        GLES20.glDisableVertexAttribArray(shader.positionLoc);
                        GLES20.glDisableVertexAttribArray(shader.texCoordLoc);
                        // The texture and program are unbound so that later GL users start from
                        // the default state.
                        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
                        GLES20.glUseProgram(0);
                    }
                } else if (host2.interpolateMode == 2 && host2.renderData.isReady()) {
                    if (host2.renderData.progress < 0.5f) {
                        host2.textureRenderer.drawFrame(host2.renderData.front.getTextureId());
                        Log.e("OfFrameVideoSynchronize", "drawWithOpticalFlow: preFrameBuffer: " + host2.renderData.front.getTextureId() + "  " + host2.renderData.progress + "  " + preFrameTime + "  " + nextFrameTime);
                    } else {
                        host2.textureRenderer.drawFrame(host2.renderData.writeIndex);
                        Log.e("OfFrameVideoSynchronize", "drawWithOpticalFlow: rifeId: " + host2.renderData.writeIndex + "  " + host2.renderData.progress + "  " + preFrameTime + "  " + nextFrameTime);
                    }
                }
                host2.renderData.unlock();
                EglCore eglCore = host2.eglCore;
                // The swap happens whenever an EGL core exists, even when render data was not
                // ready and nothing was drawn.
                if (eglCore != null) {
                    eglCore.swapBuffers(host2.eglSurface);
                }
                return;

        }
    }
}
