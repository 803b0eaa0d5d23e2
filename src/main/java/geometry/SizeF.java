package geometry;

/**
 * A width and height in fractional pixels.
 */
public class SizeF {
    public float width;
    public float height;

    public SizeF() {
    }

    public SizeF(float width, float height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return "SizeF{" + width + "x" + height + '}';
    }
}
