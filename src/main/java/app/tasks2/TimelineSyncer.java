/*
 * Keeps a render tree of layers in step with a project's timeline: one layer per video clip, a
 * list of highlight layers per effect, and one layer per cache clip that starts hidden. buildScene
 * fills the three model lists and creates their layers. The update methods then map a global time
 * to source time and set each layer's visibility, touchability, transform and seek position.
 * updateAllAtTime stores that time in lastTime, and the refresh methods reuse it after an edit.
 * rebuildSchedule groups items by begin time, and playScheduled takes the earliest group and
 * pre-seeks it when it starts within five seconds. The counters clipBaseIndex, clipCounter and
 * cacheClipCounter decide each layer's child index in rootNode.
 */
package app.tasks2;

import android.util.Log;
import android.util.SparseArray;

import com.weltetec.garlator.entity.TimelineItemBase;
import com.weltetec.garlator.entity.VisibilityParams;
import com.weltetec.garlator.entity.Visible;
import com.weltetec.garlator.entity.clip.ClipBase;
import com.weltetec.garlator.entity.clip.VideoClip;
import com.weltetec.garlator.entity.raltaRio.HECacheVideoClip;
import com.weltetec.garlator.entity.raltaRio.RaltaRio;
import com.weltetec.garlator.entity.project.RaltaRioProject;

import app.callbacks.HighlightLayer;
import app.callbacks.LayerBuilder;
import app.callbacks.TaskDispatcher;
import app.bramevik.GlRenderer;
import app.bramevik.RenderFilter;
import app.render2.RenderNode;
import app.render2.Renderable;
import app.timeline2.HlSpeedTimeMap;
import app.chain.TaskChain;
import geometry.VisibilityArea;
import layer.Container;
import layer.ShadowGroupLayer;
import media.MediaMetadata;
import playback.engine.BaseRenderer;
import render.RenderContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 编辑器中时间轴上的剪辑和高亮特效以及高亮特效合成缓存的 渲染管理器。
 */
public final class TimelineSyncer extends BaseRenderer {
    /**
     * Clips in layer order. refreshClip keeps them sorted by glbBeginTime, so a clip's list index
     * plus clipBaseIndex gives its child index in rootNode.
     */
    public final ArrayList<ClipBase> clipList = new ArrayList<>();
    public final ArrayList<RaltaRio> effectList = new ArrayList<>();
    /**
     * Cache clips in the order they were added. Each one points to an effect through
     * lockingTargetRaltaRioId, which findCacheClipByEffectId searches on.
     */
    public final ArrayList<HECacheVideoClip> cacheClipList = new ArrayList<>();
    // to clone keyframe values without messing up project
    public final HashMap<Class<? extends TimelineItemBase>, TimelineItemBase> cloneMap = new HashMap<>();
    /**
     * Clip layers keyed by clip id. The update methods cast entries to Container, so every clip in
     * clipList needs an entry here.
     */
    public final SparseArray<Renderable> clipViews = new SparseArray<>();
    // 存储  高亮特效Id  映射到  高亮图层们
    public final SparseArray<List<HighlightLayer>> effectViewsByEffect = new SparseArray<>();
    /**
     * Cleared in onReleased together with the other effect layer maps.
     */
    public final HashMap<HighlightLayer, Integer> effectIndexMap = new HashMap<>();
    /**
     * Cache clip layers keyed by cache clip id. Each is created hidden, and updateCacheClipAtTime
     * later shows or hides it.
     */
    public final SparseArray<Renderable> cacheClipViews = new SparseArray<>();
    // 按照GlbBeginTime顺序（由小到大）存储
    public final TreeMap<Long, List<TimelineItemBase>> scheduledItems = new TreeMap<>();
    /**
     * Same object as the project given to the base class, kept with its concrete type for the
     * HlSpeedTimeMap calls.
     */
    public RaltaRioProject project3;
    /**
     * Child index of the first clip layer in rootNode. It is -1 until the first addClip, which
     * sets it to that clip's number; after buildScene resets clipCounter to 1, this value is 1.
     */
    public int clipBaseIndex;
    /**
     * Next clip number, starting at 1 and raised once per addClip, so after n clips it is n + 1.
     * It numbers clip layers and offsets cache layer names.
     */
    public int clipCounter;
    /**
     * Child index for the next cache layer. addClip and addCacheClip both raise it, so cache
     * layers land after the clip layers added so far; with two clips it is 3 when the first cache
     * clip arrives.
     */
    public int cacheClipCounter;

    /**
     * Stores the project twice: once through the base class constructor and once as project3.
     */
    public TimelineSyncer(RaltaRioProject project) {
        super(project);
        project3 = project;
    }

    /**
     * Resets the counters first so clip layers start at child index 1. Effects go into effectList
     * before refreshEffect runs, because refreshEffect ignores effects it cannot find there. Cache
     * clips come last, so their layers sit after every clip layer.
     */
    @Override
    public final void buildScene() {
        clipBaseIndex = -1;
        clipCounter = 1;
        cacheClipCounter = 1;

        List<ClipBase> clips = ((RaltaRioProject) project).clips;
        for (int i = 0, size0 = clips.size(); i < size0; i++) {
            ClipBase clipBase = clips.get(i);
            // Passing the loop index appends clips in project order.
            addClip(clipBase, i);
        }

        for (RaltaRio effect : ((RaltaRioProject) project).hlEffects) {
            effectList.add(effect);
            refreshEffect(effect);
        }

        for (HECacheVideoClip clip : ((RaltaRioProject) project).cacheClips) {
            addCacheClip(clip);
        }
    }

    /**
     * Empties the model lists and layer maps, and puts clipBaseIndex and clipCounter back to their
     * starting values; buildScene sets all counters again before it adds anything.
     */
    @Override
    public final void onReleased() {
        clipList.clear();
        clipViews.clear();

        effectList.clear();
        effectViewsByEffect.clear();
        effectIndexMap.clear();

        cacheClipList.clear();
        cacheClipViews.clear();

        clipBaseIndex = -1;
        clipCounter = 1;
    }

    /**
     * Inserts the clip into clipList at index and builds its layer. Only VideoClip is accepted,
     * and any other type throws. The layer goes to child clipBaseIndex, or to clipBaseIndex +
     * index when the list already held clips. refreshClip then re-sorts the clips by begin time
     * and applies their state at lastTime.
     */
    public final void addClip(ClipBase clipBase, int index) {
        int size = clipList.size();
        clipList.add(index, clipBase);
        int clipNumber = clipCounter;
        clipCounter = clipNumber + 1;
        // Raised together with clipCounter so the next cache layer index stays past the clip
        // layers.
        cacheClipCounter++;
        // The first clip ever added sets the base index to its own number.
        if (clipBaseIndex == -1) {
            clipBaseIndex = clipNumber;
        }
        if (!(clipBase instanceof VideoClip)) {
            throw new RuntimeException("??? " + clipBase.getClass());
        }
        RenderContext viewPool = texturePool;
        VideoClip clip0 = (VideoClip) clipBase;
        MediaMetadata mediaMetadata = clip0.getMediaMetadata();
        RenderNode clipView = new ShadowGroupLayer(viewPool, new GlRenderer(
                mediaMetadata,
                clampPixels(clip0.visibilityParams.area.getSize()),
                3,
                "高光特效原视频"));
        VisibilityParams v = clipBase.getVisibilityParams();
        VisibilityArea v2 = v.area;
        clipView.setPosition(v2.x, v2.y);
        clipView.setSize(v2.width, v2.height);
        // The pivot is the layer's centre; a 1920 by 1080 area gives a pivot of (960, 540).
        clipView.setPivot(v2.width / 2f, v2.height / 2f);
        clipView.setSkewX(v2.rotation);
        clipView.setMirrored(v.hFlip);
        clipView.setSelected(v.vFlip);
        clipView.flushPending();
        int rootIndex;
        if (size == 0) {// 列表原为空时插在剪辑起始层级
            rootIndex = clipBaseIndex;
        } else {
            // With clipBaseIndex 1 and index 2 the layer becomes child 3.
            rootIndex = clipBaseIndex + index;
        }
        rootNode.addChildAt(rootIndex, clipView);
        // The first clip gets the name "Clip-0th", because clipNumber equals clipBaseIndex for it.
        clipView.name = "Clip-" + (clipNumber - clipBaseIndex) + "th";
        clipViews.put(clipBase.id, clipView);
        refreshClip(clipBase);
    }

    /**
     * Appends the cache clip and puts its layer at child index cacheClipCounter, then raises the
     * counter. refreshCacheClip runs at the end so the layer's visibility matches lastTime right
     * away.
     */
    public final void addCacheClip(HECacheVideoClip clip) {
        cacheClipList.add(clip);
        MediaMetadata mediaMetadata = clip.getMediaMetadata();
        RenderNode clipView = new ShadowGroupLayer(texturePool, new GlRenderer(
                mediaMetadata,
                clampPixels(clip.visibilityParams.area.getSize()),
                1,
                "高光特效合成视频"));
        VisibilityParams v = clip.getVisibilityParams();
        VisibilityArea v2 = v.area;
        clipView.setPosition(v2.x, v2.y);
        clipView.setSize(v2.width, v2.height);
        clipView.setPivot(v2.width / 2f, v2.height / 2f);
        clipView.setSkewX(v2.rotation);
        clipView.setMirrored(v.hFlip);
        clipView.setSelected(v.vFlip);
        clipView.flushPending();
        int layerIndex = cacheClipCounter;
        cacheClipCounter = layerIndex + 1;
        rootNode.addChildAt(layerIndex, clipView);
        // With two clips, clipCounter is 3 and the first cache layer is child 3, so its name is
        // "Att-0th" and the next is "Att-1th".
        clipView.name = "Att-" + (layerIndex - clipCounter) + "th";
        clipView.setVisible(false);
        cacheClipViews.put(clip.id, clipView);
        refreshCacheClip(clip);
    }

    /**
     * Copies every visibility field of the item onto the layer, including the rx, ry, kx and ky
     * fields that addClip leaves unset. The item must implement Visible or the cast throws. When
     * the layer has a fallback renderer, its level is set from the clamped area size and
     * strictWait is set to the opposite of active.
     */
    public final void applyVisibility(Container clipView, TimelineItemBase i) {
        VisibilityParams v = ((Visible) i).getVisibilityParams();
        VisibilityArea v2 = v.area;
        clipView.setSize(v2.width, v2.height);
        clipView.setPosition(v2.x, v2.y);
        clipView.setPivot(v2.width / 2f, v2.height / 2f);
        clipView.setSkewX(v2.rotation);
        clipView.setScaleY(v.rx);
        clipView.setRotation(v.ry);
        clipView.setSkewY(v.kx);
        clipView.setZOrder(v.ky);
        clipView.setMirrored(v.hFlip);
        clipView.setSelected(v.vFlip);

        RenderFilter innerView = clipView.getFallbackLayer();
        if (innerView != null) {
            innerView.setLevel(clampPixels(v.area.getSize()));
            innerView.strictWait = !active;
        }
    }

    // ===== access model ==============================================================================================
    public final long getEndTime(TimelineItemBase i) {
        // For example, a begin time of 2,000,000 plus a global duration of 3,000,000 gives an end
        // of 5,000,000. Range checks elsewhere treat this end as inclusive.
        return i.glbBeginTime + HlSpeedTimeMap.getGlobalDuration(i, project3);
    }

    /**
     * Linear search that returns the first clip with the id, or null.
     */
    public final ClipBase findClipById(int id) {
        if (!clipList.isEmpty()) {
            for (ClipBase clipBase : clipList) {
                if (clipBase.id == id) {
                    return clipBase;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first cache clip in list order whose inclusive range [begin, begin + global
     * duration] holds the time, whether or not it is used. When a time falls on the boundary
     * between two cache clips, the one earlier in the list wins.
     */
    public final HECacheVideoClip findCacheClipAt(long timeMus) {
        if (cacheClipList.isEmpty()) {
            return null;
        }

        for (HECacheVideoClip clip : cacheClipList) {
            if (clip.glbBeginTime <= timeMus &&
                    timeMus <= clip.glbBeginTime + HlSpeedTimeMap.getGlobalDuration(clip, project3)) {
                return clip;
            }
        }
        return null;
    }

    /**
     * Returns the first cache clip bound to the effect, or null.
     */
    public final HECacheVideoClip findCacheClipByEffectId(int effectId) {
        if (cacheClipList.isEmpty()) {
            return null;
        }
        for (HECacheVideoClip cacheClip : cacheClipList) {
            if (cacheClip.lockingTargetRaltaRioId == effectId) {
                return cacheClip;
            }
        }
        return null;
    }

    /**
     * When findEffectIdAt found nothing it passes -1, and this returns null unless some effect has
     * the id -1.
     */
    public final RaltaRio findEffectById(int id) {
        for (RaltaRio effect : effectList) {
            if (effect.id == id) {
                return effect;
            }
        }
        return null;
    }

    /**
     * Starts at the clip the effect is locked to and walks forward through clipList while the
     * effect's source duration outruns the source time left in the current clip. Example: the
     * effect is locked at source time 4,000,000 in a clip ending at 10,000,000 and lasts
     * 8,000,000; 6,000,000 is covered, so 2,000,000 remains and the next clip is added. That next
     * clip is measured from its srcStartTime. The result is empty when the target clip is not in
     * the list.
     */
    public final List<ClipBase> getLockedClips(RaltaRio raltaRio) {
        List<ClipBase> lockedClips = new ArrayList<>();

        ClipBase baseClip = findClipById(raltaRio.lockingTargetClipId);
        if (baseClip == null) {
            return lockedClips;
        }
        lockedClips.add(baseClip);
        long baseClipSrcTime = raltaRio.lockingTargetClipSrcTime;
        long lastSegment = raltaRio.getSrcDuration();
        while (lastSegment > baseClip.srcEndTime - baseClipSrcTime) {
            int currIndex = clipList.indexOf(baseClip);
            // The walk stops at the last clip even if part of the duration is still uncovered.
            if (currIndex == clipList.size() - 1) {
                break;
            }
            lastSegment -= baseClip.srcEndTime - baseClipSrcTime;
            baseClip = clipList.get(currIndex + 1);
            baseClipSrcTime = baseClip.srcStartTime;
            lockedClips.add(baseClip);
        }
        return lockedClips;
    }

    /**
     * Among used effects whose inclusive range holds the time, returns the id of the one that
     * begins latest, or -1 when there is none. Example: effects that begin at 1,000,000 and
     * 3,000,000 both cover 4,000,000, and the one at 3,000,000 is chosen. Because the test is a
     * strict greater-than, ties keep the effect earlier in the list.
     */
    public final int findEffectIdAt(long timeMus) {
        if (effectList.isEmpty()) {
            return -1;
        }
        List<RaltaRio> effects = new ArrayList<>();
        for (RaltaRio effect : this.effectList) {
            if (effect.used) {
                if (effect.glbBeginTime <= timeMus &&
                        timeMus <= effect.glbBeginTime + HlSpeedTimeMap.getGlobalDuration(effect, project3)) {
                    effects.add(effect);
                }
            }
        }
        int effectId = -1;
        if (!effects.isEmpty()) {
            long latestTime = -1;// 取开始时间最晚的特效
            for (RaltaRio effect : effects) {
                if (effect.glbBeginTime > latestTime) {
                    effectId = effect.id;
                    latestTime = effect.glbBeginTime;
                }
            }
        }
        return effectId;
    }

    /**
     * The clip layer is shown only when the time lies inside the clip's inclusive range and the
     * time is not inside a used cache clip with a chosen effect (isAttached). Otherwise the layer
     * is hidden and its touchable flag is set. When active, a hidden layer becomes untouchable if
     * the relevant moment is within the next 5 seconds. That moment is the clip's begin time, or
     * the locked effect's end when attached. Callers pass a non-null lockedEffect whenever
     * isAttached is true.
     */
    public final void updateClipAtTime(long timeMus, ClipBase clipBase, boolean isAttached, RaltaRio lockedEffect) {
        Container clipView = (Container) clipViews.get(clipBase.id);
        // clip原始时间
        long srcTimeMus;
        srcTimeMus = HlSpeedTimeMap.globalToSrcTime(clipBase, timeMus, project3);
        Log.e(simpleName, "onClipCurTimeChanged: " + srcTimeMus + "  " + timeMus);
        if (!(timeMus < clipBase.glbBeginTime) && !(timeMus > clipBase.glbBeginTime + HlSpeedTimeMap.getGlobalDuration(clipBase, project3)) && !isAttached) {
            clipView.setVisible(true);
            RenderFilter view = clipView.getFallbackLayer();
            if (clipBase instanceof VideoClip) {
                if (view instanceof GlRenderer) {
                    ((GlRenderer) view).setFlipped(((VideoClip) clipBase).isUseOF());
                    ((GlRenderer) view).seekTo(srcTimeMus, false, true);
                } else {
                    ((VideoClip) clipBase).getMediaMetadata().isFormatSupported();
                }
            }
            // Copies the clip's values into a scratch item from cloneMap, without its keyframe
            // map, and then lays out the layer from that copy.
            ClipBase clip2 = getOrClone(cloneMap, clipBase);
            clip2.copyValueWithoutKFInfoMap(clipBase);

            clipView = (Container) clipViews.get(clip2.id);
            applyVisibility(clipView, clip2);
            if (!clipView.isCacheValid()) {
                clipView.invalidateCache();
            }
        } else {
            if (active) {
                // 结束或开始时间在 5 秒内的不可触摸
                if (isAttached) {
                    // Example: the effect ends at 10,000,000 and the time is 6,000,000. The end is
                    // no later than 11,000,000, so the layer is made untouchable.
                    if (lockedEffect.glbBeginTime + HlSpeedTimeMap.getGlobalDuration(lockedEffect, project3) >= timeMus &&
                            lockedEffect.glbBeginTime + HlSpeedTimeMap.getGlobalDuration(lockedEffect, project3) <= timeMus + 5000000) {
                        clipView.setTouchable(false);
                    } else {
                        clipView.setTouchable(true);
                    }
                } else {
                    if (clipBase.glbBeginTime >= timeMus && clipBase.glbBeginTime <= timeMus + 5000000) {
                        clipView.setTouchable(false);
                    } else {
                        clipView.setTouchable(true);
                    }
                }
            } else {
                clipView.setTouchable(true);
            }
            clipView.setVisible(false);
        }
    }

    /**
     * Unused cache clips are always hidden and touchable. A used cache clip in range is shown,
     * seeked and laid out from a scratch copy, just as updateClipAtTime does for clips. Out of
     * range, it follows the same 5-second rule based on its begin time. The fallback layer is cast
     * straight to GlRenderer here.
     */
    public final void updateCacheClipAtTime(long timeMus, HECacheVideoClip cacheClip) {
        Container cacheClipView = (Container) cacheClipViews.get(cacheClip.id);
        if (!cacheClip.used) {
            cacheClipView.setTouchable(true);
            cacheClipView.setVisible(false);
            return;
        }
        // clip原始时间
        long srcTimeMus;
        srcTimeMus = HlSpeedTimeMap.globalToSrcTime(cacheClip, timeMus, project3);

        if (timeMus < cacheClip.glbBeginTime || timeMus > cacheClip.glbBeginTime + HlSpeedTimeMap.getGlobalDuration(cacheClip, project3)) {
            if (active) {
                if (cacheClip.glbBeginTime >= timeMus && cacheClip.glbBeginTime <= timeMus + 5000000) {
                    cacheClipView.setTouchable(false);
                } else {
                    cacheClipView.setTouchable(true);
                }
            } else {
                cacheClipView.setTouchable(true);
            }
            cacheClipView.setVisible(false);
            return;
        }
        cacheClipView.setVisible(true);
        RenderFilter view = cacheClipView.getFallbackLayer();
        ((GlRenderer) view).seekTo(srcTimeMus, false, true);

        HECacheVideoClip clip2 = getOrClone(cloneMap, cacheClip);
        clip2.copyValueWithoutKFInfoMap(cacheClip);

        cacheClipView = (Container) cacheClipViews.get(clip2.id);
        applyVisibility(cacheClipView, clip2);
        if (!cacheClipView.isCacheValid()) {
            cacheClipView.invalidateCache();
        }
        Log.e(simpleName, "onHECacheVideoClipCurTimeChanged: " + cacheClip.getVisibilityParams().area.toString());
    }

    public final void updateEffectAtTime(long timeMus, RaltaRio effect, int lockedEffectId) {
        long lockedClipGlbBeginTime;
        long lockedClipGlbEndTime;
        // True when this effect is not the one findEffectIdAt chose for the time.
        boolean isLockedUpdated = effect.id != lockedEffectId;
        lockedClipGlbBeginTime = effect.glbBeginTime;
        lockedClipGlbEndTime = HlSpeedTimeMap.getGlobalDuration(effect, project3) + lockedClipGlbBeginTime;
        boolean isUsed = true;
        // isUsed is false when the effect has no cache clip or its cache clip is unused.
        HECacheVideoClip cacheClip = findCacheClipByEffectId(effect.id);
        if (cacheClip == null || !cacheClip.used) {
            isUsed = false;
        }
        List<HighlightLayer> viewList = effectViewsByEffect.get(effect.id);
        // Hands every highlight layer of the effect, together with the effect's global window and
        // both flags, to EffectStateUpdater.
        TaskChain.of(viewList).then(new EffectStateUpdater(this, effect, isUsed, timeMus, lockedClipGlbBeginTime, lockedClipGlbEndTime, isLockedUpdated));
    }

    /**
     * Only the head entry of scheduledItems is checked. It is removed and its items are pre-seeked
     * to their source start only when its begin time lies in [timeMus, timeMus + 5,000,000].
     * Example: at time 2,000,000 a head key of 6,500,000 is taken, but 7,500,000 is not. Head
     * entries that begin before timeMus are not removed here. The second half pre-seeks clips near
     * the end of the chosen effect.
     */
    public final void playScheduled(long timeMus) {
        Map.Entry<Long, List<TimelineItemBase>> playEntry = scheduledItems.firstEntry();
        if (playEntry != null) {
            Long beginTime = playEntry.getKey();
            // 只处理 5 秒内即将开始的元素
            if (beginTime >= timeMus && beginTime <= timeMus + 5000000) {
                playEntry = scheduledItems.pollFirstEntry();
                List<TimelineItemBase> toPlay = playEntry.getValue();
                if (toPlay != null) {
                    for (TimelineItemBase clipBase_ : toPlay) {
                        if (clipBase_ instanceof VideoClip) {
                            VideoClip clipBase = (VideoClip) clipBase_;
                            Container clipView = (Container) clipViews.get(clipBase.id);
                            if (clipView.getFallbackLayer() instanceof GlRenderer) {
                                ((GlRenderer) clipView.getFallbackLayer()).setFlipped(clipBase.isUseOF());
                                ((GlRenderer) clipView.getFallbackLayer()).seekTo(clipBase.srcStartTime, true, true);
                            } else {
                                clipBase.getMediaMetadata().isFormatSupported();
                            }
                        } else if (clipBase_ instanceof RaltaRio) {
                            RaltaRio effect = (RaltaRio) clipBase_;
                            // Effects and cache clips were scheduled without regard to used, so
                            // the used flag is checked here instead.
                            if (effect.used) {
                                List<HighlightLayer> viewList = effectViewsByEffect.get(effect.id);
                                TaskChain.of(viewList).then(TaskDispatcher.KIND_10);
                            }
                        } else if (clipBase_ instanceof HECacheVideoClip) {
                            HECacheVideoClip cacheClip = (HECacheVideoClip) clipBase_;
                            if (cacheClip.used) {
                                Container cacheClipView = (Container) cacheClipViews.get(cacheClip.id);
                                if (cacheClipView.getFallbackLayer() instanceof GlRenderer) {
                                    ((GlRenderer) cacheClipView.getFallbackLayer()).seekTo(cacheClip.srcStartTime, true, true);
                                } else {
                                    cacheClip.getMediaMetadata().isFormatSupported();
                                }
                            }
                        }
                    }
                }
            }
        }

        // The attached state is worked out the same way as in updateAllAtTime.
        int lockedEffectId = findEffectIdAt(timeMus);
        HECacheVideoClip cacheClip = findCacheClipAt(timeMus);
        RaltaRio lockedEffect = findEffectById(lockedEffectId);// 可能为null
        boolean isAttached = false;
        if (cacheClip != null && cacheClip.used && lockedEffect != null) {//高亮特效内
            isAttached = true;
        }
        for (TimelineItemBase item : clipList) {
            ClipBase clipBase = (ClipBase) item;
            // Applies while the locked effect's end lies within the next 5 seconds. Each touchable
            // video clip layer is then seeked to the clip's source time at that end. This reads
            // the touchable flag that updateClipAtTime set.
            if (isAttached && getEndTime(lockedEffect) >= timeMus && lockedEffect.glbBeginTime + HlSpeedTimeMap.getGlobalDuration(lockedEffect, project3) <= timeMus + 5000000) {
                if (clipBase instanceof VideoClip) {
                    long srcTimeMus = HlSpeedTimeMap.globalToSrcTime(clipBase, lockedEffect.glbBeginTime + HlSpeedTimeMap.getGlobalDuration(lockedEffect, project3), project3);
                    Container clipView = (Container) clipViews.get(clipBase.id);
                    if (clipView.isTouchable()) {
                        if (clipView.getFallbackLayer() instanceof GlRenderer) {
                            ((GlRenderer) clipView.getFallbackLayer()).setFlipped(((VideoClip) clipBase).isUseOF());
                            ((GlRenderer) clipView.getFallbackLayer()).seekTo(srcTimeMus, true, true);
                        } else {
                            ((VideoClip) clipBase).getMediaMetadata().isFormatSupported();
                        }
                    }
                }
            }
        }
    }

    /**
     * Clears the schedule, then groups every clip, effect and cache clip that begins at or after
     * timeMus under its begin time. Effects that already have a cache clip are left out. Within
     * one group, clips come first, then effects, then cache clips.
     */
    public final void rebuildSchedule(long timeMus) {
        scheduledItems.clear();
        for (TimelineItemBase item : clipList) {
            ClipBase clipBase = (ClipBase) item;
            if (item.glbBeginTime >= timeMus) {
                List<TimelineItemBase> items = scheduledItems.get(item.glbBeginTime);
                if (items == null) {
                    items = new ArrayList<>();
                    scheduledItems.put(clipBase.glbBeginTime, items);
                }
                items.add(clipBase);
            }
        }

        for (TimelineItemBase i : effectList) {
            RaltaRio effect = (RaltaRio) i;
            if (effect.glbBeginTime >= timeMus) {
                if (findCacheClipByEffectId(effect.id) == null) {
                    List<TimelineItemBase> items = scheduledItems.get(effect.glbBeginTime);
                    if (items == null) {
                        items = new ArrayList<>();
                        scheduledItems.put(effect.glbBeginTime, items);
                    }
                    items.add(effect);
                }
            }
        }

        for (TimelineItemBase i : cacheClipList) {
            HECacheVideoClip clip = (HECacheVideoClip) i;
            if (clip.glbBeginTime >= timeMus) {
                List<TimelineItemBase> items = scheduledItems.get(clip.glbBeginTime);
                if (items == null) {
                    items = new ArrayList<>();
                    scheduledItems.put(clip.glbBeginTime, items);
                }
                items.add(clip);
            }
        }
    }
    // ===== 可视化更改 ====
    public final void refreshClip(ClipBase clipUpdated) {
        Log.e(simpleName, "updateClip: " + ((VideoClip)clipUpdated).isUseOF());
        int clipIndex = clipList.indexOf(clipUpdated);
        if (clipIndex < 0) {
            return;
        }
        clipList.set(clipIndex, clipUpdated);
        int clipCount = clipList.size();
        for (int i = 0; i < clipCount - 1; i++) {
            ClipBase clip1 = clipList.get(i);
            ClipBase clip2 = clipList.get(i + 1);
            if (clip1.glbBeginTime > clip2.glbBeginTime) {// 按开始时间重排剪辑及其图层层级
                int j = i;
                while (j > 0) {
                    ClipBase clip3 = clipList.get(j - 1);
                    if (!(clip2.glbBeginTime < clip3.glbBeginTime)) {
                        break;
                    }
                    j--;
                }
                Renderable clipView2 = clipViews.get(clip2.id);
                rootNode.removeChild(clipView2);
                rootNode.addChildAt(clipBaseIndex + j, clipView2);
                clipList.remove(clip2);
                clipList.add(j, clip2);
            }
        }
        int lockedEffectId = findEffectIdAt(lastTime);
        HECacheVideoClip cacheClip = findCacheClipAt(lastTime);
        RaltaRio lockedEffect = findEffectById(lockedEffectId);// 可能为null
        boolean isAttached = false;
        if (cacheClip != null && cacheClip.used && lockedEffect != null) {//高亮特效内
            isAttached = true;
        }
        updateClipAtTime(lastTime, clipUpdated, isAttached, lockedEffect);
    }

    /**
     * Ignores cache clips not in the list, then updates the given one at lastTime.
     */
    public final void refreshCacheClip(HECacheVideoClip clipUpdated) {
        int clipIndex = cacheClipList.indexOf(clipUpdated);
        if (clipIndex < 0) {
            return;
        }
        cacheClipList.set(clipIndex, clipUpdated);

        updateCacheClipAtTime(lastTime,clipUpdated);
    }

    /**
     * The first time an effect is seen, builds its highlight layers with LayerBuilder over the
     * clips it is locked to. Later calls pass the existing layers and a copy of the locked clips
     * to EffectClipRemover, then run LayerBuilder over that same copy. The new layer list is
     * stored under the effect id, and the effect is then updated at lastTime.
     */
    public final void refreshEffect(RaltaRio effectUpdated) {
        int effectIndex = effectList.indexOf(effectUpdated);
        if (effectIndex < 0) {
            return;
        }
        effectList.set(effectIndex, effectUpdated);

        // 加载该HlEffect对应的高光图层们
        if (effectViewsByEffect.get(effectUpdated.id) == null) {
            List<HighlightLayer> viewList = new ArrayList<>();
            // This local clipList hides the field of the same name.
            List<ClipBase> clipList = getLockedClips(effectUpdated);
            TaskChain.of(clipList).then(new LayerBuilder(this, effectUpdated, viewList, 1));
            effectViewsByEffect.put(effectUpdated.id, viewList);
        } else {
            List<HighlightLayer> viewList = effectViewsByEffect.get(effectUpdated.id);
            List<ClipBase> clipList = getLockedClips(effectUpdated);
            List<ClipBase> clipList_ = new ArrayList<>(clipList);
            TaskChain.of(viewList).then(new EffectClipRemover(this, clipList_, clipList));
            TaskChain.of(clipList_).then(new LayerBuilder(this, effectUpdated, viewList, 1));
        }

        int lockedEffectId = findEffectIdAt(lastTime);
        updateEffectAtTime(lastTime, effectUpdated, lockedEffectId);
    }
    // ================

    public final void updateAllAtTime(long timeMus) {
        lastTime = timeMus;
        int lockedEffectId = findEffectIdAt(timeMus);
        HECacheVideoClip cacheClip = findCacheClipAt(timeMus);
        RaltaRio lockedEffect = findEffectById(lockedEffectId);// 可能为null
        boolean isAttached = false;
        if (cacheClip != null && cacheClip.used && lockedEffect != null) {//高亮特效内
            isAttached = true;
        }

        int clipsCount = clipList.size();
        for (int i = 0; i < clipsCount; i++) {
            updateClipAtTime(timeMus, clipList.get(i), isAttached, lockedEffect);
        }

        for (RaltaRio raltaRio : effectList) {
            updateEffectAtTime(timeMus, raltaRio, lockedEffectId);
        }

        for (HECacheVideoClip cacheClip2 : cacheClipList) {
            updateCacheClipAtTime(timeMus,cacheClip2);
        }
    }
}
