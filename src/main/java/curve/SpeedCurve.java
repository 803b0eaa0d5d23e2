/*
 * Models a speed-over-progress curve built from cubic segments between the given points, and
 * converts between a linear position axis and a time axis that stretches or shrinks with local
 * speed. setPoints must run first: it copies the points, samples each segment into 101 points and
 * sums a per-segment weight with segmentTime. timeForProgress and progressForTime then walk the
 * same segments. They consume whole segments through these weights and step through the partial
 * one with cubicPoint and segmentTime. remapProgress turns a y value into the speed factor that
 * every time estimate divides by.
 */
package curve;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import geometry.GeometryUtil;

/**
 * After setPoints, sampledSegments and segmentWeights each hold one entry per adjacent point pair,
 * so both have points.size() - 1 entries.
 */
public final class SpeedCurve {
    /**
     * Equals 1000; both conversion loops stop refining once no more than this many time units
     * remain.
     */
    public static final long MICROS_PER_MILLI = TimeUnit.MILLISECONDS.toMicros(1);

    // curve path
    public ArrayList<PointF> points = new ArrayList<>();

    // PointF list for linear segments
    public ArrayList<List<PointF>> sampledSegments = new ArrayList<>();

    // segment weight
    public ArrayList<Float> segmentWeights = new ArrayList<>();

    // 大于0.5 代表加速 小于0.5 代表减速
    public static float speedFactor(final double speed) {
        // Speed 1 is the neutral point and returns 0.5. Speeds above it are normalized over 1 to
        // 10 into the upper half, and speeds below it over 0.1 to 1 into the lower half.
        final float OverSpeed = 1, LowSpeed = 0.1f;
        if (speed > OverSpeed) {
            return 0.5f + 0.5f * GeometryUtil.normalize(speed, OverSpeed, 10);
        }
        if (speed < OverSpeed) {
            return GeometryUtil.normalize(speed, LowSpeed, OverSpeed) * 0.5f;
        }
        return 0.5f;
    }

    /**
     * Piecewise linear. Inputs below 0.5 map to 0.1 + 1.8 * progress, so 0 gives 0.1 and 0.25
     * gives 0.55. Inputs from 0.5 up map to 1 + 18 * (progress - 0.5), so 0.5 gives 1, 0.75 gives
     * 5.5 and 1 gives 10. Input outside 0..1 is not clamped.
     */
    public static float remapProgress(final float progress) {
        float start;
        float end;
        float from;
        if (progress >= 0.5f) {
            start = 9.f / 0.5f;
            end = 1f;
            from = progress - 0.5f;
        } else {
            start = 0.9f / 0.5f;
            end = 0.1f;
            from = progress;
        }
        return end + start * from;
    }

    /**
     * Evaluates a cubic Bezier with the Bernstein weights (1-t)^3, 3(1-t)^2 t, 3(1-t) t^2 and t^3,
     * so t = 0 yields p0 and t = 1 yields p1. Each call allocates a new PointF and leaves the
     * inputs unchanged.
     */
    public static PointF cubicPoint
            (final float t,
             final PointF p0, final PointF c0, final PointF c1, final PointF p1) {
        final float inv = 1.f - t;
        final float tt = t * t;
        final float ii = inv * inv;
        final float iii = ii * inv;
        final float ttt = tt * t;
        final PointF r = new PointF(p0.x * iii, p0.y * iii);
        r.x += c0.x * (ii * 3 * t);
        r.y += c0.y * (ii * 3 * t);
        r.x += c1.x * (inv * 3 * tt);
        r.y += c1.y * (inv * 3 * tt);
        r.x += p1.x * ttt;
        r.y += p1.y * ttt;
        return r;
    }

    /**
     * Estimates travel time from start to stop as the x distance times the mean of 1/f at both
     * ends, which is the trapezoid rule on inverse speed. Example: dx 0.1, f0 = 1 and f1 = 2 give
     * 0.1 * (1 + 0.5) / 2 = 0.075.
     */
    public final float segmentTime(final float from, final float to,
                                       final PointF start, final PointF stop) {
        final float y0 = start.y;
        final float y1 = stop.y;

        final float f0 = clampedSegmentFactor(from, to, y0);
        final float f1 = clampedSegmentFactor(from, to, y1);

        return (stop.x - start.x) * ((1 / f0 + 1 / f1) / 2);
    }

    /**
     * Blends the remapped factors of the segment's two end y values by where y sits between them,
     * rather than remapping y directly. A flat segment, where from is about equal to to, takes the
     * larger factor. Swapping from and to gives the same result, because min and max are taken.
     * Example: from 0.25 and to 0.75 give the factors 0.55 and 5.5.
     */
    public final float clampedSegmentFactor
            (final float from, final float to, final float y) {
        final float minFactor = Math.min(remapProgress(from), remapProgress(to));
        final float maxFactor = Math.max(remapProgress(from), remapProgress(to));
        final float minProgress = Math.min(from, to);
        final float maxProgress = Math.max(from, to);
        final float clampedY = GeometryUtil.floats.approxEquals(minProgress, maxProgress)
                ? 1 : GeometryUtil.inverseLerp(y, minProgress, maxProgress);
        return GeometryUtil.lerp(clampedY, minFactor, maxFactor);
    }

    /**
     * Converts a position on the linear axis, in units of duration, into curve time. Negative
     * input skips the segments and divides by the first point's factor. Example: time -500 with a
     * first y of 0.75 gives (long) (-500 / 5.5) = -90.
     */
    public final long timeForProgress(final long duration, final long time) {
        if (time < 0) {
            return (long) (time * 1. / remapProgress(points.get(0).y));
        }
        long t = 0;
        long p = 0;
        for (int i = 0, size = points.size(); i < size - 1; ++i) {
            final PointF start = points.get(i);
            final PointF stop = points.get(i + 1);
            // Control points sit at the segment's x midpoint and carry the end y values, the same
            // shape setPoints samples for the weights.
            final PointF p0 = new PointF((start.x + stop.x) / 2, start.y);
            final PointF p1 = new PointF((start.x + stop.x) / 2, stop.y);
            final double segSize = stop.x - start.x;
            // The segment's share of duration; curve x values are treated as fractions of
            // duration.
            final long duringP = (long) (duration * segSize);
            // If the whole segment ends before time, its full length is added, scaled by weight /
            // segSize. Example: duringP 500, weight 0.3 and segSize 0.5 add 300.
            if (p + duringP <= time) {
                p += duringP;
                t = (long) (duringP / (1 / (segmentWeights.get(i) / segSize)) + t);
                continue;
            }
            // step through the segment, halving the step when it overshoots
            long dt = time - p;
            // The first step is one hundredth of the segment. The loop ends when the step halves
            // to zero or no more than MICROS_PER_MILLI remains.
            long offset = (long) (duringP * 1. / 100);
            while (offset > 0 && dt > MICROS_PER_MILLI) {
                final long newDur = p + offset;
                if (newDur > time) {
                    offset /= 2;
                    continue;
                }
                // Both Bezier parameters are the position's offset from start.x, measured in
                // segment-size units.
                final PointF p2 = cubicPoint(
                        (float) ((p * 1. / duration - start.x) * 1 / segSize),
                        start, p0, p1, stop);
                final PointF p3 = cubicPoint(
                        (float) ((newDur * 1. / duration - start.x) * 1 / segSize),
                        start, p0, p1, stop);

                final float segmentTime = segmentTime(start.y, stop.y, p2, p3);
                // Speed is the chord's x length over its estimated time, so offset / speed adds
                // offset * segmentTime / dx.
                final double speed = 1 / ((double) segmentTime / (p3.x - p2.x));
                dt -= offset;
                p = newDur;
                t = (long) (offset / speed + t);
            }
            // Only the segment that contains time is stepped; the remaining segments are not
            // visited.
            break;
        }

        // Time past the end is extrapolated at the last point's constant factor, mirroring the
        // negative case.
        if (time > duration) {
            t = (long) (t + (time - duration) * 1. / remapProgress(points.get(points.size() - 1).y));
        }

        return t;
    }

    /**
     * Maps curve time back to a linear position. Each segment gets duration * weight / sum of
     * time. The returned position is scaled by linearTime = duration * (total x span) / (sum of
     * weights). Example: points at x 0, 0.5 and 1, weights 2 and 2, duration 1000. Then sum is 4,
     * linearTime is 250, and each segment spans 500 of time and 125 of position.
     */
    public final long progressForTime(final long duration, final long time) {
        final int segments = segmentWeights.size();
        double sum = 0;
        for (int i = 0; i < segments; ++i) {
            sum += segmentWeights.get(i);
        }

        long linearTime = 0;
        for (int i = 0; i < segments; ++i) {
            final double weight = segmentWeights.get(i);
            final PointF start = this.points.get(i);
            final PointF stop = this.points.get(i + 1);
            // Dividing by weight / segSize cancels the weight, so each term is duration * segSize
            // / sum.
            linearTime += duration * (weight / sum) * (1 / (weight / (stop.x - start.x)));
        }

        long t = 0;
        long p = 0;
        for (int i = 0, size = points.size(); i < size - 1; ++i) {
            final PointF start = points.get(i);
            final PointF stop = points.get(i + 1);
            final PointF p0 = new PointF((start.x + stop.x) / 2, start.y);
            final PointF p1 = new PointF((start.x + stop.x) / 2, stop.y);
            final double segSize = stop.x - start.x;
            final double weight = segmentWeights.get(i);
            final double duringT = duration * (weight / sum);
            final long duringP = (long) (duringT * (1 / (weight / segSize)));
            // In the example above, time 600 consumes the first segment (t 500, p 125), and the
            // remaining 100 is stepped in the second segment.
            if (t + duringT <= time) {
                t = (long) (t + duringT);
                p += duringP;
                continue;
            }

            // step through the segment, halving the step when it overshoots
            long dt = time - t;
            long offset = (long) (duringP * 1. / 100);
            // Position may not pass the segment's end scaled to linearTime, which is 0.5 * 250 =
            // 125 for the example's first segment.
            final double maxProgress = stop.x * linearTime;
            while (offset > 0 && dt > MICROS_PER_MILLI) {
                final long newProgress = p + offset;
                if (newProgress > maxProgress) {
                    offset = (long) (offset / 2.);
                    continue;
                }
                final PointF p2 = cubicPoint(
                        (float) ((p * 1. / linearTime - start.x) * 1 / segSize),
                        start, p0, p1, stop);
                final PointF p3 = cubicPoint(
                        (float) ((newProgress * 1. / linearTime - start.x) * 1 / segSize),
                        start, p0, p1, stop);

                final float segmentTime = segmentTime(start.y, stop.y, p2, p3);
                final double speed = 1 / ((double) segmentTime / (p3.x - p2.x));
                // A step that would overshoot the target time is halved and retried; an accepted
                // step recomputes dt from the new t.
                final double newTime = t + offset / speed;
                if (newTime > time) {
                    offset /= 2;
                    continue;
                }
                t = (long) newTime;
                dt = time - t;
                p = newProgress;
            }
            break;
        }

        // When time exceeds the total, every segment is consumed and p is the sum of the truncated
        // duringP values. Unlike timeForProgress, there is no extrapolation.
        return p;
    }

    /**
     * Null input is ignored and the current curve is kept. addAll shares the caller's PointF
     * objects rather than copying them, so later mutation changes points but not the sampled lists
     * or the weights. Fewer than two points leave both derived lists empty.
     */
    public final void setPoints(final List<PointF> points) {
        if (points == null) {
            return;
        }

        this.points.clear();
        this.points.addAll(points);

        // calculate linear segments
        sampledSegments.clear();
        // Each segment becomes 101 points: the start, 99 interior points at parameters 0.01 to
        // 0.99, then the end.
        final int step = 100;
        for (int i = 0; i < this.points.size() - 1; ++i) {
            final List<PointF> linear = new LinkedList<>();
            linear.add(this.points.get(i));
            final PointF p0 = this.points.get(i);
            final PointF p1 = this.points.get(i + 1);
            final PointF c0 = new PointF(p0.x + (p1.x - p0.x) / 2, p0.y);
            final PointF c1 = new PointF(p0.x + (p1.x - p0.x) / 2, p1.y);
            for (int j = 1; j < step; ++j) {
                final float param = j * 1f / step;
                final PointF p = cubicPoint(param, p0, c0, c1, p1);
                linear.add(p);
            }
            linear.add(p1);
            sampledSegments.add(linear);
        }

        // calculate segment time
        segmentWeights.clear();
        for (int i = 0, size = sampledSegments.size(); i < size; ++i) {
            final PointF p0 = this.points.get(i);
            final PointF p1 = this.points.get(i + 1);
            final List<PointF> segment = sampledSegments.get(i);

            // The weight is segmentTime summed over the segment's 100 chords, which approximates
            // the segment's whole travel time; both conversion methods read it.
            float weight = 0;
            for (int j = 0; j < segment.size() - 1; ++j) {
                final PointF a = segment.get(j);
                final PointF b = segment.get(j + 1);
                final float t = segmentTime(p0.y, p1.y, a, b);
                weight += t;
            }
            segmentWeights.add(weight);
        }
    }
}
