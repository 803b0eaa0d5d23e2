/*
 * Keeps a GL render tree in step with the clips of a speed project for preview and export. onSetup
 * adds each project clip as a positioned video node under rootNode, keeping clipList sorted by
 * global start time and clipTracks mapping clip ids to nodes. A TreeMap of start times holds clips
 * that have not begun: rebuildPendingClips fills it from a seek time, and flushDueClips pre-seeks
 * the earliest batch due within five seconds. Per frame, updateAllClipTimes shows, hides, seeks
 * and lays out every clip, and updateVideoSpeedEffect sets decoder looping from the clip's speed.
 */
package exporter;

import android.graphics.PointF;
import android.util.Log;
import android.util.SparseArray;

import com.weltetec.garlator.compatibility.entity.CMTimelineItemBase;
import com.weltetec.garlator.compatibility.entity.clip.CMClipBase;
import com.weltetec.garlator.compatibility.entity.clip.CMVideoClip;
import com.weltetec.garlator.compatibility.entity.project.CMSpeedProject;
import com.weltetec.garlator.compatibility.entity.speed.CMSpeedAdjustable;
import com.weltetec.garlator.compatibility.entity.speed.CMSpeedParam;
import com.weltetec.garlator.entity.VisibilityParams;

import app.common.CommonUtils;
import geometry.VisibilityArea;
import app.bramevik.RenderFilter;
import layer.Container;
import layer.ShadowGroupLayer;
import layer.TextLayer;
import media.MediaMetadata;
import media.video.GlRenderThread;
import app.player.VideoPreviewRenderer;
import app.render2.Renderable;
import app.render2.RenderNode;
import gammamath.Strings;
import app.solrinix.SpeedCurve;
import gl.GlUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class SpeedPreviewRenderer extends GlRenderThread {

    public SpeedPreviewRenderer(CMSpeedProject project, boolean previewMode) {
        super(project);
        this.previewMode = previewMode;
    }

    /**
     * Clips in ascending glbBeginTime order, kept that way by resortClip. Child positions in
     * rootNode follow this order, offset by firstClipOrder.
     */
    public final ArrayList<CMClipBase> clipList = new ArrayList<>();
    /**
     * One scratch clone per clip class. updateClipTime reuses it to copy a clip's values without
     * its keyframe map, instead of cloning on every frame.
     */
    public final HashMap<Class, CMClipBase> clipPrototypes = new HashMap<>();

    /**
     * Render node for each clip, keyed by clip id.
     */
    public final SparseArray<Renderable> clipTracks = new SparseArray<>();

    /**
     * Child index in rootNode of the first clip node, or -1 until a clip is added. After a reset,
     * the first addClip raises nextOrder from 1 to 2 and sets this to 1.
     */
    public int firstClipOrder;
    public int nextOrder;
    public int clipCounter;

    /**
     * Clips not yet started, grouped by glbBeginTime. The first key is the next batch that
     * flushDueClips can pre-seek.
     */
    public final TreeMap<Long, List<CMTimelineItemBase>> pendingClipsByTime = new TreeMap<>();

    /**
     * When true, updateVideoSpeedEffect only turns looping on and skips the speed computation.
     */
    public boolean previewMode;

    @Override
    public final void onSetup() {
        firstClipOrder = -1;
        nextOrder = 1;
        clipCounter = 1;

        List<CMClipBase> list = ((CMSpeedProject) project).clips;
        // Clips are added at increasing indices, so each add at destTrack appends to the list.
        for (int i = 0, size = list.size(); i < size; ++i) {
            addClip(list.get(i), i);
        }
    }

    @Override
    public final void onTeardown() {
        clipList.clear();
        clipTracks.clear();

        // Reset to the same values onSetup uses, so a later setup numbers nodes from scratch.
        firstClipOrder = -1;
        nextOrder = 1;
        clipCounter = 1;
    }

    /**
     * Inserts clip at destTrack in clipList, which throws if destTrack exceeds the current size.
     * It then builds the clip's video node, places it in rootNode and resorts by start time. Only
     * CMVideoClip is supported; any other type throws a RuntimeException.
     */
    public final void addClip(CMClipBase clip, int destTrack) {
        int size = clipList.size();
        clipList.add(destTrack, clip);
        nextOrder++;
        clipCounter++;

        // Only the first clip sets firstClipOrder; later clips keep that base.
        if (firstClipOrder == -1) firstClipOrder = nextOrder - 1;

        if (clip instanceof CMVideoClip) {
            CMVideoClip videoClip = (CMVideoClip) clip;
            MediaMetadata metadata = videoClip.getMediaMetadata();

            float instancePoolAreaLimit = videoClip.visibilityParams.area.area();

            // The level is the smaller of the preview pixel area and the clip's visible area,
            // rounded. For example, a 1280x720 preview (921,600) and a clip area of 400,000 give
            // 400,000.
            VideoPreviewRenderer vr = new VideoPreviewRenderer(metadata,
                    Math.round(
                            Math.min(
                                    project.prw * project.prh,
                                    instancePoolAreaLimit)
                    )
            );
            RenderNode videoSrc = new ShadowGroupLayer(pool, vr);

            VisibilityParams params = clip.getVisibilityParams();
            RenderNode c = videoSrc;
            VisibilityArea area = params.area;

            c.setPosition(area.x, area.y);
            c.setSize(area.width, area.height);
            c.setPivot(area.width / 2, area.height / 2);
            c.setSkewX(area.skewX);

            c.setMirrored(params.hFlip);
            c.setSelected(params.vFlip);

            c.flushPending();

            // An empty list puts the node at firstClipOrder; otherwise it goes at destTrack past
            // that base, and resortClip may still move it.
            rootNode.addChildCentered(size == 0 ? firstClipOrder : destTrack + firstClipOrder, c);
            // Names count from zero: the first clip is "Clip-0th" (nextOrder 2 − 1 − 1) and the
            // second "Clip-1th".
            c.name = "Clip-" + (nextOrder - 1 - firstClipOrder) + "th";

            clipTracks.put(clip.id, c);
            resortClip(clip);
        } else
            throw new RuntimeException("??? " + clip.getClass());
    }

    /**
     * Brings one clip's node to timelineTimeUs. Outside the clip's global span, the node is hidden
     * and the method returns early. Inside the span, the node is shown, its video decoder is
     * seeked to the mapped source time, and layout, transform and decode level are reapplied from
     * a per-class copy of the clip's values.
     */
    public final void updateClipTime(long timelineTimeUs, CMClipBase clip) {
        Container container = (Container) clipTracks.get(clip.id);

        long me = CommonUtils.toSourceTime(clip, timelineTimeUs);

        Strings.appendAndLog(Strings.builderWith("onClipCurTimeChanged: ", me, "  "), timelineTimeUs, className);

        // The span is inclusive at both ends, from glbBeginTime to glbBeginTime plus the clip's
        // global duration.
        if (timelineTimeUs < clip.glbBeginTime
                || timelineTimeUs > clip.glbBeginTime + CommonUtils.getGlobalDuration(clip)) {
            // While playing forward, a clip that starts within the next five seconds is made not
            // touchable. Further-off clips, and all clips when not started, stay touchable.
            if (started) {
                // the clip starts within the next five seconds
                if (clip.glbBeginTime >= timelineTimeUs
                        && clip.glbBeginTime <= timelineTimeUs + 5000000L) {
                    container.setTouchable(false);
                } else {
                    container.setTouchable(true);
                }
            } else {
                container.setTouchable(true);
            }

            container.setVisible(false);
            return;
        } else {
            container.setVisible(true);

            RenderFilter videoRenderer = container.getFallbackLayer();
            if (clip instanceof CMVideoClip) {
                if (videoRenderer instanceof VideoPreviewRenderer) {
                    VideoPreviewRenderer vr = ((VideoPreviewRenderer) videoRenderer);
                    updateVideoSpeedEffect(vr, (CMVideoClip) clip, timelineTimeUs);
                    // The seek flag here is false, whereas flushDueClips passes true when it seeks
                    // to srcStartTime.
                    vr.seekTo(me, false);
                    Strings.appendAndLog(Strings.builderWith("setTargetTimeUs: ", me, "  "), timelineTimeUs, className);
                } else {
                    // A node whose fallback layer is not a VideoPreviewRenderer gets only a size
                    // check of its source dimensions.
                    MediaMetadata clipSrc = ((CMVideoClip) clip).getMediaMetadata();
                    GlUtil.checkSizeLimit(clipSrc.width, clipSrc.height);
                }
            }
        }

        CMClipBase original = clip;
        // Uses the cached clone for this class, creating it on first use.
        // copyValueWithoutKFInfoMap overwrites it with this clip's values, so the copy holds only
        // until the next call for the same class.
        CMClipBase clone = clipPrototypes.get(original.getClass());
        if (clone == null)
            try {
                clone = original.clone();
                clipPrototypes.put(original.getClass(), clone);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }

        CMClipBase clip2 = clone;
        clip2.copyValueWithoutKFInfoMap(clip);

        // If clipList holds no entry equal to the copy, no layout is applied.
        if (clipList.indexOf(clip2) < 0) {
            return;
        }

        Container c = (Container) clipTracks.get(clip2.id);

        VisibilityParams params = clip2.getVisibilityParams();
        Container c1 = c;
        VisibilityArea area = params.area;

        // Text layers offset their position by the fill layer's origin and pivot on its center.
        // Other nodes take the area's size, position and a centered pivot.
        if (c1 instanceof TextLayer) {
            TextLayer s = (TextLayer) c1;

            s.setShadowOffset(area.width, area.height);

            s.setPosition(
                    area.x - s.fillLayer.x,
                    area.y - s.fillLayer.y
            );

            s.setPivot(
                    s.fillLayer.getCenterX(),
                    s.fillLayer.getCenterY()
            );
        } else {
            c1.setSize(area.width, area.height);
            c1.setPosition(area.x, area.y);
            c1.setPivot(area.width / 2, area.height / 2);
        }

        c1.setSkewX(area.skewX);
        c1.setScaleY(params.rx);
        c1.setRotation(params.ry);
        c1.setSkewY(params.kx);
        c1.setZOrder(params.ky);

        c1.setMirrored(params.hFlip);
        c1.setSelected(params.vFlip);

        RenderFilter rawRenderable = c1.getFallbackLayer();
        if (rawRenderable != null) {
            // Same level rule as addClip, reapplied on every update.
            float instancePoolAreaLimit = params.area.area();

            rawRenderable.setLevel(
                    Math.round(
                            Math.min(
                                    project.prw * project.prh,
                                    instancePoolAreaLimit)
                    )
            );

            // strictWait is on whenever started is false.
            rawRenderable.strictWait = !started;

        }

        if (!c1.isCacheValid()) c1.invalidateCache();
    }

    /**
     * Pre-seeks the earliest batch of pending clips if its start time lies in [timeUs, timeUs + 5
     * s], and removes only that one batch per call. For example, at timeUs 2,000,000 a batch keyed
     * 6,000,000 is flushed but one keyed 8,000,000 waits. A key below timeUs is not consumed here;
     * rebuildPendingClips clears it.
     */
    public final void flushDueClips(long timeUs) {
        Map.Entry<Long, List<CMTimelineItemBase>> entry = pendingClipsByTime.firstEntry();
        if (entry != null) {
            long nextTriggerTimeUs = entry.getKey();
            if (nextTriggerTimeUs < timeUs ||
                    nextTriggerTimeUs > timeUs + 5000000L) {
                return;
            }
        } else {
            return;
        }

        List<CMTimelineItemBase> due = pendingClipsByTime.pollFirstEntry().getValue();
        if (due == null) return;

        for (CMTimelineItemBase clipT : due) {
            // Timeline items that are not clips are skipped.
            if (!(clipT instanceof CMClipBase)) continue;

            Container sr = (Container) clipTracks.get(clipT.id);

            if (clipT instanceof CMVideoClip) {
                if (sr.getFallbackLayer() instanceof VideoPreviewRenderer) {
                    VideoPreviewRenderer vr = ((VideoPreviewRenderer) sr.getFallbackLayer());
                    updateVideoSpeedEffect(vr, (CMVideoClip) clipT, timeUs);
                    // Positions the decoder at the clip's srcStartTime before the clip begins on
                    // the timeline.
                    vr.seekTo(clipT.srcStartTime, true);
                } else {
                    MediaMetadata clipSrc = ((CMVideoClip) clipT).getMediaMetadata();
                    GlUtil.checkSizeLimit(clipSrc.width, clipSrc.height);
                }
            }
        }
    }

    /**
     * Clears the schedule, then lists every clip starting at or after timeUs under its start time;
     * clips with the same start share one list. For example, seeking to 3,000,000 with clips at 0,
     * 5,000,000 and 5,000,000 gives one key, 5,000,000, holding two clips.
     */
    public final void rebuildPendingClips(long timeUs) {
        pendingClipsByTime.clear();

        for (CMClipBase clip : clipList) {
            if (clip.glbBeginTime >= timeUs) {
                List<CMTimelineItemBase> planing = pendingClipsByTime.get(clip.glbBeginTime);
                if (planing == null) {
                    planing = new ArrayList<>();
                    pendingClipsByTime.put(clip.glbBeginTime, planing);
                }

                planing.add(clip);
            }
        }
    }

    /**
     * Swaps in the given instance for the entry equal to it and restores ascending glbBeginTime
     * order in clipList and rootNode together. It then updates the clip for the time last passed
     * to updateAllClipTimes. Nothing happens if no equal entry exists. The log line casts to
     * CMVideoClip, so any other clip type throws ClassCastException.
     */
    public final void resortClip(CMClipBase clip) {
        Log.e(className, "updateClip: " + ((CMVideoClip) clip).isUseOF());

        int srcIndex = clipList.indexOf(clip);
        if (srcIndex < 0) return;

        //update items immediately.
        clipList.set(srcIndex, clip);

        // restore the start time order
        int s = clipList.size();
        int nextIndex;
        // This is a single pass. Each out-of-order neighbour is moved back to its slot, and the
        // scan resumes after the original position. For example, with start times [0, 5 s, 3 s], i
        // = 1 finds 5 s > 3 s; the walk stops at once because 0 <= 3 s, so 3 s moves to index 1
        // (node at firstClipOrder + 1), giving [0, 3 s, 5 s].
        for (int i = 0; i < s - 1; i = nextIndex) {
            CMClipBase clipB = clipList.get(i);
            nextIndex = i + 1;
            CMClipBase next = clipList.get(nextIndex);
            if (clipB.glbBeginTime > next.glbBeginTime) {
                int prevIndex;

                // walk back to the slot where the later clip belongs
                for (; i > 0; i = prevIndex) {
                    prevIndex = i - 1;
                    CMClipBase prevClip = clipList.get(prevIndex);
                    if (next.glbBeginTime >= prevClip.glbBeginTime) break;
                }

                // The node moves with its list entry, so drawing order in rootNode matches
                // clipList.
                Renderable n = clipTracks.get(next.id);
                rootNode.removeChild(n);
                rootNode.addChildAt(firstClipOrder + i, n);

                clipList.remove(next);
                clipList.add(i, next);
            }
        }

        // durationUs holds the time stored by updateAllClipTimes.
        updateClipTime(durationUs, clip);
    }

    //update all clips
    public final void updateAllClipTimes(long timeUs) {
        // Saved so resortClip can refresh a clip at the current frame time.
        durationUs = timeUs;
        for (int i = 0, size = clipList.size(); i < size; ++i) {
            CMClipBase clip = clipList.get(i);
            updateClipTime(timeUs, clip);
        }
    }

    /**
     * Sets whether the clip's decoder loops. In preview mode it always loops. Otherwise a speed
     * value is derived: 1.0 for clips without speed control, stdSpeed for the standard type, or a
     * value read off the speed curve at this time. Looping is then off above 1 and otherwise
     * follows isUseOF.
     */
    public final void updateVideoSpeedEffect(VideoPreviewRenderer videoRenderer, CMVideoClip videoClip, long timeUs) {
        double speedToUse;
        if (previewMode) {
            videoRenderer.setLoop(true);
        } else {
            if (videoClip instanceof CMSpeedAdjustable) {
                CMSpeedParam speedParam = videoClip.getSpeedParam();

                if (speedParam.speedType != CMSpeedParam.SPEED_TYPE_STD) {
                    SpeedCurve sync = new SpeedCurve();
                    sync.buildCurves(speedParam.getCurNodes());

                    // gd is the clip's global duration. egt is the time elapsed since the clip
                    // began on the timeline, which is negative before it starts.
                    long gd = CommonUtils.getGlobalDuration(videoClip);
                    long egt = timeUs - videoClip.glbBeginTime;

                    int s = sync.integrals.size();
                    double adjIntegralSum = 0.0;
                    for (int i = 0; i < s; ++i) {
                        adjIntegralSum += (double) sync.integrals.get(i);
                    }

                    // total duration after applying the speed of every segment
                    long adjDurationSum = 0L;
                    int i = 0;
                    while (i < s) {
                        double integral = sync.integrals.get(i).floatValue();
                        PointF p0 = sync.points.get(i);
                        i++;
                        // Each segment's share of gd is its integral over the total, scaled by dx
                        // over its integral. The loop reads the point at i + 1, so the curve needs
                        // one more point than integrals.
                        adjDurationSum = (long) (gd * (integral / adjIntegralSum) * (1.0 / (integral / (sync.points.get(i).x - p0.x))) + adjDurationSum);
                    }

                    int ss = sync.points.size();
                    double us = 1.0;
                    int index = 0;
                    long rt = 0L;
                    long t = 0L;

                    // Passes whole segments whose original end is at or before egt, accumulating
                    // original time rt and adjusted time t. The first segment reaching past egt is
                    // searched step by step, then the loop breaks. Example: integrals 1 and 3, dx
                    // 0.5 each and gd 4,000,000 give an adjusted total of about 1,000,000. With
                    // egt 2,000,000, segment 0 ends at 1,000,000, so rt becomes 1,000,000 and t
                    // 500,000. Segment 1 is then searched with toFind 1,000,000 and a first step
                    // of about 5,000.
                    while (index < ss - 1) {
                        PointF p0 = sync.points.get(index);
                        int next = index + 1;
                        PointF p10 = sync.points.get(next);
                        // Control points sit at the segment's middle x at each end's height,
                        // giving an eased curve from p0 to p10.
                        PointF ctrl0 = new PointF((p0.x + p10.x) / 2.0F, p0.y);
                        PointF ctrl1 = new PointF((p0.x + p10.x) / 2.0F, p10.y);
                        double dx = p10.x - p0.x;

                        double integral = sync.integrals.get(index).floatValue();
                        // The inverse of the segment's mean curve value: dx divided by its
                        // integral.
                        double segmentUs = 1.0 / (integral / dx);
                        double origDuration = gd * (integral / adjIntegralSum);
                        long adjDuration = (long) (origDuration * segmentUs);
                        double endTime = rt + origDuration;
                        double target = egt;
                        if (endTime <= target) {
                            rt = (long) endTime;
                            t += adjDuration;
                            index = next;
                            us = segmentUs;
                            continue;
                        }

                        long toFind = egt - rt;
                        // Steps start at 1% of the segment's adjusted duration and halve on
                        // overshoot. Stepping stops when the step reaches 0, the remainder falls
                        // under a millisecond, or the curve parameter passes 1.
                        long step = (long) (adjDuration * 1.0 / 100.0);
                        // step through the segment, halving the step when it overshoots
                        while (step > 0L && toFind > SpeedCurve.MILLIS_TO_MICROS) {
                            double total = adjDurationSum;
                            long stepEnd = t + step;
                            // An adjusted time maps to this segment's curve parameter as (t /
                            // total − p0.x) / dx.
                            PointF localT0 = SpeedCurve.bezierPoint((float) ((t * 1.0 / total - p0.x) * 1.0 / dx),
                                    p0, ctrl0, ctrl1, p10);

                            double er = (stepEnd * 1.0 / total - p0.x) * 1.0 / dx;
                            // Past the segment end; stop with the last accepted value.
                            if (er > 1.0) break;
                            PointF localT1 = SpeedCurve.bezierPoint((float) er, p0, ctrl0,
                                    ctrl1, p10);

                            double localUs = 1.0 / ((double) sync.integrate(p0.y, p10.y, localT0, localT1) / (localT1.x - localT0.x));

                            double localEnd = rt + step / localUs;
                            // A step that would carry original time beyond egt is retried at half
                            // size.
                            if (localEnd > target) {
                                step /= 2L;
                                continue;
                            }
                            rt = (long) localEnd;
                            us = localUs;
                            t = stepEnd;
                            toFind = egt - rt;
                        }
                        break;
                    }

                    // us stays 1.0 unless a whole segment was passed or a step was accepted, so a
                    // clip not yet started (negative egt) gets 1.0.
                    speedToUse = (float) us;
                } else {
                    speedToUse = speedParam.stdSpeed;
                }
            } else {
                speedToUse = 1.0;
            }

            Log.e(className, "updateVideoSrcEffectUsedOf: " + speedToUse + "  " + videoClip.isUseOF());

            videoRenderer.setLoop(speedToUse > 1 ? false : videoClip.isUseOF());
        }
    }
}
