package glfilter;

/**
 * Texture coordinates of the full-screen quad (corners in VertexData order) for a rotation:
 * 1 none, 2 a quarter turn, 3 a half turn, 4 three quarters; flip mirrors them vertically.
 */
public final class TextureRotations {
    public static final float[] NONE = {0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f};
    public static final float[] ROTATED_90 = {1f, 1f, 1f, 0f, 0f, 1f, 0f, 0f};
    public static final float[] ROTATED_180 = {1f, 0f, 0f, 0f, 1f, 1f, 0f, 1f};
    public static final float[] ROTATED_270 = {0f, 0f, 0f, 1f, 1f, 0f, 1f, 1f};

    private TextureRotations() {
    }

    public static float[] getRotation(int rotation, boolean flip) {
        float[] coords;
        switch (rotation) {
            case 2:
                coords = ROTATED_90;
                break;
            case 3:
                coords = ROTATED_180;
                break;
            case 4:
                coords = ROTATED_270;
                break;
            default:
                coords = NONE;
                break;
        }
        coords = coords.clone();
        if (flip) {
            for (int i = 1; i < coords.length; i += 2) {
                coords[i] = 1f - coords[i];
            }
        }
        return coords;
    }
}
