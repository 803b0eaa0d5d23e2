/*
 * Keeps a 4x4 float matrix in mat, in the column-major layout android.opengl.Matrix uses. After
 * every change it mirrors mat into a direct native-order FloatBuffer of 64 bytes (16 floats) and
 * rewinds the buffer to 0, so the buffer can be handed to GL as is. translate, scaleAround and
 * rotateAround multiply on the right of the current matrix, while multiply puts its argument on
 * the left. Mutators return this so calls can be chained.
 */
package app.gl2;

import android.graphics.SurfaceTexture;
import android.opengl.Matrix;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Arrays;

public final class GLMatrix {
    public static final float[][] pool = new float[4][16];
    public final float[] tmp = new float[16];
    public final float[] mat = new float[16];
    public final FloatBuffer buffer;

    public GLMatrix() {
        Matrix.setIdentityM(mat, 0);
        buffer = ByteBuffer
                .allocateDirect(64)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        ((Buffer) buffer.put(mat)).position(0);
    }


    public void flipHorizontal() {
        Matrix.scaleM(mat, 0, -1f, 1f, 1f);
        ((Buffer) buffer.put(mat)).position(0);
    }

    public void flipVertical() {
        Matrix.scaleM(mat, 0, 1f, -1f, 1f);
        ((Buffer) buffer.put(mat)).position(0);
    }

    public GLMatrix identity() {
        Matrix.setIdentityM(mat, 0);
        ((Buffer) buffer.put(mat)).position(0);
        return this;
    }

    public GLMatrix set(GLMatrix other) {
        System.arraycopy(other.mat, 0, mat, 0, 16);
        ((Buffer) buffer.put(mat)).position(0);
        return this;
    }

    public GLMatrix translate(float x, float y) {
        Matrix.translateM(mat, 0, x, y, 0f);
        ((Buffer) buffer.put(mat)).position(0);
        return this;
    }

    /**
     * Scales about (px, py) by translating, scaling and translating back; with sx = 2 and px = 1,
     * x = 3 maps to 1 + 2 * (3 - 1) = 5.
     */
    public GLMatrix scaleAround(float sx, float sy, float px, float py) {
        Matrix.translateM(mat, 0, px, py, 0f);
        Matrix.scaleM(mat, 0, sx, sy, 1f);
        Matrix.translateM(mat, 0, -px, -py, -0f);
        ((Buffer) buffer.put(mat)).position(0);
        return this;
    }

    public GLMatrix rotateAround(float px, float py, float degree) {
        Matrix.translateM(mat, 0, px, py, 0f);
        Matrix.rotateM(mat, 0, degree, 0f, 0f, 1f);
        Matrix.translateM(mat, 0, -px, -py, 0f);
        ((Buffer) buffer.put(mat)).position(0);
        return this;
    }

    /**
     * Copies mat into tmp first because multiplyMM must not write into one of its own inputs; the
     * result is l times the old mat.
     */
    public GLMatrix multiply(float[] l) {
        System.arraycopy(mat, 0, tmp, 0, 16);
        Matrix.multiplyMM(mat, 0, l, 0, tmp, 0);
        ((Buffer) buffer.put(mat)).position(0);
        return this;
    }

    public GLMatrix multiplyBy(GLMatrix rhs) {
        multiply(rhs.mat);
        return this;
    }


    /**
     * A null SurfaceTexture leaves the matrix unchanged.
     */
    public void setFromSurfaceTexture(SurfaceTexture surfaceTexture) {
        if (surfaceTexture == null) return;
        surfaceTexture.getTransformMatrix(mat);
        ((Buffer) buffer.put(mat)).position(0);
    }

    @Override
    public String toString() {
        return "GLMatrix{" +
                "mat=" + Arrays.toString(mat) +
                '}';
    }
}
