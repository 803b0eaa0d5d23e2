/*
 * Builds a layer's model matrix from position, Euler rotation, scale and an optional anchor.
 * Fields are set directly or through setPositionFromScreen, and then updateModelMatrix writes
 * modelMatrix.
 */
package app.template;

import android.opengl.Matrix;

import app.speed.update.ClipSpeedUpdater;

public final class LayerTransform {

    public float anchorX;
    public float anchorY;
    public float anchorZ;

    public float posX;
    public float posY;
    public float posZ;

    public float rotX;
    public float rotY;
    public float rotZ;

    public float scaleX = 1.0f;
    public float scaleY = 1.0f;
    public float scaleZ = 1.0f;

    /**
     * The anchor values are applied, as a negative translation on scaleMatrix, only when this is
     * true.
     */
    public boolean anchored;
    /**
     * These are optional extra Euler angles added to rotX, rotY and rotZ; null adds none.
     */
    public float[] offset;

    public final float[] modelMatrix = new float[16];
    public final float[] scaleMatrix = new float[16];
    private final float[] tempMatrix = new float[16];

    public void setPositionFromScreen(float[] screenPos, int screenWidth, int screenHeight) {
        // Arrays shorter than three leave the position unchanged.
        if (screenPos.length < 3) {
            return;
        }
        posX = screenPos[0] - screenWidth / 2.0f;
        posY = screenHeight / 2.0f - screenPos[1];
        posZ = -screenPos[2];
    }

    public void updateModelMatrix() {
        Matrix.setIdentityM(scaleMatrix, 0);
        Matrix.scaleM(scaleMatrix, 0, scaleX, scaleY, scaleZ);

        if (anchored) {
            ClipSpeedUpdater.translate(scaleMatrix, -anchorX, -anchorY, -anchorZ);
        }

        if (offset == null) {
            ClipSpeedUpdater.setRotateEuler(modelMatrix, rotX, rotY, rotZ);
        } else {
            ClipSpeedUpdater.setRotateEuler(modelMatrix, rotX + offset[0], rotY + offset[1], rotZ + offset[2]);
        }

        final float[] matrix = modelMatrix;
        final float x = posX;
        final float y = posY;
        final float z = posZ;

        // Applies the translation on the left of the rotation.
        for (int i = 0; i < 4; i++) {
            final int index = i * 4;
            final float translateScale = matrix[index + 3];
            matrix[index + 0] += translateScale * x;
            matrix[index + 1] += translateScale * y;
            matrix[index + 2] += translateScale * z;
        }

        // A separate output array is used because multiplyMM gives undefined results when the
        // output overlaps an input.
        Matrix.multiplyMM(tempMatrix, 0, matrix, 0, scaleMatrix, 0);
        System.arraycopy(tempMatrix, 0, matrix, 0, 16);

    }

    @Override
    public String toString() {
        return "anchor: " + anchorX + " " + anchorY + " " + anchorZ +
                "  pos: " + posX + " " + posY + " " + posZ +
                "  scale: " + scaleX + " " + scaleY + " " + scaleZ +
                "  rotate: " + rotX + " " + rotY + " " + rotZ;

    }
}
