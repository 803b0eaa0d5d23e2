/*
 * Applies a batch of clips to a preview player on whichever thread runs it. Kind 0 refreshes each
 * cached video clip through engine2, kind 1 refreshes each ordinary clip, and any other kind hands
 * the whole list to the audio player at once.
 */
package app.tasks2;

import com.weltetec.garlator.entity.clip.ClipBase;
import com.weltetec.garlator.entity.raltaRio.HECacheVideoClip;

import java.util.List;

public final class BatchRunnable implements Runnable {

    /**
     * A raw list whose element type must match kind. A mismatch fails with ClassCastException
     * while the loop iterates.
     */
    public final List items;
    public final RaltaRioPreviewPlayer owner;
    public final int kind;

    public BatchRunnable(RaltaRioPreviewPlayer target, List batch, int kind) {
        this.kind = kind;
        this.owner = target;
        this.items = batch;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                RaltaRioPreviewPlayer player = owner;
                for (HECacheVideoClip clip : (List<HECacheVideoClip>) items) {
                    player.engine2.refreshCacheClip(clip);
                }
                break;
            case 1:
                player = owner;
                for (ClipBase r : (List<ClipBase>) items) {
                    player.engine2.refreshClip(r);
                }
                break;
            default:
                player = owner;
                player.audioPlayer.updateClips(items);
                break;
        }
    }

}
