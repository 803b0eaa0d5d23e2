/*
 * Holds a projection matrix and rebuilds it lazily: callers change fields and set dirty, and
 * updateProjection recomputes only when dirty is set.
 */
package app.template;

import android.opengl.Matrix;

public final class Projection {

    public int width;
    public int height;

    public float near;
    public float far;

    public float scale;

    public final float[] matrix;

    public boolean dirty;
    public boolean ortho;

    public Projection(int width, int height) {
        this.width = width;
        this.height = height;
        this.near = 1.0f;
        this.far = 5000.0f;
        this.scale = 1600.0f;

        this.matrix = new float[16];

        this.dirty = true;
        this.ortho = false;

        updateProjection();
    }

    public void updateProjection() {
        if (!dirty) {
            return;
        }

        if (ortho) {
            // The orthographic box always spans depth 1 to 5000, ignoring the near and far fields.
            Matrix.orthoM(matrix, 0, -width / 2.0f, width / 2.0f, -height / 2.0f, height / 2.0f, 1.0f, 5000.0f);

        } else {
            // Perspective matrix with tan(fovY / 2) = height / (2 * scale).
            final float right = (float) height / (2.0f * scale);
            final float aspectRatio = 1.0f * width / height;

            final float near = this.near;
            final float far = this.far;

            // When scale equals the default eye distance of 1600, the canvas fits exactly: with
            // height 1600, right is 0.5, so at z = 0 the visible half-height is 1600 × 0.5 = 800.
            matrix[0] = 1.0f / right / aspectRatio;
            matrix[1] = 0.0f;
            matrix[2] = 0.0f;
            matrix[3] = 0.0f;

            matrix[4] = 0.0f;
            matrix[5] = 1.0f / right;
            matrix[6] = 0.0f;
            matrix[7] = 0.0f;

            matrix[8] = 0.0f;
            matrix[9] = 0.0f;
            matrix[10] = -(far + near) / (far - near);
            matrix[11] = -1.0f;

            matrix[12] = 0.0f;
            matrix[13] = 0.0f;
            matrix[14] = -(2.0f * far * near) / (far - near);
            matrix[15] = 0.0f;

        }

        dirty = false;
    }
}
