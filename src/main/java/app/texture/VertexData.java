/*
 * Built once at class load, and every alias field points at one of three shared objects, never a
 * copy: five matrix names share one float[16], six position names share one FloatBuffer and seven
 * texture-coordinate names share another. Changing a matrix entry, or moving a buffer's position
 * through any one name, changes it for every user of every alias. The texture helpers issue GL
 * calls, so they need a current GL context on the calling thread; the crop helpers are plain
 * arithmetic.
 */
package app.texture;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;

import gl.GlUtil;

/**
 * The full-screen quad (two floats a vertex, as a triangle strip), the identity matrix, buffer
 * and texture helpers, and the crop of one aspect ratio to fill another.
 */
public class VertexData {

    /**
     * Corners in strip order: bottom-left, bottom-right, top-left, top-right, so four vertices
     * draw two triangles. The texture coordinates on the next line match them corner for corner,
     * with (0,0) at bottom-left.
     */
    public static final float[] defaultCoords = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    public static final float[] defaultTexCoords = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

    /**
     * Allocated as 16 zeros. It only becomes the identity in the static block below, which runs
     * after these field initializers in textual order.
     */
    public static final float[] defaultMatrix = new float[16];
    public static final float[] IDENTITY_MATRIX = defaultMatrix;
    public static final float[] DEFAULT_MATRIX = defaultMatrix;
    public static final float[] MATRIX = defaultMatrix;
    public static final float[] identityMatrix = defaultMatrix;

    /**
     * The eight values are put into a direct buffer at class load. Reading it advances the
     * position of this one buffer, so the same position is seen through every alias below.
     */
    public static final FloatBuffer vertexBuffer = createFloatBuffer(defaultCoords);
    public static final FloatBuffer positionBuffer = vertexBuffer;
    public static final FloatBuffer vertexCoords = vertexBuffer;
    public static final FloatBuffer VERTEX_BUFFER = vertexBuffer;
    public static final FloatBuffer POSITIONS = vertexBuffer;
    public static final FloatBuffer positionCoords = vertexBuffer;

    public static final FloatBuffer texCoordBuffer = createFloatBuffer(defaultTexCoords);
    public static final FloatBuffer textureBuffer = texCoordBuffer;
    public static final FloatBuffer textureCoords = texCoordBuffer;
    public static final FloatBuffer TEXTURE_BUFFER = texCoordBuffer;
    public static final FloatBuffer TEX_COORD_BUFFER = texCoordBuffer;
    public static final FloatBuffer TEX_COORDS = texCoordBuffer;
    public static final FloatBuffer matrixTexCoordBuffer = texCoordBuffer;

    /** Two triangles of a quad whose corners run around its edge. */
    public static final ShortBuffer indexBuffer = createShortBuffer(new short[]{0, 1, 2, 0, 2, 3});

    static {
        Matrix.setIdentityM(defaultMatrix, 0);
    }

    protected VertexData() {
    }

    public static int createProgram(String vertexSource, String fragmentSource) {
        return GlUtil.createProgram(vertexSource, fragmentSource);
    }

    /** A new external (OES) texture, as a SurfaceTexture of a decoder draws into. */
    public static int createTexture() {
        return GlUtil.createOesTexture();
    }

    public static int createTextureId() {
        return createTexture();
    }

    public static int nextTextureId() {
        return createTexture();
    }

    public static int generateTexture() {
        return createTexture();
    }

    /**
     * GL reads direct memory in native byte order. Each float takes 4 bytes, so the 8 quad
     * coordinates take 32 bytes.
     */
    public static FloatBuffer createFloatBuffer(float[] data) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(data.length * 4).order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        // put leaves the position at the end of the data. Rewinding to 0 makes the first reader
        // start at element 0.
        buffer.put(data).position(0);
        return buffer;
    }

    public static FloatBuffer toFloatBuffer(float[] data) {
        return createFloatBuffer(data);
    }

    public static IntBuffer createIntBuffer(int[] data) {
        IntBuffer buffer = ByteBuffer.allocateDirect(data.length * 4).order(ByteOrder.nativeOrder())
                .asIntBuffer();
        buffer.put(data).position(0);
        return buffer;
    }

    public static IntBuffer toIntBuffer(int[] data) {
        return createIntBuffer(data);
    }

    public static ShortBuffer createShortBuffer(short[] data) {
        ShortBuffer buffer = ByteBuffer.allocateDirect(data.length * 2).order(ByteOrder.nativeOrder())
                .asShortBuffer();
        buffer.put(data).position(0);
        return buffer;
    }

    /**
     * Passing -1 asks the two-argument form for a new texture.
     */
    public static int loadTexture(Bitmap bitmap) {
        return loadTexture(bitmap, -1);
    }

    /**
     * Uploads the bitmap into textureId, or into a new texture when textureId is -1 (or 0). Returns
     * the texture id, or -1 for a missing or recycled bitmap.
     */
    public static int loadTexture(Bitmap bitmap, int textureId) {
        if (bitmap == null || bitmap.isRecycled()) {
            return -1;
        }
        int[] ids = new int[1];
        // A new texture gets linear filtering and edge clamping. A reused id keeps whatever
        // parameters it already had and only gets new pixels.
        if (textureId == -1 || textureId == 0) {
            GLES20.glGenTextures(1, ids, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[0]);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        } else {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
            ids[0] = textureId;
        }
        // Binding 0 at the end means later texture calls do not act on this texture unless it is
        // bound again.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        return ids[0];
    }

    /**
     * Part of a source of aspect srcAspect (width / height) that fills a target of aspect
     * dstAspect, centred: {left, top, right, bottom} in 0..1.
     */
    public static float[] calcCropRegion(float srcAspect, float dstAspect) {
        // A zero or negative aspect gives the whole source, {0, 0, 1, 1}.
        if (srcAspect <= 0f || dstAspect <= 0f) {
            return new float[]{0f, 0f, 1f, 1f};
        }
        // The target is wider, so the full width is kept and the top and bottom are cut. Source 1
        // and target 2 give h = 0.5, so the result is {0, 0.25, 1, 0.75}.
        if (dstAspect > srcAspect) {
            float h = srcAspect / dstAspect;
            return new float[]{0f, (1f - h) / 2f, 1f, (1f + h) / 2f};
        }
        // The target is narrower or equal, so the full height is kept and the sides are cut.
        // Source 16/9 and target 1 give w = 0.5625, left 0.21875 and right 0.78125. Equal aspects
        // give w = 1, the whole source.
        float w = dstAspect / srcAspect;
        return new float[]{(1f - w) / 2f, 0f, (1f + w) / 2f, 1f};
    }

    public static float[] calcFillCrop(float srcAspect, float dstAspect) {
        return calcCropRegion(srcAspect, dstAspect);
    }
}
