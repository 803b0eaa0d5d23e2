/*
 * Renders each material of an effect that is active at a given time into its own pooled
 * framebuffer, stored in material.source for later binding and recycling.
 */
package app.callbacks;

import android.util.Log;
import androidx.core.util.Consumer;

import render.FrameBufferPool;
import render.RenderContext;
import video.highlight.BaseMaterialLayer;

public final class LayerRenderTask implements Consumer {

    public final ClipRenderer layer;
    public final RenderContext renderer;
    public final int width;
    public final int height;
    public final long time;

    @Override
    public final void accept(Object clips) {
        // render every material that is active at the current time into its own framebuffer
        for (BaseMaterialLayer material : layer.clips.values()) {
            // The range is inclusive at both ends, and inactive materials get no framebuffer this
            // frame. The accepted argument is not read; layer.clips is iterated directly.
            if (time >= material.startTime && time <= material.endTime) {
                material.attach(renderer);
                material.view.setSize(width, height);
                String name = material.getClass().getName() + " " + material.clip.filePath;
                material.source = ((FrameBufferPool) renderer).obtain(width, height, name);
                // Used only to log how many milliseconds this material's render took.
                long currentTimeMillis = System.currentTimeMillis();
                material.view.render(material.source);
                Log.e("MaterialLayer",
                        "ccccc: renderMaterialLayer: " + (System.currentTimeMillis() - currentTimeMillis) + "  "
                        + material.clip.filePath);
            }
        }
    }

    public LayerRenderTask(ClipRenderer layer, RenderContext renderer, int width, int height, long time) {
        this.layer = layer;
        this.renderer = renderer;
        this.width = width;
        this.height = height;
        this.time = time;
    }
}
