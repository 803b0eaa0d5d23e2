/*
 * Keeps the project's effects, cache clips and audio in step with the clip list, and converts
 * source times to global times. convertTime does most of the work. For a video clip it builds a
 * speed curve from the clip's speed setting, scales parts of that curve for each used effect
 * reaching the clip, and maps the source offset through it. For an effect it first walks to the
 * clip that holds the time. refreshEffects and computeGlobalBegin rely on convertTime to place
 * effects. updateEffect and setEffectUsed both run clip global-time update, refreshEffects, a
 * change event and ClipSpeedUpdater.update, in that order.
 */
package app.timeline2;

import android.graphics.PointF;
import android.util.SparseArray;

import com.weltetec.highlighteffect.config.HighLightBin;
import com.weltetec.highlighteffect.config.HlSpeedConfig;
import com.weltetec.garlator.App;
import com.weltetec.garlator.activity.edit.event.clip.AudioOptionChangeEvent;
import com.weltetec.garlator.activity.edit.event.clip.AudioSrcTimeChangeEvent;
import com.weltetec.garlator.activity.edit.event.clip.ClipChangeByRaltaRioEvent;
import com.weltetec.garlator.activity.edit.event.raltario.HECacheVideoBatchUpdateEvent;
import com.weltetec.garlator.activity.edit.event.raltario.HECacheVideoClipDeletedEvent;
import com.weltetec.garlator.activity.edit.event.raltario.RaltaRioBatchUpdateEvent;
import com.weltetec.garlator.entity.TimelineItemBase;
import com.weltetec.garlator.entity.attachment.Audio;
import com.weltetec.garlator.entity.clip.ClipBase;
import com.weltetec.garlator.entity.clip.VideoClip;
import com.weltetec.garlator.entity.raltaRio.HECacheVideoClip;
import com.weltetec.garlator.entity.raltaRio.RaltaRio;
import com.weltetec.garlator.entity.project.RaltaRioProject;
import com.weltetec.garlator.entity.project.ProjectBase;
import com.weltetec.garlator.entity.speed.SpeedAdjustable;
import com.weltetec.garlator.entity.speed.SpeedParam;

import app.clicks.AppUtils;

import app.norvorix.export.SortComparator;

import app.helper.AppHelper;

import app.speed.update.ClipSpeedUpdater;

import app.timeline.ProjectEditor;

import curve.SpeedCurve;

import clip.ClipManager;

import ui.touch.TouchSample;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Editor for an RaltaRioProject. It indexes effects and cache clips by id and maps source times to
 * global times, where used effects change the speed of the clips they cover.
 */
public final class RaltaRioManager extends ProjectEditor {
    /**
     * Holds the RaltaRioProject given to the constructor, typed so that clips, hlEffects and
     * cacheClips can be read without casts.
     */
    public RaltaRioProject project2;
    /**
     * Id-keyed lookups used by getEffect, updateEffect, setEffectUsed and deleteCacheClip; an id
     * that is not present yields null.
     */
    public final SparseArray<RaltaRio> effectsById;
    public final SparseArray<HECacheVideoClip> cacheClipsById;

    public RaltaRioManager(RaltaRioController controller, RaltaRioProject projectBase) {
        super(controller, projectBase);
        effectsById = new SparseArray<>();
        cacheClipsById = new SparseArray<>();
        project2 = projectBase;
    }

    /**
     * Writes only to the first clip, which must be a VideoClip; an empty clip list makes get(0)
     * throw.
     */
    public final void setMute(boolean mute) {
        VideoClip clip = (VideoClip) ((ProjectBase) project).clips.get(0);
        clip.volumeParams.mute = mute;
    }

    /**
     * Does nothing unless effect is non-null and id is present in effectsById. Values are copied
     * into the stored instance, which stays in effectsById. Global times are then updated at that
     * effect's clip index, and ClipSpeedUpdater.update receives CLIP_TIME_ALT, whose accept posts
     * a ClipGlbTimeChangedEvent.
     */
    public final void updateEffect(int id, RaltaRio effect) {
        RaltaRio existingEffect = effectsById.get(id);
        if (effect != null && existingEffect != null) {
            RaltaRioController controller1 = (RaltaRioController) context;
            ClipManager clipEditor = controller1.clipEditor;
            existingEffect.copyValueWithoutKFInfoMap(effect);
            int index = clipEditor.indexOfClip(existingEffect.lockingTargetClipId);
            clipEditor.updateGlbTime(project2.clips, index);
            // Clip global times must be updated first, because computeGlobalBegin reaches
            // convertTime, which adds each clip's glbBeginTime.
            refreshEffects();
            App.eventBusDef().post(new ClipChangeByRaltaRioEvent());
            ClipSpeedUpdater.update(project2.clips, index, EventDispatcher.CLIP_TIME_ALT);
        }
    }

    /**
     * The length is the global end of the last clip in the list; an empty project has length 0.
     */
    @Override
    public final long getLength() {
        List<ClipBase> clips = project2.clips;
        if (clips.isEmpty()) {
            return 0;
        } else {
            return getGlbEndTime(clips.get(clips.size() - 1));
        }
    }

    /**
     * Works by item type: video clips go through their speed curve, effects are first carried to
     * the clip that holds the time, and other items map linearly.
     */
    @Override
    public final long convertTime(TimelineItemBase src, long srcTime) {
        if (src instanceof VideoClip) {
            SpeedParam speedParam = ((SpeedAdjustable) src).getSpeedParam();
            ClipBase clipBase = (ClipBase) src;
            ArrayList<PointF> nodes = new ArrayList<>();
            SpeedCurve curve = new SpeedCurve();
            int speedType = speedParam.speedType;
            // A standard speed becomes a flat two-node line from x 0 to 1 at
            // speedFactor(stdSpeed). Curve nodes are copied into new PointF objects, so the
            // scaling below leaves the clip's own nodes untouched.
            if (speedType == SpeedParam.SPEED_TYPE_STD) {
                nodes.add(new PointF(0, SpeedCurve.speedFactor(speedParam.stdSpeed)));
                nodes.add(new PointF(1, SpeedCurve.speedFactor(speedParam.stdSpeed)));
            } else if (speedType == SpeedParam.SPEED_TYPE_CURVE) {
                Iterator itr = speedParam.getCurNodes().iterator();
                while (itr.hasNext()) {
                    PointF next = (PointF) itr.next();
                    nodes.add(new PointF(next.x, next.y));
                }
            }
            // With fewer than two nodes, as for a speed type neither branch handles, no effect
            // scaling is done.
            if (nodes.size() > 1) {
                // Collect the used effects whose range reaches into this clip
                ArrayList highlights = new ArrayList();
                if (!project2.hlEffects.isEmpty()) {
                    for (RaltaRio e : project2.hlEffects) {
                        if (!e.used) {
                            continue;
                        }
                        RaltaRioController selEffectController = (RaltaRioController) context;
                        TimelineItemBase targetClip = selEffectController.clipEditor.findClipById(e.lockingTargetClipId);
                        long targetClipBeginSrcTime = e.lockingTargetClipSrcTime;
                        long durationToRun = e.getSrcDuration();
                        // An effect may run past its clip into later ones. Each step subtracts
                        // the span from the start used in the current clip to its srcEndTime. For
                        // example, 3,000,000 left with a srcEndTime of 5,000,000 and a start of
                        // 4,000,000 carries 2,000,000 into the next clip. The walk stops at the
                        // last clip.
                        while (durationToRun > 0) {
                            if (clipBase.equals(targetClip)) {
                                try {
                                    highlights.add(e.clone());
                                } catch (CloneNotSupportedException e2) {
                                    e2.printStackTrace();
                                }
                                // An effect that reaches this clip is added once, and its walk
                                // stops there.
                                break;
                            }
                            int clipIndex = project2.clips.indexOf(targetClip);
                            if (clipIndex == project2.clips.size() - 1) {
                                break;
                            }
                            durationToRun -= targetClip.srcEndTime - targetClipBeginSrcTime;
                            targetClip = project2.clips.get(clipIndex + 1);
                            targetClipBeginSrcTime = targetClip.srcStartTime;
                        }
                    }
                }

                RaltaRioController selEffectController = (RaltaRioController) context;
                // The sorted order matters because each later effect only scales the parts outside
                // the span that earlier ones already covered.
                Collections.sort(highlights, new SortComparator(selEffectController.clipEditor, 1));

                // tailProcessedRangeStart and headProcessedRangeEnd bound the source span covered
                // by the effects applied so far. They start inverted, so the span is empty before
                // the first effect. After that, tail is the earliest intersection begin seen and
                // head is the latest finish.
                long tailProcessedRangeStart = clipBase.srcEndTime;
                long headProcessedRangeEnd = clipBase.srcStartTime;
                Iterator itr = highlights.iterator();

                while (itr.hasNext()) {
                    RaltaRio e = (RaltaRio) itr.next();
                    TimelineItemBase targetClip = ((RaltaRioController) context).clipEditor.findClipById(e.lockingTargetClipId);
                    long adjustedBegin = e.lockingTargetClipSrcTime;
                    long durationToRun = e.getSrcDuration();
                    long effectIntersectionBegin = 0;
                    long effectIntersectionFinish = 0;
                    long gapBefore = 0;
                    // Repeats the walk above, recording where the effect meets this clip. Begin is
                    // its start there, finish is capped at srcEndTime, and gapBefore is the effect
                    // duration used up in earlier clips. For example, a 3,000,000 effect with
                    // 1,000,000 left on reaching this clip gives a gapBefore of 2,000,000.
                    while (durationToRun > 0) {
                        if (clipBase.equals(targetClip)) {
                            effectIntersectionBegin = adjustedBegin;
                            long end = adjustedBegin + durationToRun;
                            effectIntersectionFinish = Math.min(end, targetClip.srcEndTime);
                            gapBefore = e.getSrcDuration() - durationToRun;
                            break;
                        }
                        int clipIndex = project2.clips.indexOf(targetClip);
                        if (clipIndex == project2.clips.size() - 1) {
                            break;
                        }
                        durationToRun -= targetClip.srcEndTime - adjustedBegin;
                        targetClip = project2.clips.get(clipIndex + 1);
                        adjustedBegin = targetClip.srcStartTime;
                    }

                    // An effect whose HighLightBin has no speed config leaves the curve unchanged
                    // but still widens the processed span below.
                    HighLightBin highLightBin = HighLightBin.getById(e.highLightId);
                    HlSpeedConfig highlightSpeedConfig = highLightBin.getHlSpeedConfig();
                    if (highlightSpeedConfig != null) {
                        HlSpeedConfig hlSpeedConfig = highlightSpeedConfig;
                        // Config times count from the effect's own start, so they are moved back
                        // by gapBefore and forward by the intersection begin. For example, a
                        // converted start of 1,000,000 with gapBefore 400,000 and begin 2,000,000
                        // gives 2,600,000.
                        long start = AppHelper.secondsToMicros(highlightSpeedConfig.startTime);
                        start -= gapBefore;
                        start += effectIntersectionBegin;
                        long end = AppHelper.secondsToMicros(hlSpeedConfig.endTime);
                        end -= gapBefore;
                        end += effectIntersectionBegin;

                        // First branch: the effect ends before the processed span starts, so all
                        // of its part in this clip is used. Second: it ends inside the span, so
                        // only the part before tailProcessedRangeStart is used. Otherwise it runs
                        // past the span, and the stretches before and after the span are scaled
                        // separately. A finish capped at srcEndTime takes the first branch while
                        // the span is still empty.
                        if (effectIntersectionFinish <= tailProcessedRangeStart) {
                            TouchSample t = AppHelper.intersectRange(effectIntersectionBegin, effectIntersectionFinish, start, end);
                            if (t != null) {
                                // Source times become clip progress on the curve's x axis. For a
                                // clip starting at 2,000,000 with source duration 4,000,000, an
                                // intersection from 3,000,000 to 4,000,000 gives 0.25 to 0.5. A
                                // null from intersectRange means there is no overlap and nothing
                                // is scaled.
                                long durationHlInClip = t.startTime - clipBase.srcStartTime;
                                float startProgress = (float) durationHlInClip / (float) clipBase.getSrcDuration();
                                durationHlInClip = t.endTime - clipBase.srcStartTime;
                                float endProgress = (float) durationHlInClip / (float) clipBase.getSrcDuration();
                                scaleSpeedSegment(startProgress, endProgress, hlSpeedConfig.speed, nodes);
                            }
                        } else if (effectIntersectionFinish <= headProcessedRangeEnd) {
                            TouchSample t = AppHelper.intersectRange(effectIntersectionBegin, tailProcessedRangeStart, start, end);
                            if (t != null) {
                                long durationHlInClip = t.startTime - clipBase.srcStartTime;
                                float startProgress = (float) durationHlInClip / (float) clipBase.getSrcDuration();
                                durationHlInClip = t.endTime - clipBase.srcStartTime;
                                float endProgress = (float) durationHlInClip / (float) clipBase.getSrcDuration();
                                scaleSpeedSegment(startProgress, endProgress, hlSpeedConfig.speed, nodes);
                            }
                        } else {
                            TouchSample t = AppHelper.intersectRange(effectIntersectionBegin, tailProcessedRangeStart, start, end);
                            if (t != null) {
                                long durationHlInClip = t.startTime - clipBase.srcStartTime;
                                float startProgress = (float) durationHlInClip / (float) clipBase.getSrcDuration();
                                durationHlInClip = t.endTime - clipBase.srcStartTime;
                                float endProgress = (float) durationHlInClip / (float) clipBase.getSrcDuration();
                                scaleSpeedSegment(startProgress, endProgress, hlSpeedConfig.speed, nodes);
                            }

                            t = AppHelper.intersectRange(headProcessedRangeEnd, effectIntersectionFinish, start, end);
                            if (t != null) {
                                long sampleBegin = t.startTime - clipBase.srcStartTime;
                                float startProgress = (float) sampleBegin / (float) clipBase.getSrcDuration();
                                sampleBegin = t.endTime - clipBase.srcStartTime;
                                float endProgress = (float) sampleBegin / (float) clipBase.getSrcDuration();
                                scaleSpeedSegment(startProgress, endProgress, hlSpeedConfig.speed, nodes);
                            }
                        }
                    }

                    // The span is widened after every effect, whether or not it scaled anything.
                    if (tailProcessedRangeStart > effectIntersectionBegin) {
                        tailProcessedRangeStart = effectIntersectionBegin;
                    }

                    if (headProcessedRangeEnd < effectIntersectionFinish) {
                        headProcessedRangeEnd = effectIntersectionFinish;
                    }
                }
            }

            // The curve turns the source offset into the clip into elapsed global time, which is
            // then added to the clip's glbBeginTime.
            curve.setPoints(nodes);
            long duration = src.getSrcDuration();
            duration = curve.timeForProgress(duration, srcTime - src.srcStartTime);
            long glbTime = src.glbBeginTime + duration;
            return glbTime;
        } else if (src instanceof RaltaRio) {
            // An effect's time is measured from its own srcStartTime but anchored at
            // lockingTargetClipSrcTime in its target clip. A result of -1 means that clip was not
            // found.
            RaltaRio fx = (RaltaRio) src;
            RaltaRioController selEffectController = (RaltaRioController) context;
            ClipManager clipEditor = selEffectController.clipEditor;
            TimelineItemBase clipAtZero;
            clipAtZero = clipEditor.findClipById(fx.lockingTargetClipId);
            if (clipAtZero == null) {
                return -1;
            } else {
                long srcBeginLimit = fx.lockingTargetClipSrcTime;
                long timeToRun = srcTime - src.srcStartTime;

                // Walk forward through the following clips until the time fits into one
                int clipIndex;
                // The update step runs after clipAtZero has advanced, so srcBeginLimit becomes the
                // next clip's srcStartTime. For example, an anchor at 4,000,000 in a clip ending
                // at 5,000,000 with an offset of 1,500,000 leaves 500,000 for the next clip. At
                // the last clip the leftover is kept whole, so the result can lie past that clip's
                // end.
                for (; timeToRun > clipAtZero.srcEndTime - srcBeginLimit; srcBeginLimit = clipAtZero.srcStartTime) {
                    clipIndex = project2.clips.indexOf(clipAtZero);
                    if (clipIndex == project2.clips.size() - 1) {
                        break;
                    }

                    timeToRun -= clipAtZero.srcEndTime - srcBeginLimit;
                    clipAtZero = project2.clips.get(clipIndex + 1);
                }

                long adjustedTime = srcBeginLimit + timeToRun;
                // The recursive call resolves the time through the branch that matches the found
                // clip's type.
                return convertTime(clipAtZero, adjustedTime);
            }
        } else {
            // Linear mapping, for example 3,500,000 - 3,000,000 + 10,000,000 = 10,500,000.
            return srcTime - src.srcStartTime + src.glbBeginTime;
        }
    }

    /**
     * Returns only the first audio, or null when the list is null or empty.
     */
    @Override
    public final Audio getAudio() {
        List<Audio> audios = ((ProjectBase) project).audios;
        if (audios != null && audios.size() > 0) {
            return ((ProjectBase) project).audios.get(0);
        }
        return null;
    }

    /**
     * The list is cleared first, so this leaves at most one audio; passing null just leaves the
     * list empty.
     */
    @Override
    public final void attachAudio(Audio a) {
        ((ProjectBase) project).audios.clear();
        if (a != null) {
            ((ProjectBase) project).audios.add(a);
        }

    }

    /**
     * Only the audio's source start is set and the event posted; no global time is recomputed
     * here.
     */
    @Override
    public final void placeAudio(Audio a, long srcTime) {
        a.srcStartTime = srcTime;
        AudioSrcTimeChangeEvent e = new AudioSrcTimeChangeEvent(0, srcTime);
        App.eventBusDef().post(e);
    }

    /**
     * Both the main clips and the cache clips have their visible areas rescaled from the old
     * canvas size to the new one.
     */
    @Override
    public final void onCanvasSizeChanged(float oldW, float oldH, float newW, float newH) {
        AppUtils.scaleVisibleAreas(project2.clips, oldW, oldH, newW, newH);
        AppUtils.scaleVisibleAreas(project2.cacheClips, oldW, oldH, newW, newH);
    }

    /**
     * Runs two passes in order. First, each effect's anchor is raised to at least its clip's
     * srcStartTime (1,000,000 against a start of 1,500,000 becomes 1,500,000) and its glbBeginTime
     * is recomputed. Then each cache clip copies glbBeginTime and used from its effect, so this
     * pass needs the first one done. Every target clip and every referenced effect must be found,
     * because both are dereferenced unchecked.
     */
    public final void refreshEffects() {
        Iterator itr = project2.hlEffects.iterator();

        RaltaRio e;
        while (itr.hasNext()) {
            e = (RaltaRio) itr.next();
            RaltaRioController selEffectController = (RaltaRioController) context;
            TimelineItemBase clipAtZero = selEffectController.clipEditor.findClipById(e.lockingTargetClipId);
            e.lockingTargetClipSrcTime = Math.max(e.lockingTargetClipSrcTime, clipAtZero.srcStartTime);
            e.glbBeginTime = computeGlobalBegin(e);
        }

        App.eventBusDef().post(new RaltaRioBatchUpdateEvent());
        List<HECacheVideoClip> batchClips = project2.cacheClips;
        itr = batchClips.iterator();

        while (itr.hasNext()) {
            HECacheVideoClip c = (HECacheVideoClip) itr.next();
            e = this.getEffect(c.lockingTargetRaltaRioId);
            c.glbBeginTime = e.glbBeginTime;
            c.used = e.used;
        }

        App.eventBusDef().post(new HECacheVideoBatchUpdateEvent(batchClips));
    }

    /**
     * The anchor time is converted through the effect's target clip; returns -1 when that clip is
     * not found.
     */
    public final long computeGlobalBegin(RaltaRio effect) {
        RaltaRioController selEffectController = (RaltaRioController) context;
        ClipBase clipAtZero = selEffectController.clipEditor.findClipById(effect.lockingTargetClipId);
        if (clipAtZero == null) {
            return -1;
        } else {
            return convertTime(clipAtZero, effect.lockingTargetClipSrcTime);
        }
    }

    /**
     * Acts only for effects registered in effectsById. It then runs the same update sequence as
     * updateEffect, but passes CLIP_TIME to ClipSpeedUpdater.
     */
    public final void setEffectUsed(RaltaRio effect, boolean used) {
        RaltaRio selEffect = effectsById.get(effect.id);
        if (selEffect != null) {
            effect.used = !used;
            RaltaRioController selEffectController = (RaltaRioController) context;
            ClipManager clipEditor = selEffectController.clipEditor;
            List<ClipBase> clips = project2.clips;
            int clipIndex = clipEditor.indexOfClip(effect.lockingTargetClipId);
            clipEditor.updateGlbTime(clips, clipIndex);
            refreshEffects();
            App.eventBusDef().post(new ClipChangeByRaltaRioEvent());
            ClipSpeedUpdater.update(project2.clips, clipIndex, EventDispatcher.CLIP_TIME);
        }
    }

    /**
     * Removes the clip from both the project list and the id index, then posts the removed clip.
     * An unknown id posts null.
     */
    public final void deleteCacheClip(int selVideoClipId) {
        HECacheVideoClip selVideoClip = cacheClipsById.get(selVideoClipId);
        project2.cacheClips.remove(selVideoClip);
        cacheClipsById.remove(selVideoClipId);
        App.eventBusDef().post(new HECacheVideoClipDeletedEvent(selVideoClip));
    }

    /**
     * Linear search that returns the first cache clip locked to this effect id, or null when there
     * is none.
     */
    public final HECacheVideoClip findCacheClipByEffectId(int id) {
        List<HECacheVideoClip> cacheClips = project2.cacheClips;
        if (cacheClips.isEmpty()) {
            return null;
        } else {
            Iterator itr = cacheClips.iterator();

            HECacheVideoClip c;
            do {
                if (!itr.hasNext()) {
                    return null;
                }

                c = (HECacheVideoClip) itr.next();
            } while (c.lockingTargetRaltaRioId != id);

            return c;
        }
    }

    public final RaltaRio getEffect(int id) {
        return effectsById.get(id);
    }

    /**
     * x must lie within the nodes' x range, because an index of 0 would request node -1. The
     * control points sit at the horizontal midpoint and carry each end's y. The parameter is the
     * linear fraction of x: for nodes at 0.2 and 0.6, an x of 0.3 gives 0.25. x is then set
     * exactly, so the new node lands where requested.
     */
    public final PointF interpolatePoint(List<PointF> nodes, float x) {
        int insertionIndex = findSegmentIndex(nodes, x);
        PointF fr = nodes.get(insertionIndex - 1);
        PointF to = nodes.get(insertionIndex);
        PointF pc1 = new PointF((fr.x + to.x) / 2, fr.y);
        PointF pc2 = new PointF((fr.x + to.x) / 2, to.y);
        float timeNormalized = 1.0F * (x - fr.x) / (to.x - fr.x);
        PointF point = SpeedCurve.cubicPoint(timeNormalized, fr, pc1, pc2, to);
        point.x = x;
        return point;
    }

    /**
     * Inserts interpolated nodes at x1 and x2, each followed by a copy 0.001 to the right. The
     * loop runs from the copy at x1 to the node at x2. A node's y is remapped, multiplied by
     * speedFactor and converted back; a factor of 2 doubles the remapped value. The curve
     * therefore keeps its old value at x1 and x2+0.001 and steps to the scaled value just inside.
     */
    public final void scaleSpeedSegment(float x1, float x2, float speedFactor, List<PointF> nodes) {
        PointF p1 = interpolatePoint(nodes, x1);
        PointF p12 = new PointF(p1.x + 0.001F, p1.y);
        PointF p2 = interpolatePoint(nodes, x2);
        PointF p22 = new PointF(p2.x + 0.001F, p2.y);
        int startIndexInc = findSegmentIndex(nodes, x1);
        nodes.add(startIndexInc, p1);
        ++startIndexInc;
        nodes.add(startIndexInc, p12);
        int endIndexInc = findSegmentIndex(nodes, x2);
        nodes.add(endIndexInc, p2);
        ++endIndexInc;
        nodes.add(endIndexInc, p22);
        for (int i = startIndexInc; i < endIndexInc; ++i) {
            p1 = nodes.get(i);
            if (p1.x >= x1 && p1.x <= x2) {
                float factorOld = SpeedCurve.remapProgress(p1.y);
                float factorNew = factorOld * speedFactor;
                p1.y = SpeedCurve.speedFactor(factorNew);
            }
        }
    }

    /**
     * Returns the index of the right end of the last segment whose x range contains x, so a node
     * shared by two segments resolves to the later one. For nodes at 0, 0.5 and 1, an x of 0.5
     * gives 2. It returns 0 when no segment contains x.
     */
    public final int findSegmentIndex(List<PointF> nodes, float x) {
        int ret = 0;
        for (int i = 0; i < nodes.size() - 1; i++) {
            PointF left = nodes.get(i);
            PointF right = nodes.get(i + 1);
            if (left.x <= x && x <= right.x) {
                ret = i + 1;
            }
        }
        return ret;
    }

    /**
     * Returns early when the option is already set, unless alwaysSet is true. Option 0 turns pitch
     * change off and unmutes, 1 turns it on and unmutes, and 2 turns it on and mutes. Option 3
     * only posts its event and leaves both flags alone. Any other value is stored without an
     * event.
     */
    public final void setAudioOption(int option, boolean alwaysSet) {
        ProjectBase p = (ProjectBase) project;
        if (p.audioOption == option && !alwaysSet) {
            return;
        }

        p.audioOption = option;
        switch (option) {
            case 0:
                setChangePitch(false);
                setMute(false);
                App.eventBusDef().post(new AudioOptionChangeEvent(0));
                break;
            case 1:
                setChangePitch(true);
                setMute(false);
                App.eventBusDef().post(new AudioOptionChangeEvent(1));
                break;
            case 2:
                setChangePitch(true);
                setMute(true);
                App.eventBusDef().post(new AudioOptionChangeEvent(2));
                break;
            case 3:
                App.eventBusDef().post(new AudioOptionChangeEvent(3));
                break;
            default:
                break;
        }
    }

    /**
     * Like setMute, this writes only to the first clip, which must be a VideoClip.
     */
    public final void setChangePitch(boolean change) {
        VideoClip c = (VideoClip) ((ProjectBase) project).clips.get(0);
        c.volumeParams.changePitchWhenAudioSpeedChanged = change;
    }

    /**
     * Returns the current maxUsedItemId and then increments it, so at 7 it returns 7 and leaves 8
     * for the next call.
     */
    @Override
    public final int allocItemId() {
        return ((ProjectBase) project).maxUsedItemId++;
    }
}
