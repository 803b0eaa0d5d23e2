/*
 * Mutable pair of float x and y coordinates.
 */
package app.task3;

public final class Point2F {
    public float x;
    public float y;
    
    public Point2F(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
