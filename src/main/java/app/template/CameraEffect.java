/*
 * Drives a 3D camera from keyframed bean data: updateTime samples the optional linked-layer and
 * camera keyframes, moves the eye and target, and rotates the up and viewing vectors. It then
 * rebuilds an orthonormal basis and refreshes the CameraView view matrix and the Projection
 * matrix. When a linked transform exists, a LayerTransform model matrix carries the camera's
 * position and target along with that layer. All steps share three scratch buffers, so each sample
 * is used before the next one overwrites it.
 */
package app.template;

import android.opengl.Matrix;

import app.anim.KeyFrameInterpolator;
import gl.template.Template3DFilter;
import app.speed.update.AppUtils;
import app.speed.update.ClipSpeedUpdater;

import com.prilaren.libtemplate.bean.effect.CameraTransformBean;
import com.prilaren.libtemplate.bean.effect.TransformBean;
import com.prilaren.libtemplate.bean.keyframe.KeyFrameArrayBean;
import com.prilaren.libtemplate.bean.keyframe.KeyFrameValueBean;
import com.prilaren.libtemplate.bean.scene.CameraBean;

import java.util.List;

public final class CameraEffect extends EffectBase {

    public static final CameraView defaultCamera = new CameraView();
    public static final Projection defaultProjection = new Projection(1, 1);

    /**
     * This is a homogeneous point (w = 1), so a model matrix's translation applies to it; it
     * matches the CameraView starting eye at z = 1600.
     */
    public final static float[] defaultEye = {0.0f, 0.0f, 1600.0f, 1.0f};
    public final static float[] originPoint = {0.0f, 0.0f, 0.0f, 1.0f};
    /**
     * This is a direction with w = 0, so multiplyMV rotates it but ignores any translation in the
     * matrix.
     */
    public final static float[] upDirection = {0.0f, 1.0f, 0.0f, 0.0f};

    public final CameraBean cameraBean;
    public final CameraView cameraView;
    public final Projection projection;

    public LayerTransform transform;

    /**
     * These buffers are allocated only when a bean is given; updateTime returns early without one,
     * so they are never read while null.
     */
    public float[] valueBuf;
    public float[] positionBuf;
    public float[] matrixBuf;

    public CameraEffect(CameraBean cameraBean, int[] size) {
        super(size);
        this.cameraBean = cameraBean;
        this.cameraView = new CameraView();
        this.projection = new Projection(size[0], size[1]);

        // Near and far are overridden only by positive bean values, so zero or negative keeps the
        // defaults of 1 and 5000.
        if (cameraBean != null) {
            if (cameraBean.getzNear() > 0) {
                final float near = cameraBean.getzNear();
                if (projection.near != near) {
                    projection.near = near;
                    projection.dirty = true;
                }
            }

            if (cameraBean.getzFar() > 0) {
                final float far = cameraBean.getzFar();
                if (projection.far != far) {
                    projection.far = far;
                    projection.dirty = true;
                }
            }

            final boolean ortho = cameraBean.isUseOrthoM();
            if (projection.ortho != ortho) {
                projection.ortho = ortho;
                projection.dirty = true;
                // The projection is rebuilt here at once, but near or far changes alone wait for
                // the updateProjection call at the end of updateTime.
                projection.updateProjection();
            }

            this.startTime = cameraBean.getStartTime();
            this.endTime = cameraBean.getEndTime();

            // The transform exists only for a linked layer, and later uses are guarded by a null
            // check on it or on the linked transform.
            if (cameraBean.getLinkedTransform() != null) {
                transform = new LayerTransform();
            }

            this.valueBuf = new float[4];
            this.positionBuf = new float[4];
            this.matrixBuf = new float[16];
        }
    }

    @Override
    public void updateTime(long timeUs) {
        if (cameraBean == null) {
            return;
        }

        TransformBean linkedTransform = cameraBean.getLinkedTransform();
        if (linkedTransform != null) {
            final List<KeyFrameArrayBean> positions = linkedTransform.getPosition();
            if (positions != null) {
                // Each property sampled from a bean passes its own trailing number with the bean's
                // shared curFrameIndexes array; here position uses 1 and the rotations use 3, 4
                // and 5.
                KeyFrameInterpolator.sampleArrays(valueBuf, linkedTransform.curFrameIndexes, timeUs, positions, 1);
                final int[] globalSize = linkedTransform.getGlobalSize();
                // This converts screen space (y down) into the centred, y-up space; with
                // globalSize 1080×1920, a sample of (540, 960, 0) becomes (0, 0, 0).
                transform.setPositionFromScreen(valueBuf, globalSize[0], globalSize[1]);
            }

            final List<KeyFrameArrayBean> rotsX = linkedTransform.getRotX();
            if (rotsX != null) {
                KeyFrameInterpolator.sampleAngles(valueBuf, linkedTransform.curFrameIndexes, timeUs, rotsX, 3);
                transform.rotX = valueBuf[0];
                // The X angle goes to the transform unchanged but is negated for the up-vector
                // rotation, while Y and Z are negated in both places.
                positionBuf[0] = -valueBuf[0];

            } else {
                positionBuf[0] = 0.0f;
            }

            final List<KeyFrameArrayBean> rotsY = linkedTransform.getRotY();
            if (rotsY != null) {
                KeyFrameInterpolator.sampleAngles(valueBuf, linkedTransform.curFrameIndexes, timeUs, rotsY, 4);
                transform.rotY = -valueBuf[0];
                positionBuf[1] = -valueBuf[0];

            } else {
                positionBuf[1] = 0.0f;
            }

            final List<KeyFrameArrayBean> rotsZ = linkedTransform.getRotZ();
            if (rotsZ != null) {
                KeyFrameInterpolator.sampleAngles(valueBuf, linkedTransform.curFrameIndexes, timeUs, rotsZ, 5);
                transform.rotZ = -valueBuf[0];
                positionBuf[2] = -valueBuf[0];

            } else {
                positionBuf[2] = 0.0f;
            }

            // The model matrix must be current before the camera branches below read
            // transform.modelMatrix.
            transform.updateModelMatrix();

            if (rotsX != null || rotsY != null || rotsZ != null) {
                // positionBuf is read here as three angles, then overwritten with the rotated up
                // vector.
                ClipSpeedUpdater.setRotateEuler(matrixBuf, positionBuf[0], positionBuf[1], positionBuf[2]);

                Matrix.multiplyMV(positionBuf, 0, matrixBuf, 0, upDirection, 0);
                cameraView.up.set(positionBuf);
            }
        }

        CameraTransformBean cameraTransform = cameraBean.getCameraTransform();
        // Without camera keyframes, the camera follows the layer: the eye sits at defaultEye
        // through the model matrix and looks at the layer origin. With an identity matrix, that
        // gives eye (0, 0, 1600) and direction (0, 0, -1600), which is normalised below to (0, 0,
        // -1).
        if (cameraTransform == null) {
            if (transform != null) {
                updateFromAnchor();

                Matrix.multiplyMV(positionBuf, 0, transform.modelMatrix, 0, originPoint, 0);
                setTargetOffset(positionBuf);
            }

        } else {
            final List<KeyFrameArrayBean> pos = cameraTransform.getPosition();
            if (pos != null) {
                KeyFrameInterpolator.sampleArrays(valueBuf, cameraTransform.curFrameIndexes, timeUs, pos, 1);

                toCenteredCoords(valueBuf);

                if (transform != null) {
                    // Index 3 is set before the multiply so that the layer's translation moves the
                    // point.
                    valueBuf[3] = 1.0f;
                    Matrix.multiplyMV(positionBuf, 0, transform.modelMatrix, 0, valueBuf, 0);
                    // The eye must be set before the target section, because setTargetOffset
                    // measures direction from the current eye.
                    cameraView.applyView(positionBuf);

                } else {
                    cameraView.applyView(valueBuf);
                }

            } else if (transform != null) {
                updateFromAnchor();
            }

            final List<KeyFrameArrayBean> target = cameraTransform.getTarget();
            if (target != null) {
                if (transform != null) {
                    KeyFrameInterpolator.sampleArrays(valueBuf, cameraTransform.curFrameIndexes, timeUs, target, 0);
                    toCenteredCoords(valueBuf);

                    valueBuf[3] = 1.0f;
                    Matrix.multiplyMV(positionBuf, 0, transform.modelMatrix, 0, valueBuf, 0);

                } else {
                    // Without a layer, the sample goes straight into positionBuf, which
                    // setTargetOffset then reads.
                    KeyFrameInterpolator.sampleArrays(positionBuf, cameraTransform.curFrameIndexes, timeUs, target, 0);
                    toCenteredCoords(positionBuf);
                }
                setTargetOffset(positionBuf);

            } else if (transform != null) {
                // Without target keyframes, the camera aims at the layer origin; with no layer,
                // direction keeps its value from the previous call.
                Matrix.multiplyMV(positionBuf, 0, transform.modelMatrix, 0, originPoint, 0);
                setTargetOffset(positionBuf);
            }

            final List<KeyFrameArrayBean> rotX = cameraTransform.getRotX();
            if (rotX != null) {
                KeyFrameInterpolator.sampleAngles(valueBuf, cameraTransform.curFrameIndexes, timeUs, rotX, 2);
                positionBuf[0] = valueBuf[0];

            } else {
                positionBuf[0] = 0.0f;
            }

            final List<KeyFrameArrayBean> rotY = cameraTransform.getRotY();
            if (rotY != null) {
                KeyFrameInterpolator.sampleAngles(valueBuf, cameraTransform.curFrameIndexes, timeUs, rotY, 3);
                positionBuf[1] = valueBuf[0];

            } else {
                positionBuf[1] = 0.0f;
            }

            final List<KeyFrameArrayBean> rotZ = cameraTransform.getRotZ();
            if (rotZ != null) {
                KeyFrameInterpolator.sampleAngles(valueBuf, cameraTransform.curFrameIndexes, timeUs, rotZ, 4);
                positionBuf[2] = valueBuf[0];

            } else {
                positionBuf[2] = 0.0f;
            }

            // Up and direction turn by the same Euler matrix, so the angle between them is kept.
            if (rotX != null || rotY != null || rotZ != null) {
                ClipSpeedUpdater.setRotateEuler(matrixBuf, positionBuf[0], positionBuf[1], positionBuf[2]);

                // Rotates the up vector.
                System.arraycopy(cameraView.up.values, 0, valueBuf, 0, 3);
                Matrix.multiplyMV(positionBuf, 0, matrixBuf, 0, valueBuf, 0);
                cameraView.up.set(positionBuf);

                // Rotates the viewing direction.
                System.arraycopy(cameraView.direction.values, 0, valueBuf, 0, 3);
                Matrix.multiplyMV(positionBuf, 0, matrixBuf, 0, valueBuf, 0);
                cameraView.direction.set(positionBuf);
            }

            final List<KeyFrameValueBean> zooms = cameraTransform.getZoom();
            if (zooms != null) {
                KeyFrameInterpolator.sampleScalars(valueBuf, cameraTransform.curFrameIndexes, timeUs, zooms, 5);

                // Dirty is set only on a real change, so a constant zoom skips the rebuild at the
                // end.
                if (projection.scale != valueBuf[0]) {
                    projection.scale = valueBuf[0];
                    projection.dirty = true;
                }
            }
        }

        // Rebuilds an orthonormal camera basis from the direction and up vectors.
        AppUtils.normalizeVector(cameraView.direction.values);
        // The basis is upAxis = direction × up, then side = upAxis × direction. For direction (0,
        // 0, -1) and up (0, 1, 0), upAxis is (1, 0, 0) and side is (0, 1, 0), which updateMatrix
        // uses as its up vector.
        cameraView.upAxis.set(AppUtils.crossProduct(cameraView.direction.values, cameraView.up.values));
        AppUtils.normalizeVector(cameraView.upAxis.values);
        cameraView.side.set(AppUtils.crossProduct(cameraView.upAxis.values, cameraView.direction.values));
        AppUtils.normalizeVector(cameraView.side.values);

        cameraView.updateMatrix();
        // This call last picks up any near, far or zoom change since the previous rebuild.
        projection.updateProjection();
    }

    @Override
    public void render(Template3DFilter filter) {
    }

    /**
     * Direction is set to target minus eye without normalising, which updateTime does afterwards;
     * the eye must already be in place.
     */
    public void setTargetOffset(float[] targetOffset) {
        float[] eye = cameraView.eye.values;
        float[] direction = cameraView.direction.values;
        for (int i = 0; i < 3; i++) {
            direction[i] = targetOffset[i] - eye[i];
        }
    }

    /**
     * This requires a non-null transform and places the eye at defaultEye carried through the
     * layer's model matrix.
     */
    public void updateFromAnchor() {
        Matrix.multiplyMV(positionBuf, 0, transform.modelMatrix, 0, defaultEye, 0);
        cameraView.applyView(positionBuf);
    }
}
