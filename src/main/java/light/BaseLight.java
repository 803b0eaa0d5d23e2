/*
 * Base for scene lights: keeps the LightBean and copies its start and end times into the effect's
 * timing fields.
 */
package light;

import com.prilaren.libtemplate.bean.scene.LightBean;

import app.template.EffectBase;

public abstract class BaseLight extends EffectBase {
    public final LightBean bean;

    public BaseLight(LightBean bean, int[] curFrameIndexes) {
        super(curFrameIndexes);
        this.bean = bean;
        startTime = bean.getStartTime();
        endTime = bean.getEndTime();
    }
}
