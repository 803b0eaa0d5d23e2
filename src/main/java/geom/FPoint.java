package geom;

/**
 * A size in whole pixels.
 */
public final class FPoint {
    public final int width;
    public final int height;

    public FPoint(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
