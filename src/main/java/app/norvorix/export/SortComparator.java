/*
 * Comparator whose kind picks one of two orderings, with owner cast to the type that ordering
 * needs. Kind 0 orders FrameRateKeys by the create time of their models in a FrameModelManager.
 * Any other kind orders RaltaRio items by the index of their locked clip in a ClipManager,
 * descending, and then by source time, descending.
 */
package app.norvorix.export;

import com.weltetec.garlator.entity.FrameCvModel;
import com.weltetec.garlator.entity.raltaRio.RaltaRio;

import clip.ClipManager;

import java.util.Comparator;

public final class SortComparator implements Comparator {
    public final int kind;
    public final Object owner;

    public SortComparator(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        switch (kind) {
            default:
                final RaltaRio raltaRio1 = (RaltaRio) o1;
                final RaltaRio raltaRio2 = (RaltaRio) o2;
                // A higher clip index sorts first: indexes 3 and 1 put the index-3 item ahead of
                // the other.
                if (((ClipManager) owner).indexOfClip(raltaRio1.lockingTargetClipId) < ((ClipManager) owner).indexOfClip(raltaRio2.lockingTargetClipId)) {
                    return 1;
                } else if (((ClipManager) owner).indexOfClip(raltaRio1.lockingTargetClipId) > ((ClipManager) owner).indexOfClip(raltaRio2.lockingTargetClipId)) {
                    return -1;
                }
                // Ties on clip index fall back to lockingTargetClipSrcTime, with the larger time
                // first.
                return Long.compare(raltaRio2.lockingTargetClipSrcTime, raltaRio1.lockingTargetClipSrcTime);
            case 0:
            final FrameModelManager manager = (FrameModelManager) this.owner;
            final FrameRateKey key1 = (FrameRateKey) o1;
            final FrameRateKey key2 = (FrameRateKey) o2;
            final FrameCvModel model1 = (FrameCvModel) manager.models.get(key1);
            final FrameCvModel model2 = (FrameCvModel) manager.models.get(key2);
            // An earlier create time sorts first: create times 100 and 250 give -150.
            return (int) (model1.getCreateTime() - model2.getCreateTime());
        }
    }
}
