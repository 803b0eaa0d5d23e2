/*
 * Renders the layer's source texture into a private mask framebuffer instead of the scene's
 * target. prepare creates that buffer lazily. update and release free it, so after an update a
 * prepare must run before the next draw, or drawInner logs an error and draws nothing. drawInner
 * first leaves the scene framebuffer to produce the source texture. It then fills the mask buffer
 * and finally rebinds the scene framebuffer for the layers that follow.
 */
package app.layer;

import android.opengl.GLES20;
import android.util.Log;

import com.prilaren.libtemplate.bean.layer.ClipLayerBean;

import framebuffer.FrameBuffer;
import gl.template.Template3DFilter;
import app.template.TemplateScene;

import java.util.concurrent.Semaphore;

public final class MaskLayer extends TextureLayerModel {

    public FrameBuffer maskBuffer;

    @Override
    public final void update(long targetUs) {
        super.update(targetUs);
        if (maskBuffer != null) {
            maskBuffer.release();
            this.maskBuffer = null;
        }
    }

    @Override
    public final void release() {
        super.release();
        if (maskBuffer != null) {
            maskBuffer.release();
            this.maskBuffer = null;
        }
    }

    @Override
    public final void prepare(long targetUs, Semaphore gate) {
        super.prepare(targetUs, gate);
        // Creating the buffer only when it is absent keeps repeated prepare calls from leaking
        // framebuffers.
        if (maskBuffer == null) {
            maskBuffer = new FrameBuffer(1);
        }
    }

    @Override
    public final void drawInner(Template3DFilter pip, long targetUs, Semaphore signal) {
        TemplateScene scene = sceneRef.get();
        if (scene == null) {
            Log.e("MaskModel", "onDraw: mTpScene is null");
            return;
        }

        if (maskBuffer == null) {
            Log.e("MaskModel", "onDraw: mask framebuffer is null!");
            return;
        }

        // The scene target is unbound while the source texture is produced, so that this drawing
        // cannot land in the scene framebuffer.
        scene.unbindFrameBuffer();

        GLES20.glUseProgram(0);
        int tex = drawAndGetTexture(targetUs, signal);

        pip.release();

        // render the source texture into the mask framebuffer
        maskBuffer.bind(scene.canvasSize[0], scene.canvasSize[1], true);
        GLES20.glViewport(0, 0, scene.canvasSize[0], scene.canvasSize[1]);
        // Clearing to fully transparent black leaves every pixel the quad does not cover with
        // alpha 0 in the mask.
        GLES20.glClearColor(0, 0, 0, 0);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        // A negative blend mode keeps the mask pass free of the scene blend; ModelLayer likewise
        // blends only when the mode is 0 or more.
        pip.setBlendMode(-1);
        bindMatteTexture(pip, targetUs);

        setMatrixUniforms(pip, scene.currentCameraTrack());
        applyFlags(pip, scene.lightActive);

        drawQuad(pip, tex);

        maskBuffer.unbind();
        // The scene framebuffer is rebound last, so that later layers draw into the scene and not
        // into the mask.
        scene.bindFrameBuffer();

    }


    public MaskLayer(ClipLayerBean tpClipLayerBean, TemplateScene mTpScene) {
        super(tpClipLayerBean, mTpScene);
    }
}
