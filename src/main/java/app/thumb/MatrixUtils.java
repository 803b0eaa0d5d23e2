/*
 * Compares two matrices applied to the same width-by-height box and reports the scale, rotation
 * and translation that take the first result to the second. Both matrices map three box points,
 * top-left, centre and top-right, and the results are compared pairwise.
 */
package app.thumb;

import android.graphics.Matrix;
import android.graphics.PointF;

public final class MatrixUtils {
    /**
     * Null matrices give the identity result: scale 1, no rotation, no shift.
     */
    public static TransformResult computeTransform(Matrix from, Matrix to, float width, float height) {
        TransformResult result = new TransformResult();
        if (from == null || to == null) {
            return result;
        }
        float[] ptsFrom = new float[9];
        float[] ptsTo = new float[9];
        from.getValues(ptsFrom);
        to.getValues(ptsTo);
        float[] p1Src = new float[]{0, 0};
        float[] p2Src = new float[]{width / 2f, height / 2f};
        float[] p3Src = new float[]{width, 0};
        float[] p1Dst = new float[2];
        float[] p1Dst2 = new float[2];
        float[] p2Dst = new float[2];
        float[] p2Dst2 = new float[2];
        float[] p3Dst = new float[2];
        float[] p3Dst2 = new float[2];
        from.mapPoints(p1Dst, p1Src);
        to.mapPoints(p1Dst2, p1Src);
        from.mapPoints(p2Dst, p2Src);
        to.mapPoints(p2Dst2, p2Src);
        from.mapPoints(p3Dst, p3Src);
        to.mapPoints(p3Dst2, p3Src);
        // scale
        distance(new PointF(p1Src[0], p1Src[1]), new PointF(p3Src[0], p3Src[1]));
        double d1 = distance(new PointF(p1Dst[0], p1Dst[1]), new PointF(p3Dst[0], p3Dst[1]));
        double d2 = distance(new PointF(p1Dst2[0], p1Dst2[1]), new PointF(p3Dst2[0], p3Dst2[1]));
        // Ratio of the mapped top-edge lengths; identity versus a scale of 2 on a 100 wide box
        // gives 200 / 100 = 2. A zero width makes both lengths 0 and the ratio NaN.
        result.scale = d2 / d1;
        // rotation
        float vx1 = p3Dst[0] - p1Dst[0];
        float vy1 = p3Dst[1] - p1Dst[1];
        float vx2 = p3Dst2[0] - p1Dst2[0];
        float vy2 = p3Dst2[1] - p1Dst2[1];
        double a1 = angleOf(vx1, vy1);
        double a2 = angleOf(vx2, vy2);
        // Radians, not wrapped, so the difference can fall outside -π..π.
        result.rotation = a2 - a1;
        // translate
        result.translateX = p2Dst2[0] - p2Dst[0];
        // Translation is the shift of the mapped centre: in the example above with height 50,
        // centre (50, 25) goes to (100, 50), giving 50 and 25.
        result.translateY = p2Dst2[1] - p2Dst[1];
        return result;
    }

    /**
     * Angle of the vector in radians over [-π/2, 3π/2), unlike atan2: x < 0 adds π, so (-1, -1)
     * gives 5π/4; x = 0 gives π/2, or -π/2 when y is negative, so (0, 0) gives π/2.
     */
    public static double angleOf(float x, float y) {
        if (x > 0) {
            return Math.atan(y / x);
        } else if (x < 0) {
            return Math.PI + (y >= 0 ? Math.atan(y / x) : Math.atan(y / x));
        } else {
            return y >= 0 ? Math.PI / 2f : -Math.PI / 2f;
        }
    }

    public static double distance(PointF p1, PointF p2) {
        float dx = p1.x - p2.x;
        float dy = p1.y - p2.y;
        return Math.sqrt(dx * dx + dy * dy);
    }

    public static final class TransformResult {
        public double scale = 1;
        /**
         * 弧度
         */
        public double rotation = 0;
        public double translateX = 0;
        public double translateY = 0;

        public TransformResult() {
            new Matrix();
            new Matrix();
        }
    }


    /**
     * Holder for a start and end matrix with an integer size; each instance starts with two
     * identity matrices.
     */
    public static final class MatrixPair {
        public Matrix startMatrix = new Matrix();
        public Matrix endMatrix = new Matrix();
        public int width;
        public int height;
    }
}
