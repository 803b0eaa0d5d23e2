/*
 * Renderer that the preview controller calls for each frame. When playing, it runs engine2's
 * scheduled items for the time, records the playing state, updates every layer to that time and
 * renders the root node to the surface, logging how long the update and the render take. Seeking
 * rebuilds the schedule before playing the items scheduled at the new time.
 */
package app.tasks2;

import android.util.Log;

import preview2.PreviewController;
import app.gl2.BindableSurface;
import render.RenderContext;

public final class RaltaRioPlayerCallback implements PreviewController.Renderer {

    public final RaltaRioPreviewPlayer player;

    public RaltaRioPlayerCallback(RaltaRioPreviewPlayer player) {
        this.player = player;
    }

    @Override
    public final void render(BindableSurface surface, long timeMs, boolean playing) {
        if (playing) {
            player.engine2.playScheduled(timeMs);
        }

        // EffectStateUpdater reads engine.active to decide which out-of-range layers to release,
        // so the state is set before the update pass.
        player.engine2.active = playing;
        long t1 = System.currentTimeMillis();
        player.engine2.updateAllAtTime(timeMs);
        Log.e("RaltaRioPreviewPlayer", "updateOnGlbTimeChanged: " + (System.currentTimeMillis() - t1));

        t1 = System.currentTimeMillis();
        player.engine2.rootNode.render(surface);
        Log.e("RaltaRioPreviewPlayer", "render: " + (System.currentTimeMillis() - t1));
    }
    @Override
    public final void setListener(PreviewController.Renderer.RenderCallback cb) {
    }
    @Override
    public final void setCache(RenderContext cache) {
        // The engine is initialised here with the render context, not when it is constructed.
        player.engine2.init(cache);
    }
    @Override
    public final void release() {
        player.engine2.destroyGl();
    }
    @Override
    public final boolean isReady() {
        return player.engine2.ready;
    }

    @Override
    public final void seek(long ms) {
        player.engine2.rebuildSchedule(ms);
        player.engine2.playScheduled(ms);
    }
}
