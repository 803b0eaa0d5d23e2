/*
 * Holds four vertices of a full-screen quad as x, y, z, w clip coordinates, copied into a direct
 * native-order float buffer that GL can read. The constructor uploads zeros, and fill() writes the
 * corners and copies them in again.
 */
package app.render.quad;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import app.gl2.BufferSpec;

public final class FullQuad extends BufferSpec {
    public final float[] vertices = new float[16];
    public final int vertexCount = vertices.length / stride;
    public final FloatBuffer buffer;

    public FullQuad() {
        // Each float takes 4 bytes, so the 16 floats need 64 bytes.
        int length = this.vertices.length * 4;
        this.buffer = ByteBuffer.allocateDirect(length).order(ByteOrder.nativeOrder()).asFloatBuffer();
        this.buffer.put(this.vertices);
        this.buffer.position(0);
    }

    public final FullQuad fill() {
        float[] curr = this.vertices;
        // The corners run bottom-left, top-left, bottom-right, top-right, the order a triangle
        // strip needs.
        curr[0] = -1.0F;
        curr[1] = -1.0F;
        curr[2] = 0.0F;
        curr[3] = 1.0F;
        curr[4] = -1.0F;
        curr[5] = 1.0F;
        curr[6] = 0.0F;
        curr[7] = 1.0F;
        curr[8] = 1.0F;
        curr[9] = -1.0F;
        curr[10] = 0.0F;
        curr[11] = 1.0F;
        curr[12] = 1.0F;
        curr[13] = 1.0F;
        curr[14] = 0.0F;
        curr[15] = 1.0F;
        // Rewinding to 0 after the put lets consumers read the buffer from its start.
        this.buffer.put(curr).position(0);
        return this;
    }
}
