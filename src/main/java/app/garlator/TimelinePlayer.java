/*
 * Keeps a scene of video clip views that mirrors a project's clip list and places each view for a
 * given timeline time. buildScene adds one view per project clip under the root node, tracked by
 * clip id in viewsById. seekAllClips records the time and, for each clip, maps it to source time,
 * shows or hides the view and copies its geometry. indexClipsFrom and preloadFrames form a
 * start-time queue that lets upcoming clips begin seeking early, and updateClip keeps the clips
 * ordered by global start time and moves their views to match.
 */
package app.garlator;

import android.util.Log;
import android.util.SparseArray;

import com.weltetec.garlator.entity.TimelineItemBase;
import com.weltetec.garlator.entity.VisibilityParams;
import com.weltetec.garlator.entity.clip.ClipBase;
import com.weltetec.garlator.entity.clip.VideoClip;
import com.weltetec.garlator.entity.project.SpeedProject;

import app.bramevik.GlRenderer;
import app.bramevik.RenderFilter;
import layer.Container;
import layer.ShadowGroupLayer;
import layer.TextLayer;
import media.MediaMetadata;
import playback.engine.BaseRenderer;
import app.render2.RenderNode;
import app.render2.Renderable;
import app.speed3.SpeedTimeMapper;
import gammamath.Strings;
import geometry.VisibilityArea;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

public final class TimelinePlayer extends BaseRenderer {
    /**
     * When true, video seeks are always exact; together with fastPreview it also selects the
     * effect branch in updateVideoEffect.
     */
    public boolean realtime;
    /**
     * Same order as the clip views under rootNode starting at baseIndex; updateClip keeps it
     * sorted by glbBeginTime.
     */
    public final ArrayList<ClipBase> clips = new ArrayList<>();
    /**
     * Per-clip working copies obtained through getOrClone in seekClip.
     */
    public final HashMap clipCopies = new HashMap<>();
    public final SparseArray<Renderable> viewsById = new SparseArray<>();
    /**
     * rootNode child index of the first clip view; -1 until the first addClip after a reset.
     */
    public int baseIndex;
    /**
     * Sequence number for the next added clip, starting at 1; it sets baseIndex and the view
     * names.
     */
    public int clipCounter;
    public int zCounter;
    public boolean fastPreview = false;
    /**
     * Clips that start at or after the last indexed position, grouped and ordered by glbBeginTime;
     * preloadFrames removes groups from the front.
     */
    public final TreeMap<Long, List<TimelineItemBase>> clipsByStartTime = new TreeMap<>();

    public TimelinePlayer(SpeedProject project, boolean realtime, boolean preview) {
        super(project);
        this.realtime = realtime;
        this.fastPreview = preview;
    }

    @Override
    public final void buildScene() {
        // With these values the first added clip sets baseIndex to 1 and is named Clip-0th.
        baseIndex = -1;
        clipCounter = 1;
        zCounter = 1;

        List<ClipBase> projectClips = ((SpeedProject) project).clips;
        int size = projectClips.size();
        for (int i = 0; i < size; i++) {
            // Each clip is inserted at its own index i, so the list follows project order.
            addClip(projectClips.get(i), i);
        }
    }

    @Override
    public final void onReleased() {
        // Resets the same counters as buildScene, so a rebuild starts again from baseIndex -1.
        clips.clear();
        viewsById.clear();
        baseIndex = -1;
        clipCounter = 1;
        zCounter = 1;
    }

    public final void addClip(ClipBase clip, int target) {
        // This is the size before insertion, so it is 0 only for the first clip.
        int index = clips.size();
        // target must lie between 0 and the current size, or add throws.
        clips.add(target, clip);
        int counter = clipCounter++;
        zCounter++;
        // Only the first clip after a reset fixes baseIndex; later clips are placed at offsets
        // from it.
        if (baseIndex == -1) {
            baseIndex = counter;
        }

        // Only VideoClip is supported; any other type throws with its class name in the message.
        if (!(clip instanceof VideoClip)) {
            throw new RuntimeException(Strings.builder("??? ").append(clip.getClass()).toString());
        } else {
            VideoClip template = (VideoClip) clip;
            MediaMetadata metadata = template.getMediaMetadata();
            GlRenderer renderer = new GlRenderer(metadata, clampPixels(template.visibilityParams.area.getArea()));
            RenderNode view = new ShadowGroupLayer(texturePool, renderer);

            VisibilityParams visibilityParams = clip.getVisibilityParams();
            float xC, yC, widthC, heightC;
            xC = visibilityParams.area.x;
            yC = visibilityParams.area.y;
            view.setPosition(xC, yC);
            widthC = visibilityParams.area.width;
            heightC = visibilityParams.area.height;
            view.setSize(widthC, heightC);
            // The pivot is the centre of the area, so a 200 by 100 area pivots at (100, 50).
            view.setPivot(widthC / 2, heightC / 2);
            view.setSkewX(visibilityParams.area.skewX);
            view.setMirrored(visibilityParams.hFlip);
            view.setSelected(visibilityParams.vFlip);
            view.flushPending();

            // The first clip goes at baseIndex and later ones at baseIndex + target, so with
            // baseIndex 1 a clip inserted at target 2 becomes child 3.
            rootNode.addChildCentered(index == 0 ? baseIndex : (baseIndex + target), view);
            view.name = ("Clip-" + (counter - baseIndex) + "th");

            // The view has to be registered by id before updateClip, which ends in seekClip, where
            // the view is looked up by id.
            viewsById.put(clip.id, view);
            updateClip(clip);
        }
    }

    public final void seekClip(long globalTime, ClipBase clip) {
        Container view = (Container) viewsById.get(clip.id);
        // The source time is computed before the visibility check, so it is also computed for
        // clips that end up hidden.
        long time = SpeedTimeMapper.globalToSrcTime(clip, globalTime);
        Strings.appendAndLog(Strings.builderWith("onClipCurTimeChanged: ", time, "  "), globalTime, this.simpleName);
        // A clip is visible only inside [glbBeginTime, glbBeginTime + global duration], with both
        // ends inclusive.
        if (globalTime < clip.glbBeginTime || globalTime > (SpeedTimeMapper.getGlobalDuration(clip) + clip.glbBeginTime)) {
            if (active) {
                // While active, a hidden clip that starts within the next 5,000,000 µs is made
                // untouchable; for example, a clip starting at 12 s is untouchable at 8 s. Every
                // other hidden clip is made touchable.
                if (clip.glbBeginTime >= globalTime && clip.glbBeginTime <= globalTime + 5000000L) {
                    view.setTouchable(false);
                } else {
                    view.setTouchable(true);
                }
            } else {
                view.setTouchable(true);
            }

            view.setVisible(false);
        } else {
            view.setVisible(true);
            RenderFilter mediaView = view.getFallbackLayer();
            if (clip instanceof VideoClip) {
                if (mediaView instanceof GlRenderer) {
                    GlRenderer glRenderer = (GlRenderer) mediaView;
                    updateVideoEffect(glRenderer, (VideoClip) clip, globalTime);
                    // The speed is read at lastTime, the value last stored by seekAllClips, not at
                    // globalTime.
                    float v = (float) SpeedTimeMapper.getSpeedAt(clip, lastTime);
                    // Outside realtime mode, speeds above 3x target a frame 30 ms ahead.
                    boolean exact = realtime || v <= 3.0F;

                    if (!exact) {
                        // For example, a source time of 2,000,000 µs at 4x becomes 2,030,000 µs,
                        // capped at srcEndTime.
                        time = Math.min(TimeUnit.MILLISECONDS.toMicros(30L) + time, clip.srcEndTime);
                    }

                    glRenderer.seekTo(time, false, exact);
                    Strings.appendAndLog(Strings.builderWith("setTargetTimeUs: ", time, "  "), globalTime, this.simpleName);
                } else {
                    ((VideoClip) clip).getMediaMetadata().isFormatSupported();
                }
            }

            // Geometry comes from a per-clip copy that copyValueWithoutKFInfoMap refreshes from
            // the clip on every visible seek.
            ClipBase clipCopy = getOrClone(clipCopies, clip);
            clipCopy.copyValueWithoutKFInfoMap(clip);
            // The geometry update runs only when clips contains an element equal to the copy.
            if (clips.indexOf(clipCopy) < 0) {
                return;
            }

            Container view2 = (Container) viewsById.get(clipCopy.id);
            VisibilityParams visibilityParams = clipCopy.getVisibilityParams();
            VisibilityArea visible = visibilityParams.area;

            // Text layers are offset by their fill layer's position and pivot on its centre; other
            // views take the area's size and position directly.
            if (view2 instanceof TextLayer) {
                TextLayer text = (TextLayer) view2;
                text.setShadowOffset(visible.width, visible.height);
                RenderNode fill = text.fillLayer;
                text.setPosition(visible.x - fill.x, visible.y - fill.y);
                text.setPivot(((TextLayer) view2).fillLayer.getCenterX(), ((TextLayer) view2).fillLayer.getCenterY());
            } else {
                view2.setSize(visible.width, visible.height);
                view2.setPosition(visible.x, visible.y);
                view2.setPivot(visible.width / 2, visible.height / 2);
            }

            view2.setSkewX(visible.skewX);
            view2.setScaleY(visibilityParams.rx);
            view2.setRotation(visibilityParams.ry);
            view2.setSkewY(visibilityParams.kx);
            view2.setZOrder(visibilityParams.ky);
            view2.setMirrored(visibilityParams.hFlip);
            view2.setSelected(visibilityParams.vFlip);
            RenderFilter view3 = view2.getFallbackLayer();
            if (view3 != null) {
                view3.setLevel(clampPixels(visibilityParams.area.getArea()));
                // Layers wait strictly for frames only when the player is not active.
                view3.strictWait = !active;
            }

            if (!view2.isCacheValid()) {
                view2.invalidateCache();
            }
        }
    }

    public final void preloadFrames(long timing) {
        // Each call handles at most one start-time group: the earliest group is removed only if it
        // starts within [timing, timing + 5 s]. With groups at 3 s and 4 s and timing 0, only the
        // 3 s group is handled.
        Map.Entry<Long, List<TimelineItemBase>> entry = this.clipsByStartTime.firstEntry();
        if (entry == null) {
            return;
        }
        long startTime = entry.getKey();
        // A group that starts before timing stays at the front and blocks later groups until
        // indexClipsFrom rebuilds the map.
        if (startTime < timing || startTime > timing + 5000000L) {
            return;
        }
        List<TimelineItemBase> items = this.clipsByStartTime.pollFirstEntry().getValue();
        if (items == null) {
            return;
        }

        for (TimelineItemBase item : items) {
            if (!(item instanceof ClipBase)) {
                continue;
            }

            Container container = (Container) this.viewsById.get(item.id);
            if (item instanceof VideoClip) {
                if (container.getFallbackLayer() instanceof GlRenderer) {
                    GlRenderer glRenderer = (GlRenderer) container.getFallbackLayer();
                    updateVideoEffect(glRenderer, (VideoClip) item, timing);
                    // Seeks to the source time at the clip's own start, with both flags true, so
                    // its first frame is ready when the clip appears.
                    glRenderer.seekTo(SpeedTimeMapper.globalToSrcTime(item, item.glbBeginTime), true, true);
                } else {
                    ((VideoClip) item).getMediaMetadata().isFormatSupported();
                }
            }
        }

    }

    public final void indexClipsFrom(long pos) {
        // The map is rebuilt from scratch. Clips starting before pos are left out, and clips with
        // the same start time share one list in clip order.
        this.clipsByStartTime.clear();
        for (ClipBase clip : this.clips) {
            long clipGlbBeginTime = clip.glbBeginTime;
            if (clipGlbBeginTime < pos) {
                continue;
            }

            List<TimelineItemBase> items = this.clipsByStartTime.get(clipGlbBeginTime);
            if (items == null) {
                items = new ArrayList<>();
                this.clipsByStartTime.put(Long.valueOf(clip.glbBeginTime), items);
            }

            items.add(clip);
        }

    }

    public final void updateClip(ClipBase model) {
        // The cast means every model passed here must be a VideoClip.
        VideoClip videoClip = (VideoClip) model;
        Log.e(simpleName, Strings.builder("updateClip: ").append(videoClip.isUseOF()).toString());
        // Clips that are not in the list are ignored; a match is replaced by the given object.
        int index = clips.indexOf(model);
        if (index < 0) {
            return;
        }

        clips.set(index, model);
        int clipCount = clips.size();
        int next;
        // A single pass: whenever a clip starts later than its successor, the successor moves back
        // to the first slot whose predecessor starts no later than it. For example, starts [0, 5,
        // 3] become [0, 3, 5], with the moved view placed at baseIndex + 1.
        for (int i = 0; i < clipCount - 1; i = next) {
            ClipBase foundModel = clips.get(i);
            next = i + 1;
            ClipBase nextModel = clips.get(next);
            if (foundModel.glbBeginTime > nextModel.glbBeginTime) {
                // Walk back to the slot where the out-of-order clip belongs.
                int prev;
                for (; i > 0; i = prev) {
                    prev = i - 1;
                    ClipBase prevModel = clips.get(prev);
                    if (nextModel.glbBeginTime >= prevModel.glbBeginTime) {
                        break;
                    }
                }

                Renderable view = viewsById.get(nextModel.id);
                // The view is detached before reinsertion so that its child index matches the new
                // list slot.
                rootNode.removeChild(view);
                rootNode.addChildAt(baseIndex + i, view);
                clips.remove(nextModel);
                clips.add(i, nextModel);
            }
        }

        // Finally the updated clip is placed at the last seeked time.
        seekClip(lastTime, model);
    }

    public final void seekAllClips(long pos) {
        // lastTime is stored before the loop because seekClip reads the speed at lastTime.
        lastTime = pos;
        int numClips = clips.size();
        for (int i = 0; i < numClips; i++) {
            seekClip(pos, clips.get(i));
        }
    }

    public final void updateVideoEffect(GlRenderer renderer, VideoClip clip, long timing) {
        // In realtime mode without fast preview, setFlipped always gets true. Otherwise it gets
        // false above 1x and the clip's isUseOF value at 1x or slower, and the rotation always
        // comes from getCfType.
        if (realtime && !fastPreview) {
            renderer.setFlipped(true);
            renderer.setRotation(clip.getCfType());
        } else {
            double speed = SpeedTimeMapper.getSpeedAt(clip, timing);
            Log.e(simpleName, "updateVideoSrcEffectUsedOf: " + speed + "  " + clip.isUseOF());
            if (speed > 1.0) {
                renderer.setFlipped(false);
            } else {
                renderer.setFlipped(clip.isUseOF());
            }
            renderer.setRotation(clip.getCfType());
        }
    }
}
