/*
 * Models a speed curve whose control points carry a position in x and a normalized speed in y,
 * with 0.5 meaning 1x. buildCurves samples a cubic Bezier between each pair of neighbouring points
 * and sums the time each segment takes. interpolateSpeed converts a normalized height to a real
 * speed through remapValue, and integrate applies the trapezoid rule to the inverse speed.
 */
package app.solrinix;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import geometry.GeometryUtil;

public final class SpeedCurve {
    public static final long MILLIS_TO_MICROS = TimeUnit.MILLISECONDS.toMicros(1L);
    public ArrayList<PointF> points = new ArrayList<>();
    public ArrayList<List<PointF>> curves = new ArrayList();
    /**
     * Entry j is the summed time between points j and j+1.
     */
    public ArrayList<Float> integrals = new ArrayList();

    // Builds a cubic Bezier segment between each pair of points and stores the time integral of each segment.
    public final void buildCurves(List<PointF> controlPoints) {
        // A null list leaves the previous points, curves and integrals untouched.
        if (controlPoints == null) {
            return;
        }
        points.clear();
        points.addAll(controlPoints);
        curves.clear();
        int i = 0;
        // Fewer than two points produce no curves and an empty integrals list.
        while (i < points.size() - 1) {
            LinkedList<PointF> curve = new LinkedList<>();
            curve.add(points.get(i));
            PointF start = points.get(i);
            i++;
            PointF end = points.get(i);
            // Both control points sit halfway along x, one at each end's height.
            PointF controlA = new PointF((end.x - start.x) / 2.0f + start.x, start.y);
            PointF controlB = new PointF((end.x - start.x) / 2.0f + start.x, end.y);
            // Each segment holds 101 points: the start, 99 samples at t = 0.01 to 0.99, and the
            // end.
            for (int step = 1; step < 100; step++) {
                curve.add(bezierPoint(step * 1.0f / 100.0f, start, controlA, controlB, end));
            }
            curve.add(end);
            curves.add(curve);
        }
        integrals.clear();
        int size = curves.size();
        for (int j = 0; j < size; j++) {
            PointF start = points.get(j);
            PointF end = points.get(j + 1);
            List<PointF> curve = curves.get(j);
            float total = 0.0f;
            for (int k = 0; k < curve.size() - 1; k++) {
                total += integrate(start.y, end.y, curve.get(k), curve.get(k + 1));
            }
            integrals.add(Float.valueOf(total));
        }
    }

    public static float normalizeSpeed(double speed) {
        if (speed > 1.0d) {
            // Above 1x the result is 0.5 plus half the rangeFraction over [1, 10]; below 1x it is
            // half the rangeFraction over [0.1, 1]; exactly 1 gives 0.5.
            return 0.5f + ((((float) GeometryUtil.rangeFraction(speed, 1.0f, 10.0f)) * 1.0f) / 2.0f);
        }
        if (speed < 1.0d) {
            return (((float) GeometryUtil.rangeFraction(speed, 0.1f, 1.0f)) * 1.0f) / 2.0f;
        }
        return 0.5f;
    }

    public final float interpolateSpeed(float speedX, float speedY, float t) {
        float speedX1 = remapValue(speedX);
        float speedY1 = remapValue(speedY);
        // The endpoints are ordered with min and max, so a segment whose speed falls maps the same
        // way as one whose speed rises.
        float start = Math.min(speedX1, speedY1);
        float gamma = Math.max(speedX1, speedY1);
        float t2 = Math.min(speedX, speedY);
        float stepLength = Math.max(speedX, speedY);
        // When both normalized endpoints are equal, fraction 1 is used instead of dividing by a
        // zero range.
        return GeometryUtil.lerp(GeometryUtil.floatComparator.isEqual(t2, stepLength) ? 1.0f : GeometryUtil.inverseLerp(t, t2, stepLength), start, gamma);
    }

    public static PointF bezierPoint(float t, PointF start, PointF controlA, PointF controlB, PointF end) {
        // Cubic Bernstein form (1-t)^3 P0 + 3(1-t)^2 t P1 + 3(1-t) t^2 P2 + t^3 P3; at t = 0.5 the
        // weights are 0.125, 0.375, 0.375 and 0.125.
        float _t = 1.0f - t;
        float _t2 = t * t;
        float _t22 = _t * _t;
        float _t23 = _t22 * _t;
        float t2 = _t2 * t;
        PointF ret = new PointF();
        ret.x = start.x * _t23;
        ret.y = start.y * _t23;
        ret.x = ret.x + (1.0f * 3.0f * _t22 * t * controlA.x);
        ret.y = ret.y + (1.0f * 3.0f * _t22 * t * controlA.y);
        ret.x = ret.x + (1.0f * 3.0f * _t * _t2 * controlB.x);
        ret.y = ret.y + (1.0f * 3.0f * _t * _t2 * controlB.y);
        ret.x = ret.x + (t2 * end.x);
        ret.y = ret.y + (end.y * t2);
        return ret;
    }

    public final float integrate(float curveSpeedA, float curveSpeedB, PointF start, PointF end) {
        float xa = start.x;
        float ya = start.y;
        float xb = end.x;
        float yb = end.y;
        float speedA = interpolateSpeed(curveSpeedA, curveSpeedB, ya);
        float speedB = interpolateSpeed(curveSpeedA, curveSpeedB, yb);
        // Trapezoid rule on 1/speed: speeds 2 and 4 over dx 10 give (0.5 + 0.25) / 2 * 10 = 3.75.
        float time = (1.0f / speedA) + (1.0f / speedB);
        float dx = xb - xa;
        return (time / 2.0f) * dx;
    }

    // Maps [0, 0.5) onto [0.1, 1) and [0.5, 1] onto [1, 10].
    public static float remapValue(float v) {
        float start = 0.1f;
        float end = 0.9f;
        if (v >= 0.5f) {
            start = 1.0f;
            end = 9.0f;
            v -= 0.5f;
        }
        // For example, 0.25 gives 0.25 * 0.9 / 0.5 + 0.1 = 0.55, and 0.75 gives 0.25 * 9 / 0.5 + 1
        // = 5.5.
        return v * end / 0.5f + start;
    }
}
