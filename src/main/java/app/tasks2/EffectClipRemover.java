/*
 * Consumer that walks a list of highlight layers. For each one it drops the layer's clip from
 * pendingClips, and it detaches and forgets the layer when that clip is absent from retainedClips.
 * effectIndexMap links each layer to a clip id, and clipViews maps that id to the container that
 * holds the layer.
 */
package app.tasks2;

import com.weltetec.garlator.entity.clip.ClipBase;

import app.callbacks.HighlightLayer;
import androidx.core.util.Consumer;
import layer.Container;

import java.util.Iterator;
import java.util.List;

public final class EffectClipRemover implements Consumer {


    public final TimelineSyncer engine;
    public final List pendingClips;
    public final List retainedClips;

    public EffectClipRemover(TimelineSyncer engine, List pendingClips, List retainedClips) {
        this.engine = engine;
        this.pendingClips = pendingClips;
        this.retainedClips = retainedClips;
    }

    @Override
    public final void accept(Object value) {
        TimelineSyncer engine = this.engine;
        List pendingClips = this.pendingClips;
        List retainedClips = this.retainedClips;

        for (Iterator iterator = ((List) value).iterator(); iterator.hasNext(); ) {
            HighlightLayer layer = (HighlightLayer) iterator.next();
            // intValue throws NullPointerException for a layer with no effectIndexMap entry, so
            // every layer in the list must be mapped.
            int clipId = engine.effectIndexMap.get(layer).intValue();
            ClipBase clip = engine.findClipById(clipId);
            if (pendingClips.contains(clip)) {
                pendingClips.remove(clip);
            }
            if (retainedClips.indexOf(clip) == -1) {
                Container c = (Container) engine.clipViews.get(clipId);
                if (c != null) {
                    c.removeChild(layer);
                }

                // This removes through the iterator and so edits the passed list in place; that
                // list must support removal.
                iterator.remove();
                engine.effectIndexMap.remove(layer);
            }
        }
    }
}
