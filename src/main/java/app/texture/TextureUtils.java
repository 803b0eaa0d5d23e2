package app.texture;

/**
 * The texture helpers of VertexData, under the name that the texture tasks use.
 */
public final class TextureUtils extends VertexData {
    private TextureUtils() {
    }
}
