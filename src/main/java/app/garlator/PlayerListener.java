/*
 * Bridges the preview controller's renderer callbacks to the editor's TimelinePlayer. seek
 * rebuilds the start-time index and preloads, and render optionally preloads, then seeks every
 * clip and draws the root node. setCache hands the GL cache to the player's init, and setListener
 * attaches the controller's frame callback to each video renderer.
 */
package app.garlator;

import android.util.Log;

import app.callbacks.ActionCallback;
import app.gl2.BindableSurface;
import render.RenderContext;
import app.bramevik.GlRenderer;
import app.bramevik.RenderFilter;
import app.bramevik.VideoRenderer;
import layer.Container;
import preview2.PreviewController;
import app.tasks2.TaskRunnable;

public final class PlayerListener implements PreviewController.Renderer {
    public final GarlaTorEditor editor;

    @Override
    public final void seek(long pos) {
        // The index is rebuilt from the new position first, because preloadFrames consumes entries
        // from it.
        editor.player.indexClipsFrom(pos);
        editor.player.preloadFrames(pos);
    }

    @Override
    public final boolean isReady() {
        return editor.player.ready;
    }

    @Override
    public final void render(BindableSurface ctx, long currentTime, boolean dirty) {
        if (dirty) {
            editor.player.preloadFrames(currentTime);
        }
        TimelinePlayer player = editor.player;
        // dirty also becomes the player's active flag, which in seekClip controls hidden clips'
        // touchability and the layers' strictWait.
        player.active = dirty;
        player.seekAllClips(currentTime);
        player.rootNode.render(ctx);
        Log.e("PreviewPlayer", "ttt:render: " + currentTime + "  " + player.rootNode.width + "  " + player.rootNode.height);
    }

    @Override
    public final void setCache(RenderContext cache) {
        editor.player.init(cache);
    }

    @Override
    public final void setListener(PreviewController.Renderer.RenderCallback callback) {
        TimelinePlayer player = editor.player;
        // Only views whose fallback layer is a GlRenderer get the callback; all others are
        // skipped.
        int numViews = player.viewsById.size();
        for (int i = 0; i < numViews; i++) {
            RenderFilter layer = ((Container) player.viewsById.valueAt(i)).getFallbackLayer();
            if (layer instanceof GlRenderer) {
                GlRenderer glRenderer = (GlRenderer) layer;
                glRenderer.outputSink = callback;
                VideoRenderer decoder = glRenderer.decoder;
                if (decoder != null) {
                    // The new ActionCallback is stored as the decoder's frame listener, and a task
                    // holding it is posted to the decoder's handler, so that work runs on the
                    // handler's thread.
                    ActionCallback cb = (ActionCallback) (decoder.frameListener =
                            new ActionCallback(glRenderer, callback, 9));
                    decoder.handler.post(
                            new TaskRunnable(decoder, cb, 26));
                }
            }
        }
    }

    @Override
    public final void release() {
        editor.player.destroyGl();
    }

    public PlayerListener(GarlaTorEditor editor) {
        this.editor = editor;
    }
}
