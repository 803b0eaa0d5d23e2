/*
 * Holds three floats in a fixed array, zeroed by the no-argument constructor.
 */
package app.anim;

import java.util.Arrays;

public final class Vector3 {
    public final float[] values;

    public Vector3(float x, float y, float z) {
        values = new float[]{x, y, z};
    }

    public Vector3() {
        values = new float[3];
    }

    /**
     * Copies the first three entries of result; a shorter array throws
     * ArrayIndexOutOfBoundsException.
     */
    public final void set(float[] result) {
        float[] tv = values;
        tv[0] = result[0];
        tv[1] = result[1];
        tv[2] = result[2];
    }

    @Override
    public String toString() {
        return "Vector3{" +
                "vec3=" + Arrays.toString(values) +
                '}';
    }
}
