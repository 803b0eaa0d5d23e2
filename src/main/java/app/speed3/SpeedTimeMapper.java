/*
 * Converts between a clip's source time and its timeline (global) time, in the microsecond units
 * used by secondsToMicros and MICROS_PER_MILLI, and estimates playback speed at a timeline time.
 * Each method picks a formula from SpeedParam.speedType: constant speed, speed curve, keyframe
 * time remap or freeze. Items that are not SpeedAdjustable, or that carry another type, map one to
 * one with only the start offsets applied. getGlobalDuration measures a clip's timeline length by
 * mapping both source ends forward, and the curve paths of globalToSrcTime and getSpeedAt depend
 * on it. No state is kept between calls.
 */
package app.speed3;

import android.graphics.PointF;
import android.util.Log;

import app.helper.AppHelper;
import app.transform.CurveUtil;
import curve.SpeedCurve;

import com.weltetec.garlator.entity.TimelineItemBase;
import com.weltetec.garlator.entity.keyframe.KeyFrameNode;
import com.weltetec.garlator.entity.speed.SpeedAdjustable;
import com.weltetec.garlator.entity.speed.SpeedParam;

import java.util.List;
import java.util.Map;

public final class SpeedTimeMapper {

    /**
     * Subtracts srcStartTime to get an offset into the clip's source, converts that offset
     * according to the speed type, then adds glbBeginTime.
     */
    public static long srcToGlobalTime(TimelineItemBase item, long srcTime) {
        long glbTime;
        if (item instanceof SpeedAdjustable) {
            SpeedParam param = ((SpeedAdjustable) item).getSpeedParam();
            if (param.speedType == SpeedParam.SPEED_TYPE_STD) {
                // 匀速
                glbTime = (long) ((srcTime - item.srcStartTime) / param.stdSpeed);
                glbTime += item.glbBeginTime;
            } else if (param.speedType == SpeedParam.SPEED_TYPE_CURVE) {
                // 曲线变速
                SpeedCurve curve = new SpeedCurve();
                curve.setPoints(param.getCurNodes());
                // The curve takes the whole source duration and the local source offset and
                // returns the local timeline offset.
                long localGlbTime = curve.timeForProgress(item.getSrcDuration(), srcTime - item.srcStartTime);
                glbTime = item.glbBeginTime + localGlbTime;
            } else if (param.speedType == SpeedParam.SPEED_TYPE_TIME_REMAP) {
                // 关键帧变速
                List<KeyFrameNode> nodes = param.keyFrameNodes;
                long localSrcTime = srcTime - item.srcStartTime;
                long srcDuration = item.getSrcDuration();

                // Fewer than two keyframes leave the clip playing one to one.
                if (nodes == null || nodes.isEmpty() || nodes.size() == 1) {
                    glbTime = item.glbBeginTime + localSrcTime;
                } else {
                    // Keyframe y is read as a source fraction and x as a timeline fraction, so
                    // this direction brackets progress on y and solves for x.
                    float progress = 1.0f * localSrcTime / srcDuration;
                    float localGlbTime = 0.0f;
                    // Before the first keyframe's y the offset clamps to 0, and past the last
                    // keyframe's y it clamps to 1, the full source duration.
                    if (progress <= nodes.get(0).y) {
                        localGlbTime = 0.0f;
                    } else if (progress >= nodes.get(nodes.size() - 1).y) {
                        localGlbTime = 1.0f;
                    } else {
                        // Nodes must be in ascending y order. The first matching pair is used,
                        // and the earlier node's interpolateFuncId, which eases y from x, is
                        // inverted.
                        for (int i = 0; i < nodes.size() - 1; ++i) {
                            KeyFrameNode n1 = nodes.get(i);
                            KeyFrameNode n2 = nodes.get(i + 1);
                            if (n1.y <= progress && progress <= n2.y) {
                                float cVertical = 1.0f * (progress - n1.y) / (n2.y - n1.y);
                                // Example: nodes (0,0), (0.5,0.25), (1,1) and progress 0.625 pick
                                // the second pair, giving cVertical = 0.375 / 0.75 = 0.5; if
                                // tForValue returns t, the timeline fraction is 0.5 + 0.5 * t.
                                float clcVertical = (float) CurveUtil.tForValue(n1.interpolateFuncId, cVertical);

                                localGlbTime = (n2.x - n1.x) * clcVertical + n1.x;
                                break;
                            }
                        }
                    }
                    // The fraction is scaled by the source duration, not by a separate timeline
                    // length.
                    glbTime = item.glbBeginTime + (long) (localGlbTime * srcDuration);
                }
            } else if (param.speedType == SpeedParam.SPEED_TYPE_FREEZE) {
                // 定格
                long localSrcTime = srcTime - item.srcStartTime;
                // Each freeze keyed at or before srcTime adds its hold length, converted from
                // seconds. The early break assumes keys arrive in ascending order, and at the
                // clip's first source frame no freeze is added, even one keyed there.
                for (Map.Entry<Long, Float> entry : param.freezeInfoMap.entrySet()) {
                    long startTime = entry.getKey();
                    if (startTime > srcTime || srcTime == item.srcStartTime) {
                        break;
                    }
                    // Example: with srcStartTime 0 and one freeze keyed at 2,000,000 holding 1.5
                    // s, srcTime 3,000,000 maps to 3,000,000 plus secondsToMicros(1.5), which is
                    // 4,500,000 if that conversion gives 1,500,000.
                    localSrcTime += AppHelper.secondsToMicros(entry.getValue());
                }

                glbTime = item.glbBeginTime + localSrcTime;
                Log.e("freezeCalcSrcTime", "srcTime: " + srcTime + "  glbTime: " + localSrcTime + " " + param.freezeInfoMap.entrySet().size());
            } else {
                glbTime = srcTime - item.srcStartTime + item.glbBeginTime;
            }
        } else {
            glbTime = srcTime - item.srcStartTime + item.glbBeginTime;
        }
        return glbTime;
    }

    /**
     * Inverse of srcToGlobalTime: subtracts glbBeginTime, converts the timeline offset by speed
     * type, then adds srcStartTime.
     */
    public static long globalToSrcTime(TimelineItemBase item, long glbTime) {
        long srcTime;
        if (item instanceof SpeedAdjustable) {
            SpeedParam param = ((SpeedAdjustable) item).getSpeedParam();
            if (param.speedType == SpeedParam.SPEED_TYPE_STD) {
                // Multiplying undoes the division in the forward mapping: 1,000,000 at stdSpeed
                // 2.0 becomes 2,000,000, and adding srcStartTime 1,000,000 gives back 3,000,000.
                srcTime = (long) ((glbTime - item.glbBeginTime) * param.stdSpeed);
                srcTime += item.srcStartTime;
            } else if (param.speedType == SpeedParam.SPEED_TYPE_CURVE) {
                long localGlbTime = glbTime - item.glbBeginTime;

                SpeedCurve curve = new SpeedCurve();
                curve.setPoints(param.getCurNodes());
                // The curve needs the clip's timeline length, which getGlobalDuration gets from
                // two forward mappings, so one call here builds three SpeedCurve objects.
                long localSrcTime = curve.progressForTime(getGlobalDuration(item), localGlbTime);
                srcTime = item.srcStartTime + localSrcTime;
            } else if (param.speedType == SpeedParam.SPEED_TYPE_TIME_REMAP) {

                long localGlbTime = glbTime - item.glbBeginTime;
                List<KeyFrameNode> nodes = param.keyFrameNodes;
                long srcDuration = item.getSrcDuration();

                if (nodes == null || nodes.isEmpty()) {
                    srcTime = item.srcStartTime + localGlbTime;
                } else if (nodes.size() == 1) {
                    long localSrcTime = (long) (nodes.get(0).y * srcDuration);
                    srcTime = item.srcStartTime + localSrcTime;
                } else {
                    float progress = 1.0f * localGlbTime / srcDuration;
                    float localSrcTime = 0.0f;
                    KeyFrameNode n1 = nodes.get(0);
                    KeyFrameNode n2 = nodes.get(nodes.size() - 1);
                    // This direction brackets progress on x and evaluates y; outside the keyed x
                    // range the result holds the first or last keyframe's y.
                    if (progress <= n1.x) {
                        localSrcTime = n1.y;
                    } else if (progress >= n2.x) {
                        localSrcTime = n2.y;
                    } else {
                        for (int i = 0; i < nodes.size() - 1; ++i) {
                            n1 = nodes.get(i);
                            n2 = nodes.get(i + 1);
                            if (n1.x <= progress && progress <= n2.x) {
                                float cVertical = 1.0f * (progress - n1.x) / (n2.x - n1.x);
                                // Example: nodes (0,0) and (1,0.5) with progress 0.4 give
                                // cVertical 0.4, and if valueWidthTAndC returns v, the source
                                // fraction is 0.5 * v.
                                float clcVertical = (float) CurveUtil.valueWidthTAndC(n1.interpolateFuncId, cVertical, null);

                                localSrcTime = (n2.y - n1.y) * clcVertical + n1.y;
                                break;
                            }
                        }
                    }
                    srcTime = item.srcStartTime + (long) (localSrcTime * srcDuration);
                }
            } else if (param.speedType == SpeedParam.SPEED_TYPE_FREEZE) {
                long localGlbTime = glbTime - item.glbBeginTime;
                // Walks freezes in map order with keys turned into local source offsets. A hold
                // that ends before the current offset is removed from it, an offset inside a hold
                // snaps to the hold's start, and the first later freeze stops the walk.
                for (Map.Entry<Long, Float> entry : param.freezeInfoMap.entrySet()) {
                    long startTime = entry.getKey() - item.srcStartTime;
                    if (startTime + AppHelper.secondsToMicros(entry.getValue()) < localGlbTime) {
                        // Example: srcStartTime 0 and one freeze at 2,000,000 of 1.5 s, taken as
                        // 1,500,000. Offset 4,500,000 passes the hold end 3,500,000 and drops to
                        // 3,000,000, while 2,500,000 falls inside the hold and becomes 2,000,000.
                        localGlbTime -= AppHelper.secondsToMicros(entry.getValue());
                    } else if (startTime < localGlbTime) {
                        localGlbTime = startTime;
                        break;
                    } else {
                        break;
                    }
                }
                srcTime = item.srcStartTime + localGlbTime;
            } else {
                // Other speed types map one to one.
                srcTime = (long) ((glbTime - item.glbBeginTime) * 1.0);
                srcTime += item.srcStartTime;
            }
        } else {
            srcTime = (long) ((glbTime - item.glbBeginTime) * 1.0);
            srcTime += item.srcStartTime;
        }
        return srcTime;
    }

    /**
     * Returns source time advanced per unit of timeline time at globalTime: stdSpeed for constant
     * speed, 0 for a freeze, and 1.0 for non-adjustable items or unknown types.
     */
    public static double getSpeedAt(TimelineItemBase item, long globalTime) {
        if (item instanceof SpeedAdjustable) {
            SpeedParam param = ((SpeedAdjustable) item).getSpeedParam();
            if (param.speedType == SpeedParam.SPEED_TYPE_STD) {
                return param.stdSpeed;
            } else if (param.speedType == SpeedParam.SPEED_TYPE_CURVE) {
                SpeedCurve curve = new SpeedCurve();
                curve.setPoints(param.getCurNodes());
                long totalDuration = getGlobalDuration(item);
                long curGlobalTime = globalTime - item.glbBeginTime;

                double totalWeight = 0;
                // Weights are normalized by their sum, so each segment's share of the timeline
                // length is its weight over the total.
                for (int i = 0; i < curve.segmentWeights.size(); i++) {
                    totalWeight += curve.segmentWeights.get(i);
                }
                PointF startPoint;
                PointF endPoint;
                // 各段源时长之和
                long oldGlobalTime = 0;
                // Needs at least one more point than there are weights. A segment's speed is its x
                // width over its weight. Example: two segments of width 0.5 with weights 1 and 3
                // and totalDuration 8,000,000 give durations 2,000,000 and 6,000,000 and speeds
                // 0.5 and 1/6. oldGlobalTime is then 1,000,000 + 1,000,000 = 2,000,000, later used
                // to turn srcTime into an x fraction.
                for (int i = 0; i < curve.segmentWeights.size(); i++) {
                    double curWeight = curve.segmentWeights.get(i);
                    startPoint = curve.points.get(i);
                    endPoint = curve.points.get(i + 1);
                    double segmentDuration = totalDuration * (curWeight / totalWeight);
                    double speed = 1 / (curWeight / (endPoint.x - startPoint.x));
                    double newGlobalTime = segmentDuration * speed;
                    oldGlobalTime += newGlobalTime;
                }

                int segmentCount = curve.points.size();
                long curTime = 0;
                long srcTime = 0;
                double curSpeed = 1;
                // Segments ending at or before the target are skipped whole. Each one advances
                // curTime on the timeline and srcTime by its source span, leaving curSpeed at that
                // segment's average speed.
                for (int i = 0; i < (segmentCount - 1); i++) {
                    startPoint = curve.points.get(i);
                    endPoint = curve.points.get(i + 1);
                    // Both control points sit at the segment's mid x, one at each end's y, giving
                    // the cubic that cubicPoint samples below.
                    double cp1X = (startPoint.x + endPoint.x) / 2;
                    PointF controlPoint1 = new PointF((float) cp1X, startPoint.y);
                    double cp2X = (startPoint.x + endPoint.x) / 2;
                    PointF controlPoint2 = new PointF((float) cp2X, endPoint.y);

                    //计算各点的比率
                    double widthRatio = endPoint.x - startPoint.x;
                    double curWeight = curve.segmentWeights.get(i);
                    double weightRatio = curWeight / widthRatio;
                    //此段：速度
                    double speed = 1 / weightRatio;
                    //此段：时长
                    double segmentDuration = totalDuration * (curWeight / totalWeight);
                    //此段：剪完变多长
                    long newGlobalTime = (long) (segmentDuration * speed);

                    double oldCurTime = curTime + segmentDuration;
                    if (oldCurTime <= curGlobalTime) {
                        curTime = (long) oldCurTime;
                        srcTime += newGlobalTime;
                        curSpeed = speed;
                        continue;
                    }

                    long residualGlobalTime = curGlobalTime - curTime;

                    // 在此段内逐步逼近当前全局时间, 超过时步长减半
                    long singleStepGlobalTime = (long) (newGlobalTime * 1.0 / 100.0);
                    PointF start = null;
                    // Refinement stops when the step reaches 0, when less than MICROS_PER_MILLI of
                    // timeline time remains, or when the next sample would leave the segment.
                    while (singleStepGlobalTime > 0 && residualGlobalTime > SpeedCurve.MICROS_PER_MILLI) {
                        long newStartOldGlobalTime = srcTime + singleStepGlobalTime;
                        start = SpeedCurve.cubicPoint((float) (((srcTime * 1.0 / oldGlobalTime - startPoint.x) * 1.0f / widthRatio)),
                                startPoint, controlPoint1, controlPoint2, endPoint);
                        double newOldGlobalTimeProgress = (newStartOldGlobalTime * 1.0 / oldGlobalTime - startPoint.x) * 1.0f / widthRatio;
                        if (newOldGlobalTimeProgress > 1) break;
                        PointF end = SpeedCurve.cubicPoint((float) newOldGlobalTimeProgress,
                                startPoint, controlPoint1, controlPoint2, endPoint);
                        speed = 1 / (((double) curve.segmentTime(startPoint.y, endPoint.y, start, end) / (end.x - start.x)));

                        double newCurTime = curTime + singleStepGlobalTime / speed;
                        if (newCurTime > curGlobalTime) {
                            // 超过目标时间, 减小步长
                            singleStepGlobalTime /= 2;
                        } else {
                            curTime = (long) newCurTime;
                            residualGlobalTime = curGlobalTime - curTime;
                            srcTime += singleStepGlobalTime;
                            curSpeed = speed;
                        }
                    }
                    // Only the segment holding the target is refined; if the target lies past
                    // every segment, curSpeed ends as the last segment's average speed.
                    break;
                }
                // The speed is narrowed to float and widened back to double on return.
                return ((float) curSpeed);
            } else if (param.speedType == SpeedParam.SPEED_TYPE_TIME_REMAP) {
                // Speed here is a finite difference across one 1000-unit timeline step.
                long glbFrameDuration = 1000;

                long localGlbTime = globalTime - item.glbBeginTime;
                List<KeyFrameNode> nodes = param.keyFrameNodes;
                long srcDuration = item.getSrcDuration();

                double speed = 1.0;
                if (nodes != null && !nodes.isEmpty() && nodes.size() != 1) {
                    float progress = 1.0f * localGlbTime / srcDuration;
                    KeyFrameNode n1 = nodes.get(0);
                    KeyFrameNode n2 = nodes.get(nodes.size() - 1);
                    // 曲线区间
                    if (!(progress < n1.x || progress > n2.x)) {
                        for (int i = 0; i < nodes.size() - 1; ++i) {
                            n1 = nodes.get(i);
                            n2 = nodes.get(i + 1);
                            if (n1.x <= progress && progress <= n2.x) {
                                float cVertical = 1.0f * (progress - n1.x) / (n2.x - n1.x);
                                float clcVertical = (float) CurveUtil.valueWidthTAndC(n1.interpolateFuncId, cVertical, null);

                                float y1 = (n2.y - n1.y) * clcVertical + n1.y;

                                float nextProgress = (localGlbTime + glbFrameDuration) / (float) srcDuration;
                                // At the right end of a pair the sample is taken one step back so
                                // it stays inside the pair; both differences then flip sign
                                // together, so the ratio keeps its meaning.
                                if (progress == n2.x) {
                                    nextProgress = (localGlbTime - glbFrameDuration) / (float) srcDuration;
                                }
                                cVertical = 1.0f * (nextProgress - n1.x) / (n2.x - n1.x);
                                clcVertical = (float) CurveUtil.valueWidthTAndC(n1.interpolateFuncId, cVertical, null);

                                float y2 = (n2.y - n1.y) * clcVertical + n1.y;
                                // Both fractions are over srcDuration, so the ratio needs no unit
                                // change. For an interpolation that returns its input, nodes (0,0)
                                // and (1,0.5) give 0.5.
                                speed = (y2 - y1) / (nextProgress - progress);
                                break;
                            }
                        }
                    }
                }
                return speed;
            } else if (param.speedType == SpeedParam.SPEED_TYPE_FREEZE) {
                return 0.0f;
            }
        }
        return 1.0;
    }

    /**
     * Example: stdSpeed 2.0 over source 0 to 4,000,000 gives 2,000,000. The curve and remap
     * forward paths use getSrcDuration rather than this method, so calls from the inverse
     * direction cause no recursion.
     */
    public static long getGlobalDuration(TimelineItemBase item) {
        long glbStartTime = srcToGlobalTime(item, item.srcStartTime);
        return srcToGlobalTime(item, item.srcEndTime) - glbStartTime;
    }
}
