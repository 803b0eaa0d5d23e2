/*
 * Runs one of two deferred jobs, chosen by kind, on a target and payload. Kind 0 hands a result
 * list to a loader's callbacks. Any other kind removes a clip from a preview player's timeline and
 * renames the root node's remaining children.
 */
package app.thumb2;

import app.tasks2.RaltaRioPreviewPlayer;
import app.tasks2.TimelineSyncer;
import com.weltetec.garlator.entity.clip.ClipBase;
import java.util.List;
import app.render2.Renderable;

public final class ClipUpdateTask implements Runnable {

    public final int kind;

    public final Object target, payload;

    @SuppressWarnings("unchecked")
    @Override public final void run() {
        // Kind 0 forwards the list. Every other value, not just 2, falls through default into the
        // removal branch.
        switch (kind) {
            case 0: {
                final ClipLoader.ExtractCallbackSet.KeyFrameCheck self = (ClipLoader.ExtractCallbackSet.KeyFrameCheck) target;
                final List param = (List) payload;
                self.callbackSet.loader.callbacks.onResult(param);
                break;
            }
            default:
            case 2: {
                RaltaRioPreviewPlayer raltaRioPreviewPlayer = (RaltaRioPreviewPlayer) target;
                ClipBase clipBase = (ClipBase) payload;
                TimelineSyncer tm2 = raltaRioPreviewPlayer.engine2;
                // Removal continues only when clipList held the clip, so removing the same clip
                // twice leaves the counters and names untouched.
                if (tm2.clipList.remove(clipBase)) {
                    Renderable lastParent = tm2.clipViews.get(clipBase.id);
                    tm2.clipViews.remove(clipBase.id);
                    // The index is read before detach so that renumbering starts at the slot the
                    // removed node held.
                    int index = tm2.rootNode.indexOfChild(lastParent);
                    lastParent.detach();
                    tm2.clipCounter--;
                    tm2.cacheClipCounter--;
                    if (tm2.clipViews.size() == 0) {
                        tm2.clipBaseIndex = -1;
                    }
                    // Renumber the clips behind the removed one, then the cached ones.
                    for (int i = index; i < tm2.clipCounter; i++) {
                        // Names count from clipBaseIndex. For example, with clipBaseIndex 1, the
                        // child at index 3 becomes "Clip-2th".
                        tm2.rootNode.getChildAt(i).setName("Clip-" + (i - tm2.clipBaseIndex) + "th");
                    }
                    for (int i = tm2.clipCounter; i < tm2.cacheClipCounter; i++) {
                        // Cached children, from clipCounter up to cacheClipCounter, are numbered
                        // from clipCounter. For example, with clipCounter 4, the child at index 5
                        // becomes "Catt-1th".
                        tm2.rootNode.getChildAt(i).setName("Catt-" + (i - tm2.clipCounter) + "th");
                    }
                }
                break;
            }
        }
    }

    public ClipUpdateTask(Object target, Object payload, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

}
