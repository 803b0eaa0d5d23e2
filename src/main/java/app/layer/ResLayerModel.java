/*
 * Draws a layer as an indexed mesh taken from the CutoutSession held by resHolder; prepare, update
 * and seekTo do nothing, so all work happens in drawInner. drawInner checks the holder, scene and
 * session, sets the camera, light and blend state, then uploads fresh vertex, texcoord and 32-bit
 * index buffers and draws them with depth testing. The layer type it reports is 1, which keeps bit
 * 0 of the light flags.
 */
package app.layer;

import android.opengl.GLES20;
import android.util.Log;

import com.prilaren.libtemplate.bean.layer.ClipLayerBean;

import java.nio.Buffer;
import java.nio.IntBuffer;
import java.util.concurrent.Semaphore;

import app.texture.VertexData;
import app.cutout.CutoutSession;
import app.clicks.AppUtils;
import app.holder.LayerDepthImageHolder;
import gl.template.Template3DFilter;
import app.template.TemplateScene;

public final class ResLayerModel extends BaseLayerModel {

    private static final String TAG = "BaseResModel";

    /**
     * Set from outside this class; until it is, drawInner logs and draws nothing.
     */
    public LayerDepthImageHolder resHolder;

    public ResLayerModel(ClipLayerBean clip, TemplateScene context) {
        super(clip, context);
    }

    @Override
    public final void release() {
        super.release();
        resHolder = null;
    }

    @Override
    public final void prepare(long t, Semaphore preReady) {
    }

    @Override
    public final void update(long t) {
    }

    @Override
    public final void seekTo(long t, Semaphore preReady) {

    }

    @Override
    public final int getLayerType() {
        return 1;
    }

    @Override
    public final void drawInner(Template3DFilter filter, long t, Semaphore preReady) {
        if (resHolder == null) {
            Log.e(TAG, "drawInner " + clip.getResID() + ": holders are not ready");
            return;
        }
        TemplateScene ctx = sceneRef.get();
        if (ctx == null) {
            Log.e(TAG, "drawInner " + clip.getResID() + ": TemplateScene is null");
            return;
        }
        CutoutSession ldi = resHolder.layerDepth;
        if (ldi == null) {
            Log.e(TAG, "drawInner " + clip.getResID() + ": ldi is null");
            return;
        }
        // The session is prepared before inputTexId and the vertex, texcoord and index arrays are
        // read from it.
        ldi.prepare();
        setMatrixUniforms(filter, ctx.currentCameraTrack());
        applyFlags(filter, ctx.lightActive);
        int blendMode = clip.getBlendMode();
        filter.setBlendMode(blendMode);
        // applyBlend runs with no scene framebuffer or program bound; filter.init then runs before
        // the scene framebuffer is bound again.
        ctx.unbindFrameBuffer();
        GLES20.glUseProgram(0);
        int texId = ldi.inputTexId;
        if (blendMode >= 0) {
            ctx.applyBlend();
        }
        filter.init();
        ctx.bindFrameBuffer();
        // The texture check comes after the rebind, so an early return still leaves the scene
        // framebuffer bound.
        if (texId == -1) {
            Log.e(TAG, "drawInner: texture is not ready");
            return;
        }
        if (blendMode >= 0) {
            filter.bindBaseTexture(ctx.getBlendTextureId());
        }

        // Depth testing is turned on whatever the clip's 3D flag says.
        AppUtils.enableDepthTest();
        filter.bindTexture(texId);

        // Vertices
        filter.setPositions(VertexData.createFloatBuffer(ldi.vertexArray));

        // Tex coords
        filter.setTexCoords(VertexData.createFloatBuffer(ldi.texCoordArray));

        int[] indexData = ldi.indexArray;
        // New direct buffers are built from the session's arrays on every draw.
        IntBuffer indexBuffer = VertexData.createIntBuffer(indexData);

        // Draw
        GLES20.glEnableVertexAttribArray(filter.positionLocation);
        GLES20.glEnableVertexAttribArray(filter.texCoordLocation);

        ((Buffer) indexBuffer).position(0);
        // The indices are 32-bit ints, and the count is the full index array length.
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, indexData.length, GLES20.GL_UNSIGNED_INT, indexBuffer);

        GLES20.glDisableVertexAttribArray(filter.positionLocation);
        GLES20.glDisableVertexAttribArray(filter.texCoordLocation);
        filter.unbindTexture();
        AppUtils.disableDepthTest();
    }
}
