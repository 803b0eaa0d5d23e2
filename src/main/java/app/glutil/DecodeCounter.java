package app.glutil;

import app.texture.VertexData;

/**
 * The quad buffers, matrices and texture helpers of VertexData, under the name that the decoding
 * and program classes use.
 */
public final class DecodeCounter extends VertexData {
    private DecodeCounter() {
    }
}
