/*
 * Base for audio timeline items built from a media file: the constructor sets the source window to
 * the whole file and gives the item default volume settings, and copying or cloning gives each
 * item its own VolumeParams while the media metadata object stays shared.
 */
package com.weltetec.garlator.entity.attachment;

import media.MediaMetadata;

import com.weltetec.garlator.entity.BasedOnMediaFile;
import com.weltetec.garlator.entity.TimelineItemBase;
import com.weltetec.garlator.entity.VolumeAdjustable;
import com.weltetec.garlator.entity.VolumeParams;
import com.weltetec.garlator.entity.speed.SpeedAdjustable;
import com.weltetec.garlator.entity.speed.SpeedParam;

public abstract class Audio extends TimelineItemBase implements BasedOnMediaFile, SpeedAdjustable, VolumeAdjustable {
    public MediaMetadata mmd;

    public VolumeParams volumeParams;

    /**
     * mm must not be null, since its durationUs sets srcEndTime and mediaDuration; e.g. durationUs
     * 4,000,000 gives a source window of 0 to 4,000,000.
     */
    public Audio(int type, long glbBeginTime, MediaMetadata mm) {
        super(type, glbBeginTime);
        setMediaMetadata(mm);

        srcStartTime = 0;
        srcEndTime = mm.durationUs;
        mediaDuration = srcEndTime;

        volumeParams = new VolumeParams();
    }

    @Override
    public void copyValueWithoutKFInfoMap(Object o) {
        super.copyValueWithoutKFInfoMap(o);

        if (o instanceof Audio) {
            Audio a = (Audio) o;
            // Only the reference is assigned, so both items share one metadata object.
            mmd = a.mmd;
            // Copies the values, so each item keeps its own VolumeParams instance afterwards.
            volumeParams = new VolumeParams(a.volumeParams);
        }
    }

    @Override
    public Audio clone() throws CloneNotSupportedException {
        Audio a = (Audio) super.clone();
        // The copy gets a new instance, so changing one item's volume settings leaves the other
        // unchanged.
        a.volumeParams = new VolumeParams(volumeParams);
        return a;
    }

    @Override
    public MediaMetadata getMediaMetadata() {
        return mmd;
    }

    @Deprecated
    @Override
    public SpeedParam getSpeedParam() {
        // Returns the inherited speedParam field.
        return speedParam;
    }

    @Override
    public VolumeParams getVolumeParams() {
        return volumeParams;
    }

    @Override
    public void setMediaMetadata(MediaMetadata mmd) {
        this.mmd = mmd;
    }

}
