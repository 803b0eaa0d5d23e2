package com.prilaren.libtemplate.bean.keyframe;

/**
 * A key frame whose value is a vector, such as a position or an anchor.
 */
public class KeyFrameArrayBean extends KeyFrameBean {
    private float[] value;

    public float[] getValue() {
        return this.value;
    }

    public void setValue(float[] value) {
        this.value = value;
    }
}
