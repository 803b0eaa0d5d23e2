/*
 * Media clip with its own volume settings, linked to a RaltaRio through lockingTargetRaltaRioId
 * and flagged used, which is true by default. The constructor makes it span its whole source
 * media. Both copyValueWithoutKFInfoMap and clone carry the volume settings over by value rather
 * than by reference.
 */
package com.weltetec.garlator.entity.raltaRio;

import media.MediaMetadata;

import com.weltetec.garlator.entity.VolumeAdjustable;
import com.weltetec.garlator.entity.VolumeParams;
import com.weltetec.garlator.entity.clip.MediaClip;

public class HECacheVideoClip extends MediaClip implements VolumeAdjustable {
    public VolumeParams volumeParams;
    public int lockingTargetRaltaRioId;

    public boolean used = true;

    /**
     * Cache clip tied to one highlight effect by lockingTargetRaltaRioId.
     */
    public HECacheVideoClip(int id, int lockingTargetRaltaRioId, long startTime, MediaMetadata mediaMetadata) {
        super(id, startTime, mediaMetadata);
        this.lockingTargetRaltaRioId = lockingTargetRaltaRioId;
        volumeParams = new VolumeParams();
        srcStartTime = 0;
        // Both srcEndTime and mediaDuration take durationUs, so a 3,000,000 µs file gives a source
        // range of 0 to 3,000,000. mediaMetadata must be non-null.
        mediaDuration = srcEndTime = mediaMetadata.durationUs;
    }

    @Override
    public void copyValueWithoutKFInfoMap(Object src) {
        super.copyValueWithoutKFInfoMap(src);
        if (src instanceof HECacheVideoClip) {
            HECacheVideoClip sc = (HECacheVideoClip) src;
            // Writes into this clip's own volumeParams instead of adopting the source's object.
            this.volumeParams.copyValue(sc.volumeParams);
            this.lockingTargetRaltaRioId = sc.lockingTargetRaltaRioId;
            this.used = sc.used;
        }
    }

    @Override
    public HECacheVideoClip clone() throws CloneNotSupportedException {
        HECacheVideoClip videoClip = (HECacheVideoClip) super.clone();
        // super.clone would leave both clips pointing at one VolumeParams, so the clone gets a new
        // instance built from this one.
        videoClip.volumeParams = new VolumeParams(this.volumeParams);
        return videoClip;
    }


    @Override
    public VolumeParams getVolumeParams() {
        return volumeParams;
    }
}
