/*
 * Holds a camera's eye, viewing direction and up vectors and turns them into an OpenGL view
 * matrix. Callers move the eye with applyView, edit direction and up, rebuild the basis and then
 * call updateMatrix.
 */
package app.template;

import app.anim.Vector3;
import app.speed.update.AppUtils;
import app.speed.update.ClipSpeedUpdater;

public final class CameraView {

    public final Vector3 eye;
    public final Vector3 direction;

    public final Vector3 up;
    public final Vector3 side;

    /**
     * upAxis holds direction × up, which is perpendicular to both; side holds up made
     * perpendicular to direction.
     */
    public final Vector3 upAxis;

    public final float[] viewMatrix;

    public CameraView() {
        eye = new Vector3(0.0f, 0.0f, 1600.0f);
        up = new Vector3(0.0f, 1.0f, 0.0f);
        direction = new Vector3();
        side = new Vector3();
        upAxis = new Vector3();
        viewMatrix = new float[16];

        // Angles of 0 and -90° give direction (cos(-90°), 0, sin(-90°)), which is (0, 0, -1) up to
        // float rounding, so the default camera at z = 1600 looks toward the origin.
        double angle1 = 0.0f * Math.PI / 180.0;
        double angle2 = -90.0f * Math.PI / 180.0;

        direction.values[0] = (float) (Math.cos(angle2) * Math.cos(angle1));
        direction.values[1] = (float) Math.sin(angle1);
        direction.values[2] = (float) (Math.sin(angle2) * Math.cos(angle1));
        AppUtils.normalizeVector(direction.values);

        upAxis.set(AppUtils.crossProduct(direction.values, up.values));
        AppUtils.normalizeVector(upAxis.values);
        side.set(AppUtils.crossProduct(upAxis.values, direction.values));
        AppUtils.normalizeVector(side.values);

        updateMatrix();
    }

    /**
     * This moves only the eye; direction is not recomputed, so a fixed target needs
     * setTargetOffset afterwards.
     */
    public void applyView(float[] newPosition) {
        eye.set(newPosition);
    }

    // Builds a look-at view matrix from the eye, the viewing direction and side as the up vector.
    public void updateMatrix() {
        float centerX = eye.values[0] + direction.values[0];
        float centerY = eye.values[1] + direction.values[1];
        float centerZ = eye.values[2] + direction.values[2];

        float eyeX = eye.values[0];
        float eyeY = eye.values[1];
        float eyeZ = eye.values[2];

        float upX = side.values[0];
        float upY = side.values[1];
        float upZ = side.values[2];

        float f0 = centerX - eyeX;
        float f1 = centerY - eyeY;
        float f2 = centerZ - eyeZ;

        // Direction must be non-zero, and side must not be parallel to it, or these reciprocals
        // become infinite.
        float rlf = 1.0f / (float) Math.sqrt(f0 * f0 + f1 * f1 + f2 * f2);
        f0 *= rlf;
        f1 *= rlf;
        f2 *= rlf;

        // The code computes s = f × side and then u = s × f, storing s, u and -f as the rotation's
        // rows in OpenGL's column-major layout.
        float sx = f1 * upZ - f2 * upY;
        float sy = f2 * upX - f0 * upZ;
        float sz = f0 * upY - f1 * upX;

        float rls = 1.0f / (float) Math.sqrt(sx * sx + sy * sy + sz * sz);
        sx *= rls;
        sy *= rls;
        sz *= rls;

        float ux = sy * f2 - sz * f1;
        float uy = sz * f0 - sx * f2;
        float uz = sx * f1 - sy * f0;

        viewMatrix[0] = sx;
        viewMatrix[1] = ux;
        viewMatrix[2] = -f0;
        viewMatrix[3] = 0.0f;

        viewMatrix[4] = sy;
        viewMatrix[5] = uy;
        viewMatrix[6] = -f1;
        viewMatrix[7] = 0.0f;

        viewMatrix[8] = sz;
        viewMatrix[9] = uz;
        viewMatrix[10] = -f2;
        viewMatrix[11] = 0.0f;

        viewMatrix[12] = 0.0f;
        viewMatrix[13] = 0.0f;
        viewMatrix[14] = 0.0f;
        viewMatrix[15] = 1.0f;

        // Offsetting by the negated eye expresses points relative to the camera.
        ClipSpeedUpdater.translate(viewMatrix, -eyeX, -eyeY, -eyeZ);
    }

}
