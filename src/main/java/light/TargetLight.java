/*
 * Directional light whose direction runs from its position to its target, both taken from a
 * LightBean's key frames. A single key frame is copied once in the constructor, while tracks with
 * several key frames are resampled on each updateTime call. render then uploads target minus
 * position as the direction uniform.
 */
package light;

import android.opengl.GLES20;

import app.anim.KeyFrameInterpolator;
import com.prilaren.libtemplate.bean.keyframe.KeyFrameArrayBean;
import com.prilaren.libtemplate.bean.scene.LightBean;
import gl.template.Template3DFilter;

import java.util.List;

public final class TargetLight extends BaseLight {
    public final float[] targetValues = new float[3];//光源的target，用于数值计算
    public final float[] positionValues = new float[3];//光源的position，用于数值计算

    public TargetLight(LightBean bean, int[] curFrameIndexes) {
        super(bean, curFrameIndexes);

        List<KeyFrameArrayBean> targetKeyFrames = bean.getTarget();
        // A single key frame is static and is copied only here. Its value needs at least three
        // floats or arraycopy throws, and it is converted with toCenteredCoords here.
        if (targetKeyFrames != null && targetKeyFrames.size() == 1) {
            float[] value = targetKeyFrames.get(0).getValue();
            if (value != null) {
                System.arraycopy(value, 0, targetValues, 0, 3);
                toCenteredCoords(targetValues);
            }
        }
        List<KeyFrameArrayBean> positionKeyFrames = bean.getPosition();
        if (positionKeyFrames != null && positionKeyFrames.size() == 1) {
            float[] value = positionKeyFrames.get(0).getValue();
            if (value != null) {
                System.arraycopy(value, 0, positionValues, 0, 3);
                toCenteredCoords(positionValues);
            }
        }
    }

    /**
     * The vector is sent as is, not normalized: target (0,0,0) and position (1,2,3) give
     * (-1,-2,-3); lights with neither track set send (0,0,0).
     */
    @Override
    public final void render(Template3DFilter filter) {
        // 传递光照方向
        float dirX = targetValues[0] - positionValues[0];
        float dirY = targetValues[1] - positionValues[1];
        float dirZ = targetValues[2] - positionValues[2];
        GLES20.glUniform3f(filter.dirLightDirectionLocation, dirX, dirY, dirZ);
    }

    @Override
    public final void updateTime(long currentTimeUs) {
        // Only tracks with more than one key frame are sampled; both tracks share
        // bean.curFrameIndexes and are converted with toCenteredCoords after sampling, as in the
        // constructor.
        List<KeyFrameArrayBean> targetKeyFrames = bean.getTarget();
        if (targetKeyFrames != null && targetKeyFrames.size() > 1) {
            KeyFrameInterpolator.sampleArrays(targetValues, bean.curFrameIndexes, currentTimeUs, targetKeyFrames, 0);
            toCenteredCoords(targetValues);
        }

        List<KeyFrameArrayBean> positionKeyFrames = bean.getPosition();
        if (positionKeyFrames != null && positionKeyFrames.size() > 1) {
            KeyFrameInterpolator.sampleArrays(positionValues, bean.curFrameIndexes, currentTimeUs, positionKeyFrames, 1);
            toCenteredCoords(positionValues);
        }
    }
}
