/*
 * Keeps a clip layer's keyframed transform and turns it into a model matrix for each frame, and
 * decides from the clip's time window when the layer is prepared, seeked and drawn. The
 * constructor samples the local transform and the optional global transform once at time 0. seek
 * resamples only the animated properties, multiplies global by local, and then optionally
 * left-multiplies by a linked layer's matrix into modelMatrix. draw sets the opacity and model
 * uniforms before handing off to the subclass's drawInner. rewind calls prepare once on entering
 * the preload window and update on leaving it. All keyframe sampling writes into the one
 * tempValues scratch array.
 */
package app.layer;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.prilaren.libtemplate.bean.effect.TransformBean;
import com.prilaren.libtemplate.bean.keyframe.KeyFrameArrayBean;
import com.prilaren.libtemplate.bean.keyframe.KeyFrameValueBean;
import com.prilaren.libtemplate.bean.layer.ClipLayerBean;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.Semaphore;

import framebuffer.FrameBuffer;
import app.anim.KeyFrameInterpolator;
import config.PlayerConfig;
import gl.template.Template3DFilter;
import app.template.CameraEffect;
import app.template.LayerTransform;
import app.template.TemplateScene;

public abstract class BaseLayerModel implements LayerRenderer {

    /**
     * Source bean for the time window, transforms, blend, mask and 3D flags; every per-frame query
     * reads it again rather than caching it.
     */
    public final ClipLayerBean clip;
    /**
     * Held weakly and cleared in release; once the scene is gone, move-link lookup does nothing
     * and the subclasses' drawInner logs and returns.
     */
    public final WeakReference<TemplateScene> sceneRef;

    /**
     * Optional mask layer: draw and rewind run it before this layer, and bindMatteTexture samples
     * its maskBuffer.
     */
    public MaskLayer matte;
    /**
     * Non-null only when the clip has a global transform; its scaleMatrix is reused by seek as the
     * output of global times local.
     */
    public LayerTransform globalTransform;

    /**
     * True from the prepare call when rewind enters the preload window until the update call when
     * it leaves, so prepare runs once per visit.
     */
    public boolean prepared;
    public final LayerTransform baseTransform;
    /**
     * Three-float scratch shared by every keyframe sample in computeTransform and draw, so the
     * length >= 3 checks always pass.
     */
    public final float[] tempValues;
    /**
     * Final column-major 4x4 after global and move-link composition; getPositions hands out this
     * same array to layers linked to this one.
     */
    public final float[] modelMatrix;

    /**
     * Starts at -1 so the first seek always computes; a repeat seek for the same t returns at
     * once, including when several layers link to this one.
     */
    public long lastFrame = -1L;
    public long startTime;
    public long endTime;
    /**
     * Resolved from the scene by the clip's move-link id on first use and then cached.
     */
    public LayerRenderer moveLinkLayer;

    public BaseLayerModel(ClipLayerBean clip, TemplateScene scene) {
        this.clip = clip;
        sceneRef = new WeakReference<>(scene);
        baseTransform = new LayerTransform();
        tempValues = new float[3];
        modelMatrix = new float[16];
        startTime = clip.getStartTime();
        endTime = clip.getEndTime();

        TransformBean tb = clip.getTransform();
        if (tb == null) {
            // With no transform bean, the matrix is built from LayerTransform's defaults and never
            // recomputed, because seek also skips a null bean.
            baseTransform.updateModelMatrix();
        } else {
            float[] ori = tb.getOrientation();
            if (ori != null && ori.length >= 3) {
                if (baseTransform.offset == null) {
                    baseTransform.offset = new float[3];
                }
                baseTransform.offset[0] = ori[0];
                // Orientation y and z are negated, matching the y/z flip applied to anchor and
                // rotations in computeTransform.
                baseTransform.offset[1] = -ori[1];
                baseTransform.offset[2] = -ori[2];
            }
            // init=true samples every property that has keyframes, including single-keyframe ones
            // that later seeks skip.
            computeTransform(baseTransform, tb, 0, true);
        }

        TransformBean gtb = clip.getGlobalTransform();
        if (gtb != null) {
            if (globalTransform == null) {
                globalTransform = new LayerTransform();
            }
            computeTransform(globalTransform, gtb, 0, true);
        }
    }

    @Override
    public final void draw(Template3DFilter filter, long t, Semaphore preReady) {
        // The window is inclusive at both ends and endTime can be moved by advance.
        if (t >= startTime && t <= endTime) {
            if (clip.isExpose()) {
                // The matte is drawn first so its mask buffer holds this frame before drawInner
                // binds it through bindMatteTexture.
                if (matte != null) {
                    matte.draw(filter, t, preReady);
                }
                TransformBean tb = clip.getTransform();
                if (tb != null) {
                    List<KeyFrameValueBean> kfs = tb.getOpacity();
                    if (kfs != null) {
                        // update opacity on draw frame
                        KeyFrameInterpolator.sampleScalars(
                            tempValues,
                            tb.curFrameIndexes,
                            t,
                            kfs,
                            6
                        );
                        // Slot 6 of curFrameIndexes belongs to opacity; computeTransform uses
                        // slots 0 to 5, so each property keeps its own cached keyframe position.
                        GLES20.glUniform1f(filter.alphaLocation, tempValues[0]);
                    } else {
                        GLES20.glUniform1f(filter.alphaLocation, 1f);
                    }
                }
                // seek must run before the upload so modelMatrix reflects time t and not the
                // previous frame.
                seek(t);
                GLES20.glUniformMatrix4fv(filter.modelLocation, 1, false, modelMatrix, 0);
                drawInner(filter, t, preReady);
            }
        }
    }

    @Override
    public void release() {
        if (matte != null) {
            matte.release();
            matte = null;
        }
        globalTransform = null;
        sceneRef.clear();
    }

    @Override
    public final void rewind(long t, Semaphore preReady) {
        if (matte != null) {
            matte.rewind(t, preReady);
        }
        // Example: startTime 5000 and preloadTime 1000 give t=4200 a prepare with no seekTo;
        // t=5000 also seeks; t past endTime calls update and clears prepared, so re-entering
        // prepares again.
        if (t >= startTime - PlayerConfig.preloadTime && t <= endTime) {
            if (!prepared) {
                prepare(t, preReady);
                prepared = true;
            }
            if (t >= startTime) {
                seekTo(t, preReady);
            }
        } else if (prepared) {
            update(t);
            prepared = false;
        }
    }

    @Override
    public final void seek(long t) {
        if (lastFrame == t) {
            return; // same frame
        }
        lastFrame = t;
        TransformBean tb = clip.getTransform();
        if (tb != null) {
            // init=false: only properties with more than one keyframe are resampled; static ones
            // keep the constructor's values.
            computeTransform(baseTransform, tb, t, false);
        }
        TransformBean gtb = clip.getGlobalTransform();
        if (gtb != null) {
            if (globalTransform == null) {
                globalTransform = new LayerTransform();
            }
            LayerTransform tf = globalTransform;
            computeTransform(tf, gtb, t, false);
            // multiplyMM(out, lhs, rhs) gives global × local, so the local transform applies to
            // vertices first.
            Matrix.multiplyMM(tf.scaleMatrix, 0, tf.modelMatrix, 0, baseTransform.modelMatrix, 0);
            applyMoveLink(t, tf.scaleMatrix);
        } else {
            applyMoveLink(t, baseTransform.modelMatrix);
        }
    }

    /**
     * When the move-link layer resolves, it is seeked to t and modelMatrix becomes its matrix ×
     * src; otherwise src is copied unchanged. An unresolved id is looked up again on each call.
     */
    public final void applyMoveLink(long t, float[] src) {
        String moveLinkLayer = clip.getMoveLinkLayerId();
        if (moveLinkLayer != null) {
            if (this.moveLinkLayer == null) {
                TemplateScene scene = sceneRef.get();
                if (scene != null) {
                    this.moveLinkLayer = (LayerRenderer) scene.layersById.get(moveLinkLayer);
                }
            }
            if (this.moveLinkLayer != null) {
                this.moveLinkLayer.seek(t);
                Matrix.multiplyMM(
                    modelMatrix, 0,
                    this.moveLinkLayer.getPositions(), 0,
                    src, 0
                );
                return;
            }
        }
        System.arraycopy(src, 0, modelMatrix, 0, modelMatrix.length);
    }

    @Override
    public final float[] getPositions() {
        return modelMatrix;
    }

    @Override
    public final void advance(long t) {
        // Overwrites endTime, which moves the end of both the draw window and the rewind window.
        endTime = t;
    }

    public abstract void seekTo(long t, Semaphore preReady);

    public abstract void drawInner(Template3DFilter filter, long t, Semaphore preReady);

    /**
     * Each property block runs only when init is set or the property has more than one keyframe.
     * The last sampler argument selects that property's slot in curFrameIndexes. updateModelMatrix
     * runs every call, even when nothing was resampled.
     */
    public final void computeTransform(LayerTransform tf, TransformBean tb, long t, boolean init) {
        List<KeyFrameArrayBean> kfs = tb.getAnchor();
        if (kfs != null && (init || kfs.size() > 1)) {
            KeyFrameInterpolator.sampleArrays(
                tempValues,
                tb.curFrameIndexes,
                t,
                kfs,
                0
            );
            // The anchor is converted from pixel coordinates with y down into coordinates relative
            // to the layer centre, using the local size.
            int[] size = tb.getLocalSize();
            if (tempValues.length >= 3) {
                // anchor relative to the layer centre, y and z flipped
                float x = tf.anchorX = tempValues[0] - size[0] / 2.0F;
                // Example: local size 100x50 and anchor (50, 25, 0) give anchor (0, 0, 0), so
                // anchored is false.
                float y = tf.anchorY = size[1] / 2.0F + -tempValues[1];
                float z = tf.anchorZ = -tempValues[2];
                tf.anchored = x != 0.0F || y != 0.0F || z != 0.0F;
            }
        }

        kfs = tb.getPosition();
        if (kfs != null && (init || kfs.size() > 1)) {
            KeyFrameInterpolator.sampleArrays(
                tempValues,
                tb.curFrameIndexes,
                t,
                kfs,
                1
            );
            int[] size = tb.getGlobalSize();
            // Position is converted against the global size, not the layer's local size.
            tf.setPositionFromScreen(tempValues, size[0], size[1]);
        }

        kfs = tb.getScale();
        if (kfs != null && (init || kfs.size() > 1)) {
            KeyFrameInterpolator.sampleArrays(
                tempValues,
                tb.curFrameIndexes,
                t,
                kfs,
                2
            );
            if (tempValues.length >= 3) {
                tf.scaleX = tempValues[0];
                tf.scaleY = tempValues[1];
                tf.scaleZ = tempValues[2];
            }
        }

        kfs = tb.getRotX();
        if (kfs != null && (init || kfs.size() > 1)) {
            KeyFrameInterpolator.sampleAngles(
                tempValues,
                tb.curFrameIndexes,
                t,
                kfs,
                3
            );
            tf.rotX = tempValues[0];
        }

        kfs = tb.getRotY();
        if (kfs != null && (init || kfs.size() > 1)) {
            KeyFrameInterpolator.sampleAngles(
                tempValues,
                tb.curFrameIndexes,
                t,
                kfs,
                4
            );
            // Y and Z rotations are negated, but X is not, matching the axis flip used for anchor
            // and orientation.
            tf.rotY = -tempValues[0];
        }

        kfs = tb.getRotZ();
        if (kfs != null && (init || kfs.size() > 1)) {
            KeyFrameInterpolator.sampleAngles(
                tempValues,
                tb.curFrameIndexes,
                t,
                kfs,
                5
            );
            tf.rotZ = -tempValues[0];
        }

        tf.updateModelMatrix();
    }

    public final void applyFlags(Template3DFilter filter, int flags) {
        // Example: lightActive 3 reaches the shader as 1 for a layer type of 1, and as 0 for a
        // layer type of 0.
        flags &= getLayerType(); // filter invalid flag bits
        GLES20.glUniform1i(filter.lightModeLocation, flags);
    }

    public final void setMatrixUniforms(Template3DFilter f, CameraEffect cameraFx) {
        // 2D layers use the shared default camera and projection, so scene camera motion affects
        // only layers with 3D enabled.
        if (clip.isEnable3D()) {
            GLES20.glUniformMatrix4fv(f.viewLocation, 1, false, cameraFx.cameraView.viewMatrix, 0);
            GLES20.glUniformMatrix4fv(f.perspectiveLocation, 1, false, cameraFx.projection.matrix, 0);
        } else {
            GLES20.glUniformMatrix4fv(f.viewLocation, 1, false, CameraEffect.defaultCamera.viewMatrix, 0);
            GLES20.glUniformMatrix4fv(f.perspectiveLocation, 1, false, CameraEffect.defaultProjection.matrix, 0);
        }
    }

    public final void bindMatteTexture(Template3DFilter filter, long t) {
        if (matte != null) {
            FrameBuffer fb = matte.maskBuffer;
            int texId = fb == null ? -1 : fb.getTextureId();
            // The matte texture is bound only while t is inside the matte's own window and its
            // buffer has a texture; otherwise mask mode -1 is set.
            if (t >= matte.startTime && t <= matte.endTime && texId != -1) {
                // Texture unit 1 holds the mask; the sampler uniform gets the unit number 1, not
                // the texture id.
                GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texId);
                GLES20.glUniform1i(filter.maskTextureLocation, 1);
                filter.setMaskMode(matte.clip.getMaskMode());
                return;
            }
        }
        filter.setMaskMode(-1);
    }
}
