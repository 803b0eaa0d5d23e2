/*
 * Samples animation keyframe tracks at a time in microseconds and writes the result into the first
 * slot, or the leading slots, of an output array. Each sample method reads a cached segment index
 * and clamps to the first or last keyframe outside their time range. Otherwise it walks forward or
 * backward from the cached index to the segment that holds the time, and blends the segment's two
 * ends with lerpScalar, lerpArray or an inline blend. The blend factor is eased by applyEasing
 * using the left keyframe's func. The found index is written back, so the next call at a nearby
 * time starts its search there.
 */
package app.anim;

import com.prilaren.libtemplate.bean.keyframe.KeyFrameArrayBean;
import com.prilaren.libtemplate.bean.keyframe.KeyFrameValueBean;

import java.util.List;

import util.GlUtils;

public final class KeyFrameInterpolator {

    /**
     * Interpolates an angle track: values are decoded by decodeAngle and blended after easing, so
     * angles holding several turns blend without wrapping. inOutIndices[validFrameCount] is both
     * the starting hint and the result, and the searches assume keyFrames are sorted by ascending
     * micro time.
     */
    public static void sampleAngles(float[] outAngles, int[] inOutIndices, long timeUs,
                                    List<KeyFrameArrayBean> keyFrames, int validFrameCount) {
        int curIdx = inOutIndices[validFrameCount];
        if (outAngles.length != 0) {
            int numFrames = keyFrames.size();
            // A cached index outside the list, including any index on an empty list, skips
            // sampling, as does an empty outAngles: the output is left as is and the same index is
            // written back.
            if (!(curIdx < 0 || curIdx >= numFrames)) {
                int leftIdx, rightIdx;
                KeyFrameArrayBean leftKF = keyFrames.get(0);
                // Before the first keyframe, or with a single keyframe, the first value is held
                // and the cache resets to 0.
                if (numFrames == 1 || timeUs < leftKF.getMicroTime()) {
                    outAngles[0] = decodeAngle(leftKF.getValue());
                    curIdx = 0;
                } else {
                    rightIdx = numFrames - 1;
                    float vecMicroTimeRange;
                    float angle;
                    float t;
                    KeyFrameArrayBean rightKF = keyFrames.get(rightIdx);
                    // At or after the last keyframe the last value is held; this also means the
                    // searches below always end inside a segment.
                    if (timeUs >= rightKF.getMicroTime()) {
                        curIdx = rightIdx;
                        angle = decodeAngle(rightKF.getValue());
                        outAngles[0] = angle;
                    } else {
                        KeyFrameArrayBean curKf = keyFrames.get(curIdx);

                        // The time is earlier than the cached keyframe, so walk left to a keyframe
                        // at or before the time; index 0 always qualifies because the time is not
                        // before the first keyframe here.
                        if (timeUs < curKf.getMicroTime()) {
                            for (leftIdx = curIdx - 1; leftIdx >= 0; leftIdx -= 1) {
                                leftKF = keyFrames.get(leftIdx);
                                rightKF = keyFrames.get(leftIdx + 1);
                                if (timeUs < leftKF.getMicroTime()) {
                                    continue;
                                }
                                curIdx = leftIdx;
                                float leftAngle = decodeAngle(leftKF.getValue());
                                float rightAngle = decodeAngle(rightKF.getValue());
                                vecMicroTimeRange = rightKF.getMicroTime() - leftKF.getMicroTime();
                                // A long difference divided by a float gives a float fraction in
                                // [0, 1), since the chosen segment has leftTime <= time <
                                // rightTime; that bound also keeps the range above zero when
                                // keyframes share a time.
                                t = (timeUs - leftKF.getMicroTime()) / vecMicroTimeRange;
                                float eased = applyEasing(t, leftKF.getFunc());
                                outAngles[0] = (1f - eased) * leftAngle + eased * rightAngle;
                                break;
                            }

                        } else {
                            // Otherwise walk right from the cached index to the first segment
                            // whose right keyframe is later than the time. Example: keyframes at
                            // 0, 1000 and 3000 us, cache 0, time 2000: segment 0 fails because
                            // 2000 is not below 1000, segment 1 matches, the cache becomes 1 and t
                            // = (2000 - 1000) / 2000 = 0.5.
                            for (leftIdx = curIdx; leftIdx < rightIdx; leftIdx += 1) {
                                leftKF = keyFrames.get(leftIdx);
                                rightKF = keyFrames.get(leftIdx + 1);
                                if (timeUs < rightKF.getMicroTime()) {
                                    curIdx = leftIdx;
                                    float leftAngle = decodeAngle(leftKF.getValue());
                                    float rightAngle = decodeAngle(rightKF.getValue());
                                    vecMicroTimeRange = rightKF.getMicroTime() - leftKF.getMicroTime();
                                    t = (timeUs - leftKF.getMicroTime()) / vecMicroTimeRange;
                                    float eased = applyEasing(t, leftKF.getFunc());
                                    outAngles[0] = (1f - eased) * leftAngle + eased * rightAngle;
                                    break;
                                }
                            }
                        }
                    }

                }
            }
        }
        // Written back in every case, even when sampling was skipped.
        inOutIndices[validFrameCount] = curIdx;

    }

    /**
     * Same search as sampleAngles for single-float keyframes, with the blend done by lerpScalar;
     * only outValue[0] is written.
     */
    public static void sampleScalars(float[] outValue, int[] indices, long timeUs,
                                     List<KeyFrameValueBean> frames, int frameIndex) {
        int cur = indices[frameIndex];
        if (outValue.length != 0) {
            int size = frames.size();
            if (!(cur < 0 || cur >= size)) {
                KeyFrameValueBean frame = frames.get(0);
                int count;
                if (size == 1 || timeUs < frame.getMicroTime()) {
                    outValue[0] = frame.getValue();
                    cur = 0;
                } else {
                    count = size - 1;
                    KeyFrameValueBean frameEnd = frames.get(count);
                    KeyFrameValueBean value;
                    if (timeUs >= frameEnd.getMicroTime()) {
                        cur = count;
                        outValue[0] = frameEnd.getValue();
                    } else {
                        frame = frames.get(cur);
                        if (timeUs >= frame.getMicroTime()) {
                            for (int i = cur; i < count; i++) {
                                frame = frames.get(i);
                                value = frames.get(i + 1);
                                if (timeUs < value.getMicroTime()) {
                                    cur = i;
                                    lerpScalar(outValue, frame.getValue(), value.getValue(), timeUs,
                                            frame.getMicroTime(), value.getMicroTime(), frame.getFunc());
                                    break;
                                }
                            }
                        } else {
                            for (int i = cur - 1; i >= 0; i -= 1) {
                                frame = frames.get(i);
                                value = frames.get(i + 1);
                                if (timeUs < frame.getMicroTime()) {
                                    continue;
                                } else {
                                    cur = i;
                                    lerpScalar(outValue, frame.getValue(), value.getValue(), timeUs,
                                            frame.getMicroTime(), value.getMicroTime(), frame.getFunc());
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
        indices[frameIndex] = cur;
    }

    /**
     * Same search for keyframes holding float arrays; only the first min(keyframe length, output
     * length) entries are written, and the rest of output keeps its old contents.
     */
    public static void sampleArrays(float[] output, int[] frameOffsets, long timeUs,
                                    List<KeyFrameArrayBean> frames, int frameIndex) {
        int offset = frameOffsets[frameIndex];
        if (output.length != 0) {
            int count = frames.size();
            if (!(offset < 0 || offset >= count)) {
                KeyFrameArrayBean frameStart = frames.get(0);
                KeyFrameArrayBean start = (count == 1 || timeUs < frameStart.getMicroTime()) ? frameStart : null;
                if (start != null) {
                    // A null keyframe value copies nothing but still moves the cache to 0; the
                    // last keyframe is handled the same way below.
                    if (start.getValue() != null) {
                        float[] value = start.getValue();
                        int size = Math.min(value.length, output.length);
                        if (size != 0) {
                            System.arraycopy(value, 0, output, 0, size);
                        }
                    }
                    offset = 0;
                } else {
                    int end = count - 1;
                    KeyFrameArrayBean frameEnd = frames.get(end);
                    if (timeUs >= frameEnd.getMicroTime()) {
                        if (frameEnd.getValue() != null) {
                            float[] value = frameEnd.getValue();
                            int size = Math.min(value.length, output.length);
                            if (size != 0) {
                                System.arraycopy(value, 0, output, 0, size);
                            }
                        }
                        offset = end;
                    } else {
                        KeyFrameArrayBean from = frames.get(offset);
                        if (timeUs >= from.getMicroTime()) {
                            for (int i = offset; i < end; i++) {
                                from = frames.get(i);
                                KeyFrameArrayBean to = frames.get(i + 1);
                                if (timeUs >= to.getMicroTime()) continue;
                                // If either end of the segment has no array, the loop stops
                                // without writing output or moving the cache, so output keeps
                                // whatever the previous call left.
                                boolean hasValues = true;
                                if ((from.getValue() == null || to.getValue() == null)) {
                                    hasValues = false;
                                }
                                if (hasValues) {
                                    offset = i;
                                    lerpArray(output, from.getValue(), to.getValue(), timeUs, from.getMicroTime(), to.getMicroTime(), from.getFunc());
                                }
                                break;
                            }
                        } else {
                            for (int i = offset - 1; i >= 0; i--) {
                                from = frames.get(i);
                                KeyFrameArrayBean to = frames.get(i + 1);
                                if (timeUs < from.getMicroTime()) continue;
                                boolean hasValues = true;
                                if ((from.getValue() == null || to.getValue() == null)) {
                                    hasValues = false;
                                }
                                if (hasValues) {
                                    offset = i;
                                    lerpArray(output, from.getValue(), to.getValue(), timeUs, from.getMicroTime(), to.getMicroTime(), from.getFunc());
                                }
                                break;
                            }
                        }
                    }
                }
            }
        }
        frameOffsets[frameIndex] = offset;
    }

    /**
     * Turns elapsed time into a fraction of the segment, eases it and blends the two values; an
     * empty target is left untouched. Equal start and end times divide by zero and give a NaN or
     * infinite fraction, which the sample methods never pass.
     */
    public static void lerpScalar(float[] target, float startVal, float endVal, long microTime,
                                  long startTime, long endTime, int func) {
        float progress = (microTime - startTime) * 1f / (endTime - startTime);
        float blend = applyEasing(progress, func);
        float inv = 1f - blend;
        if (target.length > 0) {
            target[0] = inv * startVal + blend * endVal;
        }
    }

    public static void lerpArray(float[] target, float[] source, float[] destination, long microTime,
                                  long startTime, long endTime, int func) {
        float progress = (microTime - startTime) * 1f / (endTime - startTime);
        float blend = applyEasing(progress, func);
        float inv = 1f - blend;
        // Blends element by element over the shortest of the three arrays, leaving any extra
        // target entries unchanged.
        int n = Math.min(target.length, Math.min(source.length, destination.length));
        for (int i = 0; i < n; i++) {
            target[i] = inv * source[i] + blend * destination[i];
        }
    }

    // encoded[0] holds full turns, encoded[1] the remaining degrees
    public static float decodeAngle(float[] encoded) {
        float angle = 0f;
        if (encoded != null) {
            if (encoded.length >= 2) {
                // Example: {1, 30} gives 30 + 1 * 360 = 390 degrees; null, or an array shorter
                // than two, gives 0.
                angle = encoded[1] + encoded[0] * 360f;
            }
        }
        return angle;
    }

    // maps progress t through the easing curve selected by mode
    public static float applyEasing(float t, int mode) {
        int easingType = GlUtils.easingTypeOf(mode);
        // Each case maps 0 to 0 and 1 to 1: 2 to 4 are sine ease-in, ease-out and in-out, 5 to 7
        // cubic, 8 and 9 circular in and out, and 10 and 11 quadratic in and out. Any other type
        // returns t unchanged, which is linear.
        switch (easingType) {
            case 2:
                return 1.0F - (float)Math.cos(t * 3.141592653589793D * 0.5D);
            case 3:
                return (float)Math.sin(t * 3.141592653589793D * 0.5D);
            case 4:
                return -((float)Math.cos(t * 3.141592653589793D) - 1.0F) * 0.5F;
            case 5:
                return (float)Math.pow(t, 3.0D);
            case 6:
                return 1.0F - (float)Math.pow(1.0F - t, 3.0D);
            case 7:
                // Cubic in-out splits at 0.5; for t = 0.75 it gives 1 - (2 - 1.5)^3 / 2 = 1 -
                // 0.125 / 2 = 0.9375.
                return t < 0.5F ? 4.0F * t * t * t : 1.0F - (float)Math.pow(2.0D - t * 2.0D, 3.0D) / 2.0F;
            case 8:
                // The circular curves take a square root of 1 - t^2 or 1 - (t - 1)^2, which is NaN
                // for t outside [0, 1]; the sample methods keep t inside that range.
                return 1.0F - (float)Math.sqrt(1.0D - Math.pow(t, 2.0D));
            case 9:
                return (float)Math.sqrt(1.0D - Math.pow(t - 1.0D, 2.0D));
            case 10:
                return t * t;
            case 11: {
                float inv = 1.0F - t;
                return 1.0F - inv * inv;
            }
        }
        return t;
    }
}
