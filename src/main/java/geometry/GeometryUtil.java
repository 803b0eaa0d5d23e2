package geometry;

import android.graphics.Rect;

import geom.Size;

import java.util.Random;

/**
 * Geometry and number helpers: fitting an aspect ratio into a box, clamping, distances,
 * interpolation and float comparison within a small tolerance.
 */
public final class GeometryUtil {
    public static final GeometryUtil INSTANCE = new GeometryUtil();

    public static final FloatRange FLOAT_RANGE = new FloatRange();
    public static final FloatRange floats = FLOAT_RANGE;
    public static final FloatRange floatCmp = FLOAT_RANGE;
    public static final FloatRange floatCompare = FLOAT_RANGE;
    public static final FloatRange floatComparator = FLOAT_RANGE;

    public static final TimeCompare timeHelper = new TimeCompare();
    public static final TimeCompare timeComparator = timeHelper;
    public static final TimeCompare frameMatcher = timeHelper;

    /**
     * Places the largest rect of the given aspect ratio (width / height) centred in a box of
     * width x height, writing it to out.
     */
    public static final class AspectFit {
        public static void fit(Rect out, float width, float height, double aspect) {
            float w = width;
            float h = (float) (w / aspect);
            if (h > height) {
                h = height;
                w = (float) (h * aspect);
            }
            int left = (int) ((width - w) / 2.0f);
            int top = (int) ((height - h) / 2.0f);
            out.set(left, top, left + (int) w, top + (int) h);
        }

        public static void fitCenter(Rect out, float width, float height, double aspect) {
            fit(out, width, height, aspect);
        }

        public static void fitInside(Rect out, float width, float height, double aspect) {
            fit(out, width, height, aspect);
        }

        public static void fitRect(Rect out, float width, float height, double aspect) {
            fit(out, width, height, aspect);
        }
    }

    public static final class Fit {
        public static void fitCenter(Rect out, float width, float height, double aspect) {
            AspectFit.fit(out, width, height, aspect);
        }
    }

    public static final class RectFit {
        public static void fitCenter(Rect out, float width, float height, double aspect) {
            AspectFit.fit(out, width, height, aspect);
        }
    }

    public void fitCenter(Rect out, float width, float height, double aspect) {
        AspectFit.fit(out, width, height, aspect);
    }

    /** A size that can't be fitted: NaN, infinite, or not above 0. */
    public boolean isInvalid(float value) {
        return Float.isNaN(value) || Float.isInfinite(value) || value <= 0f;
    }

    /** Float equality within 1e-6. */
    public static final class FloatRange {
        public static final FloatRange DEFAULT = new FloatRange();

        public static boolean isEqual(float a, float b) {
            return Math.abs(a - b) < 1.0E-6f;
        }

        public static boolean isClose(float a, float b) {
            return isEqual(a, b);
        }

        public static boolean approxEquals(float a, float b) {
            return isEqual(a, b);
        }

        public static boolean equal(float a, float b) {
            return isEqual(a, b);
        }
    }

    /** Timestamps in the same unit. */
    public static final class TimeCompare {
        public static boolean isSameTime(long a, long b) {
            return a == b;
        }

        public static boolean matches(long a, long b) {
            return a == b;
        }

        /** True once time has reached target. */
        public static boolean isReached(long time, long target) {
            return time >= target;
        }
    }

    public static final class RandomHolder {
        public static final Random random = new Random();
    }

    public static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    public static long clamp(long value, long min, long max) {
        return Math.max(min, Math.min(max, value));
    }

    public static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    /** start + (end - start) * t. */
    public static float lerp(float t, float start, float end) {
        return start + (end - start) * t;
    }

    /** Where value lies between start and end, 0 at start and 1 at end. */
    public static float inverseLerp(float value, float start, float end) {
        return (value - start) / (end - start);
    }

    public static float normalize(double value, float start, float end) {
        return inverseLerp((float) value, start, end);
    }

    public static double rangeFraction(double value, double start, double end) {
        return (value - start) / (end - start);
    }

    /** Scales w x h down, keeping its shape, until its longer side is at most maxSide. */
    public static void fitInto(float[] out, float maxSide, float w, float h) {
        float scale = Math.min(1.0f, maxSide / Math.max(w, h));
        out[0] = w * scale;
        out[1] = h * scale;
    }

    /** The width and height of the given area and aspect ratio, written to out. */
    public static void sizeForArea(float[] out, int area, float aspect) {
        out[0] = (float) Math.sqrt(area * aspect);
        out[1] = (float) Math.sqrt(area / aspect);
    }

    /** Like sizeForArea: the width and height of area at the aspect ratio, into out[0] and out[1]. */
    public static void scalePoints(float[] out, float area, double aspect) {
        out[0] = (float) Math.sqrt(area * aspect);
        out[1] = (float) Math.sqrt(area / aspect);
    }

    /** The size with about area pixels at the aspect ratio. */
    public static Size fitSize(int area, double aspect) {
        return new Size((int) Math.sqrt(area * aspect), (int) Math.sqrt(area / aspect));
    }

    /** Like fitSize, into out. */
    public static void fitSize(SizeF out, int area, double aspect) {
        out.width = (float) Math.sqrt(area * aspect);
        out.height = (float) Math.sqrt(area / aspect);
    }

    public static Size bestSize(int area, double aspect) {
        return fitSize(area, aspect);
    }

    /** width wide, and as high as the aspect ratio makes it. */
    public static Size getSize(int width, double aspect) {
        return new Size(width, (int) Math.round(width / aspect));
    }
    /** The fractional size with the given area at the aspect ratio. */
    public static SizeF fitSize(float area, float aspect) {
        return new SizeF((float) Math.sqrt(area * aspect), (float) Math.sqrt(area / aspect));
    }

    public static SizeF computeSize(float area, float aspect) {
        return fitSize(area, aspect);
    }

    public static SizeF sizeForArea(float area, float aspect) {
        return fitSize(area, aspect);
    }
}
