package com.prilaren.libtemplate.bean.effect;

/**
 * A layer's chroma key: the key colour (r, g, b, a), how strongly it is keyed out, and the shadow
 * kept.
 */
public class ChromaBean {

    private float[] color;
    private float intensity;
    private float shadow;

    public float[] getColor() {
        return color;
    }

    public float getIntensity() {
        return intensity;
    }

    public float getShadow() {
        return shadow;
    }

    public void setColor(float[] color) {
        this.color = color;
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    public void setShadow(float shadow) {
        this.shadow = shadow;
    }
}
