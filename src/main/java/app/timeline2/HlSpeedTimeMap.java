package app.timeline2;

import android.graphics.PointF;

import com.weltetec.highlighteffect.config.HighLightBin;
import com.weltetec.highlighteffect.config.HlSpeedConfig;
import com.weltetec.garlator.entity.TimelineItemBase;
import com.weltetec.garlator.entity.clip.ClipBase;
import com.weltetec.garlator.entity.clip.VideoClip;
import com.weltetec.garlator.entity.raltaRio.RaltaRio;
import com.weltetec.garlator.entity.project.RaltaRioProject;
import com.weltetec.garlator.entity.speed.SpeedAdjustable;
import com.weltetec.garlator.entity.speed.SpeedParam;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.helper.AppHelper;
import curve.SpeedCurve;
import ui.touch.TouchSample;

/**
 * Utility class for mapping between different time representations in the timeline
 * Handles mapping between global timeline time, source clip time, and effect time
 */
public final class HlSpeedTimeMap {

    /**
     * Convert source video time to global timeline time
     * @param clip The video/effect clip
     * @param srcTime The time in the source video
     * @param project The project containing the clips
     * @return The corresponding time in global timeline
     */
    public static long srcToGlobalTime(final TimelineItemBase clip, long srcTime,
                                       final RaltaRioProject project) {
        // If this is a video clip, handle it normally
        if (clip instanceof VideoClip) {
            // Build a speed curve for this clip
            final SpeedParam speedParam = ((SpeedAdjustable) clip).getSpeedParam();
            // The curve is rebuilt on every call from the clip's speed parameters and the
            // project's used highlight effects.
            final SpeedCurve speedCurve = buildSpeedCurve(((ClipBase) clip), speedParam, project);
            // Convert source time to timeline time using the speed curve
            long constantDurationTime = srcTime - clip.srcStartTime;
            // The offset is counted from srcStartTime. The curve maps it over the clip's source
            // duration to an offset from glbBeginTime.
            final long globalDeltaTime = speedCurve.timeForProgress(clip.getSrcDuration(), constantDurationTime);
            return clip.glbBeginTime + globalDeltaTime;
        }
        // Handle highlight effect clip specially
        else if (clip instanceof RaltaRio) {
            final RaltaRio raltaRio = (RaltaRio) clip;
            // An effect's source time counts from its own srcStartTime and begins in its locked
            // clip at lockingTargetClipSrcTime. Without that clip there is no mapping, so -1 is
            // returned.
            TimelineItemBase firstClip = findClipById(raltaRio.lockingTargetClipId, project.getClips());
            if (firstClip == null) return -1;

            long remainingTime = srcTime - clip.srcStartTime;
            long firstFrom = raltaRio.lockingTargetClipSrcTime;
            long firstDuration = firstClip.getSrcDuration();
            long dur = firstClip.srcStartTime + firstDuration - firstFrom;

            // Walk forward through project.clips while the time overruns the current span. For
            // example, starting at 3,000,000 in a clip whose source runs from 1,000,000 to
            // 5,000,000 gives dur 2,000,000, so a time of 2,500,000 carries 500,000 into the next
            // clip.
            while (remainingTime > dur) {
                final int currentClipIndex = project.clips.indexOf(firstClip);
                // At the last clip the walk stops, and any leftover time is applied past that
                // clip's span.
                if (currentClipIndex == project.clips.size() - 1) break;

                final int nextClipIndex = currentClipIndex + 1;
                remainingTime -= dur;

                firstClip = project.clips.get(nextClipIndex);
                firstFrom = firstClip.srcStartTime;
                firstDuration = firstClip.getSrcDuration();

                dur = firstClip.srcStartTime + firstDuration - firstFrom;
            }

            return srcToGlobalTime(firstClip, firstFrom + remainingTime, project);
        }

        // For other clip types, use a simple linear mapping
        return clip.glbBeginTime + srcTime - clip.srcStartTime;
    }

    /**
     * Convert global timeline time to source video time
     * @param clip The video/effect clip
     * @param globalTime The time in global timeline
     * @param project The project containing the clips
     * @return The corresponding time in the source video
     */
    public static long globalToSrcTime(final TimelineItemBase clip,
                                       long globalTime,
                                       final RaltaRioProject project) {

        // Calculate a linear mapping first
        long srcTime = globalTime - clip.glbBeginTime;
        // This is the linear result, kept for clip types that have neither a speed curve nor an
        // effect walk.
        srcTime = (long) ((srcTime) * 1.0) + clip.srcStartTime;


        if (clip instanceof VideoClip) {
            // Build a speed curve for this clip
            SpeedParam speedParam = ((SpeedAdjustable) clip).getSpeedParam();
            final SpeedCurve speedCurve = buildSpeedCurve(((ClipBase) clip), speedParam, project);

            // Convert global time to source time using the speed curve
            long relativeTime = globalTime - clip.glbBeginTime;
            // The curve is inverted over the clip's global duration, which maps both source ends
            // through the same curve.
            long relativeSrcTime = speedCurve.progressForTime(getGlobalDuration(clip, project), relativeTime);
            srcTime = clip.srcStartTime + relativeSrcTime;
        }
        // Handle highlight effect clip specially
        else if (clip instanceof RaltaRio) {
            final RaltaRio raltaRio = (RaltaRio) clip;
            TimelineItemBase currentClip = null;

            // Find which clip contains this global time
            for (int i = 0; i < project.getClips().size(); i++) {
                final ClipBase tempClip = project.getClips().get(i);
                // Both bounds are inclusive, so at the boundary between two clips the earlier clip
                // wins.
                if (tempClip.glbBeginTime <= globalTime) {
                    if (getGlobalDuration(tempClip, project) + tempClip.glbBeginTime >= globalTime) {
                        currentClip = tempClip;
                        break;
                    }
                }
            }

            // A time in no clip has no source time
            if (currentClip == null) return -1;

            // Get source time in the current clip
            srcTime = globalToSrcTime(currentClip, globalTime, project);

            // Now map this source time back to the effect's time range
            TimelineItemBase firstClip = findClipById(raltaRio.lockingTargetClipId, project.getClips());
            if (firstClip != null) {
                // The result is the effect's source time: its srcStartTime, plus the effect time
                // spent in earlier clips, plus the current clip's source time past the point where
                // the effect enters that clip.
                long remainingTime = raltaRio.getSrcDuration();
                long fromSrcTime = raltaRio.lockingTargetClipSrcTime;

                // Walk the clips covered by the effect until the current clip is reached
                long firstDuration = firstClip.getSrcDuration();
                long dur = firstClip.srcStartTime + firstDuration - fromSrcTime;
                long accurateTimeInSrc;

                // Returns -1 when the walk reaches the last clip, or uses up the effect's
                // duration, before meeting currentClip.
                while (remainingTime > 0) {
                    if (firstClip.equals(currentClip)) {
                        accurateTimeInSrc = raltaRio.srcStartTime + raltaRio.getSrcDuration() - remainingTime
                                + srcTime - fromSrcTime;
                        return accurateTimeInSrc;
                    }

                    final int currentClipIndex = project.clips.indexOf(firstClip);
                    if (currentClipIndex == project.clips.size() - 1) break;

                    final int nextClipIndex = currentClipIndex + 1;
                    remainingTime -= dur;

                    firstClip = project.clips.get(nextClipIndex);
                    fromSrcTime = firstClip.srcStartTime;
                    firstDuration = firstClip.getSrcDuration();

                    dur = firstClip.srcStartTime + firstDuration - fromSrcTime;
                }

                return -1; // Failed to find the effect time
            } else {
                return -1; // No valid clip found for the effect
            }
        }

        return srcTime;
    }

    /**
     * Build a speed curve for the given clip based on its speed parameters and any active highlight effects
     * @param clip The video/effect clip
     * @param speedParam The speed parameters
     * @param project The project containing the clips and effects
     * @return A speed curve object representing the speed variations
     */
    public static SpeedCurve buildSpeedCurve(final ClipBase clip, final SpeedParam speedParam, final RaltaRioProject project) {
        // Points hold x in 0..1 across the clip's source span and y in speedFactor form.
        final List<PointF> curve = new ArrayList<>();

        final SpeedCurve speedCurve = new SpeedCurve();

        // Initialize the base speed curve based on speed type
        if (speedParam.speedType == SpeedParam.SPEED_TYPE_STD) {
            // Constant speed is a flat two-point curve across the whole clip.
            curve.add(new PointF(0, SpeedCurve.speedFactor(speedParam.stdSpeed)));
            curve.add(new PointF(1, SpeedCurve.speedFactor(speedParam.stdSpeed)));
        } else if (speedParam.speedType == SpeedParam.SPEED_TYPE_CURVE) {
            // Nodes are copied into new PointF objects, so the inserting and scaling below leave
            // the clip's own nodes untouched.
            for (PointF point : speedParam.getCurNodes()) {
                curve.add(new PointF(point.x, point.y));
            }
        }

        // Any other speedType leaves the curve empty. Fewer than two points cannot be
        // interpolated, so no effect is applied to such a curve.
        if (curve.size() <= 1) {
            speedCurve.setPoints(curve);
            return speedCurve;
        }

        ArrayList<RaltaRio> copiedEffects = new ArrayList<>();

        if (!project.hlEffects.isEmpty()) {
            for (RaltaRio effect : project.hlEffects) {
                // Only used effects count. Each one is walked from its locked clip through the
                // following clips until this clip is reached or its duration runs out; on a match
                // the effect is cloned.
                if (effect.used) {
                    final List<ClipBase> clips = project.clips;
                    final int clipId = effect.lockingTargetClipId;
                    // Find the clip the effect is locked to
                    ClipBase firstClip = null;
                    if (clips != null && !clips.isEmpty()) {
                        for (ClipBase candidate : clips) {
                            if (candidate.id == clipId) {
                                firstClip = candidate;
                                break;
                            }
                        }
                    }
                    long fromSrcTime = effect.lockingTargetClipSrcTime;
                    long remainingTime = effect.getSrcDuration();

                    while (remainingTime > 0) {
                        //if we find our clip
                        if (clip.equals(firstClip)) {
                            try {
                                copiedEffects.add(effect.clone());
                            } catch (CloneNotSupportedException e) {
                                // A failed clone only skips that effect.
                                e.printStackTrace();
                            }
                            break;
                        }
                        //if we did not find our clip yet
                        final int currentClipIndex = project.clips.indexOf(firstClip);
                        if (currentClipIndex == project.clips.size() - 1) break;
                        else {
                            long firstDuration = firstClip.getSrcDuration();
                            long dur = firstClip.srcStartTime + firstDuration - fromSrcTime;
                            final int nextClipIndex = currentClipIndex + 1;
                            remainingTime -= dur;
                            firstClip = project.clips.get(nextClipIndex);
                            fromSrcTime = firstClip.srcStartTime;
                        }
                    }
                }
            }
        }

        // Effects are applied in comparator order. The narrowing of currentSrcStartTime and
        // currentSrcEndTime at the end of each pass depends on this order.
        Collections.sort(copiedEffects, new RaltaRioComparator(project));

        // Calculate the source time range for this clip
        long currentSrcEndTime = clip.srcEndTime;
        long currentSrcStartTime = clip.srcStartTime;

        // Process each active effect to apply speed changes
        for (RaltaRio raltaRio : copiedEffects) {
            // intervals holds [0] where the effect enters this clip, [1] its end capped at the
            // clip's srcEndTime, and [2] effect time already spent in earlier clips. All three
            // stay 0 if the walk never reaches this clip.
            long[] intervals = new long[3];
            long effectDuration = raltaRio.getSrcDuration();
            TimelineItemBase firstClip = findClipById(raltaRio.lockingTargetClipId, project.clips);
            long fromSrcTime = raltaRio.lockingTargetClipSrcTime;
            long remainingDuration = effectDuration;
            while (remainingDuration > 0) {
                //if we find our clip
                if (clip.equals(firstClip)) {
                    intervals[0] = fromSrcTime;
                    intervals[1] = Math.min(fromSrcTime + remainingDuration, firstClip.srcEndTime);
                    intervals[2] = effectDuration - remainingDuration;
                    break;
                }
                //if we did not find our clip yet
                final int currentClipIndex = project.clips.indexOf(firstClip);
                if (currentClipIndex == project.clips.size() - 1) break;
                else {
                    long firstDuration = firstClip.getSrcDuration();
                    long dur = firstClip.srcStartTime + firstDuration - fromSrcTime;
                    final int nextClipIndex = currentClipIndex + 1;
                    remainingDuration -= dur;
                    firstClip = project.clips.get(nextClipIndex);
                    fromSrcTime = firstClip.srcStartTime;
                }
            }

            HighLightBin bin = HighLightBin.getById(raltaRio.highLightId);
            if (bin.getHlSpeedConfig() != null) {
                HlSpeedConfig hlSpeedConfig = bin.getHlSpeedConfig();

                // Convert effect time range to the current clip's time frame of reference
                long offset = intervals[2];
                // This shifts the config window from effect time to this clip's source time. For
                // example, a converted start of 1,000,000 with offset 400,000 and entry 2,000,000
                // gives 2,600,000.
                final long copiedEffectStartTime = AppHelper.secondsToMicros(hlSpeedConfig.startTime) - offset + intervals[0];
                final long copiedEffectEndTime = AppHelper.secondsToMicros(hlSpeedConfig.endTime) - offset + intervals[0];

                if (intervals[1] <= currentSrcEndTime) {
                    final TouchSample touchSample = AppHelper.intersectRange(
                            intervals[0], intervals[1], copiedEffectStartTime, copiedEffectEndTime);
                    if (touchSample != null) {
                        // These are fractions of the clip's source span. For example, 2,000,000 in
                        // a clip that starts at 1,000,000 and lasts 4,000,000 gives 0.25.
                        applySpeedRange(
                                (touchSample.startTime - clip.srcStartTime) / (float) clip.getSrcDuration(),
                                (touchSample.endTime - clip.srcStartTime) / (float) clip.getSrcDuration(),
                                hlSpeedConfig.speed,
                                curve
                        );
                    }
                }
                else if (intervals[1] <= currentSrcStartTime) {
                    final TouchSample touchSample = AppHelper.intersectRange(
                            intervals[0], currentSrcEndTime, copiedEffectStartTime, copiedEffectEndTime);
                    if (touchSample != null) {
                        applySpeedRange(
                                (touchSample.startTime - clip.srcStartTime) / (float) clip.getSrcDuration(),
                                (touchSample.endTime - clip.srcStartTime) / (float) clip.getSrcDuration(),
                                hlSpeedConfig.speed,
                                curve
                        );
                    }
                }
                else {
                    final TouchSample touchSample = AppHelper.intersectRange(
                            intervals[0], currentSrcEndTime, copiedEffectStartTime, copiedEffectEndTime);
                    if (touchSample != null) {
                        applySpeedRange(
                                (touchSample.startTime - clip.srcStartTime) / (float) clip.getSrcDuration(),
                                (touchSample.endTime - clip.srcStartTime) / (float) clip.getSrcDuration(),
                                hlSpeedConfig.speed,
                                curve
                        );
                    }

                    final TouchSample side = AppHelper.intersectRange(
                            currentSrcStartTime, intervals[1], copiedEffectStartTime, copiedEffectEndTime);
                    if (side != null) {
                        applySpeedRange(
                                (side.startTime - clip.srcStartTime) / (float) clip.getSrcDuration(),
                                (side.endTime - clip.srcStartTime) / (float) clip.getSrcDuration(),
                                hlSpeedConfig.speed,
                                curve
                        );
                    }
                }
            }

            // Update the time ranges for the next effect
            if (currentSrcEndTime > intervals[0]) {
                currentSrcEndTime = intervals[0];
            }
            if (currentSrcStartTime < intervals[1]) {
                currentSrcStartTime = intervals[1];
            }
        }

        // Set the points in the speed curve
        speedCurve.setPoints(curve);
        return speedCurve;
    }


    public static long getGlobalDuration(final TimelineItemBase clip, final RaltaRioProject project) {
        // Both ends go through srcToGlobalTime, so a VideoClip builds its speed curve twice here.
        final long globalStart = srcToGlobalTime(clip, clip.srcStartTime, project);
        final long globalEnd = srcToGlobalTime(clip, clip.srcEndTime, project);
        return globalEnd - globalStart;
    }

    /**
     * Interpolate a point on the curve for a given X position
     * @param curve The list of points defining the curve
     * @param x The X position to interpolate
     * @return The interpolated point
     */
    public static PointF interpolateCurve(List<PointF> curve, float x) {
        // Find the segment containing x
        int index = findSegmentIndex(curve, x);

        // Get the points that define the segment
        PointF p1 = curve.get(index - 1);
        // x must lie within the curve's x range. Otherwise index is 0 and get(index - 1) throws.
        PointF p2 = curve.get(index);

        // Calculate control points for cubic interpolation
        PointF c1 = new PointF((p1.x + p2.x) / 2, p1.y);
        // Both control points sit at the segment's mid x, each at its own endpoint's y.
        PointF c2 = new PointF((p1.x + p2.x) / 2, p2.y);

        // Use cubic interpolation to calculate the y value
        PointF p = SpeedCurve.cubicPoint(1.0f * (x - p1.x) / (p2.x - p1.x), p1, c1, c2, p2);
        // t is taken as the linear fraction along x, so x is reset to the exact input.
        p.x = x;
        return p;
    }

    /**
     * Find the index of the segment containing X position
     * @param curve The list of points defining the curve
     * @param x The X position to find
     * @return The index of the segment that contains x
     */
    public static int findSegmentIndex(List<PointF> curve, float x) {
        int index = 0;
        // Returns the index of the segment's right point. Later matches overwrite earlier ones, so
        // x 0, 0.5, 1 with x = 0.5 gives 2. Returns 0 when no segment holds x.
        for (int i = 0; i < curve.size() - 1; i++) {
            PointF p1 = curve.get(i);
            PointF p2 = curve.get(i + 1);
            if (p1.x <= x && x <= p2.x) {
                index = i + 1;
            }
        }
        return index;
    }

    /**
     * Apply speed change to a range of the curve
     * @param startX Start X (0-1) to apply speed
     * @param endX End X (0-1) to apply speed
     * @param speedMultiplier Speed multiplier value
     * @param curve The curve to modify
     */
    public static void applySpeedRange(float startX, float endX, float speedMultiplier, List<PointF> curve) {
        // Insert points at start and end to make it easier to apply speed change
        PointF p1 = interpolateCurve(curve, startX);
        PointF p1_1 = new PointF(p1.x + 0.001f, p1.y);
        // p2 is read before any insertion, so its y comes from the unmodified curve.
        PointF p2 = interpolateCurve(curve, endX);
        // p2_1 sits 0.001 past endX and falls outside the scaled range, so the previous speed
        // resumes just after the range.
        PointF p2_1 = new PointF(p2.x + 0.001f, p2.y);

        int i1 = findSegmentIndex(curve, startX);
        // Inserting at the right point's index keeps x in ascending order.
        curve.add(i1, p1);
        curve.add(i1 + 1, p1_1);

        // Recomputed because the two inserts above shifted the indices.
        int i2 = findSegmentIndex(curve, endX);
        curve.add(i2, p2);
        curve.add(i2 + 1, p2_1);

        // Apply speed change to all points in range
        for (int i = i1 + 1; i < i2 + 1; i++) {
            PointF point = curve.get(i);
            if (startX <= point.x && point.x <= endX) {
                // y is converted by remapProgress, multiplied, and stored back through
                // speedFactor, the form the curve was built in.
                float value = SpeedCurve.remapProgress(point.y);
                point.y = SpeedCurve.speedFactor(speedMultiplier * value);
            }
        }
    }

    /** The clip of the given id, or null when the list has none. */
    public static <T extends TimelineItemBase> T findClipById(int id, List<T> clips) {
        int index = indexOfClip(id, clips);
        return index < 0 ? null : clips.get(index);
    }

    /** Where the clip of the given id stands in the list, or -1. */
    public static int indexOfClip(int id, List<? extends TimelineItemBase> clips) {
        for (int i = 0; i < clips.size(); i++) {
            if (clips.get(i).id == id) {
                return i;
            }
        }
        return -1;
    }
}
