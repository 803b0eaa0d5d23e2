package app.template;

import gl.template.Template3DFilter;

public abstract class EffectBase {

    public long startTime;
    public long endTime;

    /**
     * Stored as given, with width at index 0 and height at index 1.
     */
    public final int[] size;

    public EffectBase(int[] size) {
        this.size = size;
    }

    public abstract void updateTime(long timeUs);

    public abstract void render(Template3DFilter filter);

    // Converts screen coordinates into coordinates centred on the canvas with y pointing up.
    public final void toCenteredCoords(float[] value) {
        value[0] = value[0] - size[0] / 2.0f;
        value[1] = size[1] / 2.0f - value[1];
        value[2] = -value[2];
    }

}
