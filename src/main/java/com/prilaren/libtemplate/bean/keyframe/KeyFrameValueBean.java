package com.prilaren.libtemplate.bean.keyframe;

/**
 * A key frame whose value is one number, such as an opacity or an angle.
 */
public class KeyFrameValueBean extends KeyFrameBean {
    private float value;

    public float getValue() {
        return this.value;
    }

    public void setValue(float value) {
        this.value = value;
    }
}
