/*
 * Holds a draw placement as eleven plain mutable floats: position, size, rotation with its pivot,
 * and a crop rectangle. set copies every field from another instance, so one object can be reused
 * for a new placement without allocating. equals compares all eleven fields with ==.
 */
package geometry;

import java.util.Objects;

/**
 * Where content is drawn: a rectangle at x, y of width x height, rotated by rotation degrees about
 * pivotX, pivotY; left, top, right and bottom hold a crop rectangle.
 */
public class Matrix4 {
    public float x;
    public float y;
    public float width;
    public float height;
    public float rotation;
    public float pivotX;
    public float pivotY;
    public float left;
    public float top;
    public float right;
    public float bottom;

    /**
     * Copies all eleven fields, including the crop rectangle, so nothing from the previous
     * placement survives.
     */
    public void set(Matrix4 other) {
        x = other.x;
        y = other.y;
        width = other.width;
        height = other.height;
        rotation = other.rotation;
        pivotX = other.pivotX;
        pivotY = other.pivotY;
        left = other.left;
        top = other.top;
        right = other.right;
        bottom = other.bottom;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Matrix4)) {
            return false;
        }
        Matrix4 m = (Matrix4) o;
        // Plain float ==, so a NaN in any field makes an instance unequal even to itself, while 0
        // and -0 count as equal.
        return x == m.x && y == m.y && width == m.width && height == m.height
                && rotation == m.rotation && pivotX == m.pivotX && pivotY == m.pivotY
                && left == m.left && top == m.top && right == m.right && bottom == m.bottom;
    }

    @Override
    public int hashCode() {
        return Objects.hash(x, y, width, height, rotation, pivotX, pivotY, left, top, right, bottom);
    }

    @Override
    public String toString() {
        // Prints only position, size, rotation and pivot; the crop fields are left out.
        return "Matrix4{x=" + x + ", y=" + y + ", width=" + width + ", height=" + height
                + ", rotation=" + rotation + ", pivot=" + pivotX + "," + pivotY + '}';
    }
}
