/*
 * Holds a set of named material layers with their timing and attaches them to a render context,
 * either all at once or only those whose span covers a timestamp. The constructor takes the
 * materials, total time and track ids from the parameters, and passes the shader entry to an
 * EventRouter of kind 1 through TaskChain when it is present.
 */
package app.callbacks;

import android.graphics.Rect;

import app.gl.filter2.AntiAliasedFilter;
import app.dispatch2.EventRouter;
import app.chain.TaskChain;
import render.RenderContext;
import video.highlight.BaseMaterialLayer;

import java.util.Map;

public final class ClipRenderer implements HighlightRenderable {

    public final AntiAliasedFilter helper;
    public final Rect bounds;
    public Map<String, BaseMaterialLayer> clips;
    public long startTime;
    public int[] trackIds;

    public final LayerGroup listenerHub;

    // constructor
    public ClipRenderer(HighlightParams p) {
        helper = new AntiAliasedFilter();
        bounds = new Rect();
        listenerHub = new LayerGroup();

        clips = p.materials;
        startTime = p.totalTime;

        trackIds = p.globalSize;

        TaskChain.of(p.shaders).ifPresent(new EventRouter(this, 1));
    }

    // methods

    public final void dispatch(RenderContext ctx, long ts, boolean all) {
        // With all set, every layer is attached regardless of time. Otherwise a layer is attached
        // and seeked to its local offset only when ts lies in its inclusive start..end range. For
        // example, start 1000, end 5000 and ts 3000 seek to 2000. Nothing runs when TaskChain
        // yields a null value for clips.
        Object items;

        if (all) {
            items = TaskChain.of(clips).value;

            if (items != null) {
                Map<String, BaseMaterialLayer> m = (Map<String, BaseMaterialLayer>) items;

                for (BaseMaterialLayer mat : clips.values()) {
                    mat.attach(ctx);
                }
            }

        } else {
            items = TaskChain.of(clips).value;

            if (items != null) {
                Map<String, BaseMaterialLayer> m2 = (Map<String, BaseMaterialLayer>) items;

                for (BaseMaterialLayer mat : clips.values()) {
                    long start = mat.startTime;
                    long end = mat.endTime;

                    if (ts >= start && ts <= end) {
                        mat.attach(ctx);
                        mat.seekTo(ts - mat.startTime);
                    }
                }
            }
        }
    }

}
