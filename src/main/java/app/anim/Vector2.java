/*
 * Holds a pair of floats in a fixed array, zeroed by the no-argument constructor.
 */
package app.anim;

import java.util.Arrays;

public final class Vector2 {
    public final float[] vec2;

    public Vector2(float u, float v) {
        vec2 = new float[]{u, v};
    }

    public Vector2() {
        vec2 = new float[2];
    }

    @Override
    public String toString() {
        return "Vector2{" +
                "vec2=" + Arrays.toString(vec2) +
                '}';
    }
}
