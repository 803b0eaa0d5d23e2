/*
 * Keeps four 2D texture coordinates in a direct buffer for a GL vertex attribute. createDefault
 * gives the unit square in the same corner order as FullQuad. setTransform instead derives the
 * coordinates from a destination rectangle in canvas pixels: it rotates the rectangle, flips it
 * vertically and normalises it by the canvas size.
 */
package app.render.quad;

import android.graphics.Matrix;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import app.gl2.BufferSpec;

public final class TexQuad extends BufferSpec {
    public final float[] coords = new float[8];
    public final FloatBuffer buffer;
    public final Matrix matrix;

    public TexQuad() {
        int length = this.coords.length * 4;
        this.buffer = ByteBuffer.allocateDirect(length).order(ByteOrder.nativeOrder()).asFloatBuffer();
        this.buffer.put(this.coords);
        this.buffer.position(0);
        this.matrix = new Matrix();
    }

    public static TexQuad createDefault() {
        TexQuad texQuad = new TexQuad();
        float[] curr = texQuad.coords;
        curr[0] = 0.0F;
        curr[1] = 0.0F;
        curr[2] = 0.0F;
        curr[3] = 1.0F;
        curr[4] = 1.0F;
        curr[5] = 0.0F;
        curr[6] = 1.0F;
        curr[7] = 1.0F;
        texQuad.buffer.put(curr).position(0);
        return texQuad;
    }

    public final void bindAttrib(int location) {
        this.buffer.position(0);
        // Each vertex has two floats, and a stride of 0 means they are tightly packed.
        GLES20.glVertexAttribPointer(location, 2, GLES20.GL_FLOAT, false, 0, this.buffer);
    }

    public final void setTransform(float canvasWidth, float canvasHeight, float destX, float destY,
                                   float destW, float destH, float degrees, float cx, float cy) {
        float[] curr = this.coords;
        // The corners are (x, y+h), (x, y), (x+w, y+h) and (x+w, y), which match the order of
        // createDefault.
        curr[0] = destX;
        curr[1] = destY + destH;
        curr[2] = destX;
        curr[3] = destY;
        curr[4] = destX + destW;
        curr[5] = curr[1];
        curr[6] = curr[4];
        curr[7] = destY;
        this.matrix.reset();
        this.matrix.setRotate(degrees, cx, cy);
        // Flipping about y = canvasHeight/2 maps y to canvasHeight - y. Example: canvas 100x200
        // and rect (0, 0, 50, 100) with no rotation give (0, 0.5), (0, 1), (0.5, 0.5) and (0.5, 1)
        // after the next scale.
        this.matrix.postScale(1.0F, -1.0F, 0.0F, canvasHeight / 2.0F);
        this.matrix.postScale(1.0F / canvasWidth, 1.0F / canvasHeight, 0.0F, 0.0F);
        // mapPoints transforms the array in place, so coords and then the buffer hold the final
        // values.
        this.matrix.mapPoints(this.coords);
        this.buffer.put(this.coords).position(0);
    }
}
