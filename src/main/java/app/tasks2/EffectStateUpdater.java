/*
 * Consumer that brings each highlight layer in a list up to date for one timeline time. Layers of
 * a used, unsuppressed effect whose range holds the time, while not paused, have that time mapped
 * to source time and their material dispatched to the owner's renderer. All other layers are
 * flagged to skip and may be released. The material is built through LayerFactory on first use,
 * and dispatch repeats only when the mapped time changes.
 */
package app.tasks2;

import com.weltetec.garlator.entity.raltaRio.RaltaRio;

import app.callbacks.ClipRenderer;
import app.callbacks.HighlightLayer;
import app.callbacks.LayerFactory;
import app.render2.Renderable;
import app.timeline2.HlSpeedTimeMap;
import androidx.core.util.Consumer;

import java.util.List;

public final class EffectStateUpdater implements Consumer {


    public final long time;
    public final long rangeStart;
    public final long rangeEnd;
    public final TimelineSyncer engine;
    public final RaltaRio effect;
    public final boolean suppressed;
    public final boolean paused;


    public EffectStateUpdater(TimelineSyncer engine, RaltaRio effect, boolean suppressed, long timeMs, long rangeStart, long rangeEnd, boolean paused) {
        this.engine = engine;
        this.effect = effect;
        this.suppressed = suppressed;
        this.time = timeMs;
        this.rangeStart = rangeStart;
        this.rangeEnd = rangeEnd;
        this.paused = paused;
    }

    @Override
    public final void accept(Object value) {
        TimelineSyncer engine = this.engine;
        RaltaRio effect = this.effect;
        boolean suppressed = this.suppressed;
        long time = this.time;
        long rangeStart = this.rangeStart;
        long rangeEnd = this.rangeEnd;
        boolean paused = this.paused;

        for (HighlightLayer layer : (List<HighlightLayer>) value) {
            if (effect.used && !suppressed) {
                // Both range ends are inclusive; for example, with range 1000..2000 a time of 2000
                // is still active.
                if (time >= rangeStart && time <= rangeEnd && !paused) {
                    // Active & within effect time range - refresh parameters / timing
                    layer.skipFlag = false;
                    long newTime = HlSpeedTimeMap.globalToSrcTime(effect, time, engine.project3);
                    // An unchanged mapped time skips the dispatch, so repeated calls at the same
                    // time do no render work.
                    if (newTime != layer.currentTime) {
                        layer.currentTime = newTime;
                        Renderable child = layer.owner;
                        if (child != null) {
                            if (layer.material == null) {
                                ClipRenderer r = (ClipRenderer) LayerFactory.getInstance().buildLayer(
                                        layer.resources, layer.effectId, layer.assets);
                                layer.material = r;
                            }
                            layer.material.dispatch(child.getRenderer(), newTime, false);
                        }
                    }
                } else {
                    // Outside effect time range or paused
                    if (!engine.active || rangeStart < time || rangeStart > time + 5_000_000L) {
                        // A layer is kept only when the engine is active and rangeStart lies from
                        // time up to time + 5,000,000, so only effects that have not started yet
                        // and start soon keep their resources. For example, at time 0 a rangeStart
                        // of 3,000,000 keeps the layer and 6,000,000 releases it.
                        layer.release();
                    }
                    layer.skipFlag = true;
                }
            } else {
                // Effect not used or suppressed - force release
                layer.release();
                layer.skipFlag = true;
            }
        }
    }
}
