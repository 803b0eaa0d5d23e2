package geometry;

import android.graphics.Matrix;

/**
 * Where a clip shows on the canvas: a rectangle at x, y (top left) of width x height, rotated by
 * rotation degrees about its anchor (a fraction of the size, the centre by default). w, h and r
 * are the same size and rotation as written by the project files: update() takes them over,
 * refresh() writes the others back to them. points holds the four rotated corners.
 */
public class VisibilityArea {
    public float x;
    public float y;
    public float width;
    public float height;
    public float rotation;
    public float skewX;
    public float w;
    public float h;
    public float r;
    public float anchorX = 0.5f;
    public float anchorY = 0.5f;
    public float left;
    public float top;
    public float bottom;
    public float viewWidth;
    public float viewHeight;
    public final float[] points = new float[8];

    public VisibilityArea() {
    }

    /** A copy of src's placement (position, size, rotation and anchor). */
    public VisibilityArea(VisibilityArea src) {
        x = src.x;
        y = src.y;
        w = src.w;
        h = src.h;
        r = src.r;
        anchorX = src.anchorX;
        anchorY = src.anchorY;
        update();
    }

    /** Takes over w, h and r, then recomputes the corners. */
    public void update() {
        width = w;
        height = h;
        rotation = r;
        computePoints();
    }

    /** Writes width, height and rotation to w, h and r, then recomputes the corners. */
    public void refresh() {
        w = width;
        h = height;
        r = rotation;
        computePoints();
    }

    /** Moves the rectangle to left, top. */
    public void updateBounds() {
        x = left;
        y = top;
        refresh();
    }

    public void reset() {
        x = 0f;
        y = 0f;
        rotation = 0f;
        skewX = 0f;
        anchorX = 0.5f;
        anchorY = 0.5f;
        refresh();
    }

    public void setSize(float width, float height) {
        this.width = width;
        this.height = height;
        refresh();
    }

    /** Scales size and position about the point px, py. */
    public void scale(float sx, float sy, float px, float py) {
        x = px + (x - px) * sx;
        y = py + (y - py) * sy;
        width *= sx;
        height *= sy;
        refresh();
    }

    public void scaleTo(float sx, float sy, float px, float py) {
        scale(sx, sy, px, py);
    }

    public void setCenter(float cx, float cy) {
        x = cx - width / 2f;
        y = cy - height / 2f;
        refresh();
    }

    public void setViewSize(float viewWidth, float viewHeight) {
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
    }

    public void setCanvasSize(float viewWidth, float viewHeight) {
        setViewSize(viewWidth, viewHeight);
    }

    /**
     * Fits a rectangle of the given aspect (width / height) into a boxWidth x boxHeight box and
     * centres it on the view.
     */
    public void setCenter(float boxWidth, float boxHeight, float aspect) {
        if (boxWidth / boxHeight > aspect) {
            width = boxHeight * aspect;
            height = boxHeight;
        } else {
            width = boxWidth;
            height = boxWidth / aspect;
        }
        rotation = 0f;
        setCenter(viewWidth / 2f, viewHeight / 2f);
    }

    /** Fits a rectangle of the given aspect into a canvasWidth x canvasHeight canvas, centred on it. */
    public void fitCenter(float canvasWidth, float canvasHeight, double aspect) {
        setViewSize(canvasWidth, canvasHeight);
        setCenter(canvasWidth, canvasHeight, (float) aspect);
    }

    public void setFocus(float boxWidth, float boxHeight, float aspect) {
        setCenter(boxWidth, boxHeight, aspect);
    }

    public float cx() {
        return x + width / 2f;
    }

    public float cy() {
        return y + height / 2f;
    }

    public float centerX() {
        return cx();
    }

    public float centerY() {
        return cy();
    }

    public float getPivotX() {
        return x + width * anchorX;
    }

    public float getPivotY() {
        return y + height * anchorY;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public float getArea() {
        return width * height;
    }

    public float area() {
        return getArea();
    }

    public float getSize() {
        return getArea();
    }

    private void computePoints() {
        points[0] = x;
        points[1] = y;
        points[2] = x + width;
        points[3] = y;
        points[4] = x + width;
        points[5] = y + height;
        points[6] = x;
        points[7] = y + height;
        Matrix m = new Matrix();
        m.setRotate(rotation, getPivotX(), getPivotY());
        m.mapPoints(points);
    }

    @Override
    public String toString() {
        return "VisibilityArea{x=" + x + ", y=" + y + ", width=" + width + ", height=" + height
                + ", rotation=" + rotation + ", skewX=" + skewX + '}';
    }
}
