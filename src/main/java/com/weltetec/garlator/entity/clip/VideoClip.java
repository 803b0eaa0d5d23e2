/*
 * Video clip that covers the whole media file by default and adds volume settings plus two private
 * flags, useOF and cfType. copyValueWithoutKFInfoMap writes into the existing VolumeParams and
 * copies both flags, and clone gives the copy a new VolumeParams so the two clips do not share it.
 */
package com.weltetec.garlator.entity.clip;

import media.MediaMetadata;

import com.weltetec.garlator.entity.VolumeAdjustable;
import com.weltetec.garlator.entity.VolumeParams;
import com.weltetec.garlator.entity.speed.SpeedAdjustable;
import com.weltetec.garlator.entity.speed.SpeedParam;

public class VideoClip extends MediaClip implements SpeedAdjustable, VolumeAdjustable {
    private boolean useOF = false;
    private int cfType = 0;

    /**
     * Created with the object, so even a clip from the no-argument constructor has default volume
     * settings: unmuted, volume 1, no fades.
     */
    public VolumeParams volumeParams = new VolumeParams();

    public VideoClip() {
    }

    /**
     * mm must not be null; durationUs fixes the source window, e.g. durationUs 6,000,000 gives 0
     * to 6,000,000 and mediaDuration 6,000,000.
     */
    public VideoClip(int type, long glbBeginTime, MediaMetadata mm) {
        super(type, glbBeginTime, mm);
        srcStartTime = 0;
        srcEndTime = mm.durationUs;
        mediaDuration = srcEndTime;
    }

    @Override
    public void copyValueWithoutKFInfoMap(Object o) {
        super.copyValueWithoutKFInfoMap(o);
        if (o instanceof VideoClip) {
            VideoClip c = (VideoClip) o;
            // Updates this clip's own instance, so code holding the reference from getVolumeParams
            // sees the new values.
            volumeParams.copyValue(c.volumeParams);
            useOF = c.useOF;
            cfType = c.cfType;
        }
    }

    @Override
    public String toString() {
        return "VideoClip{" +
                ", useOF=" + useOF +
                ", volumeParams=" + volumeParams +
                ", mediaMetadata=" + mediaMetadata +
                ", id=" + id +
                ", glbBeginTime=" + glbBeginTime +
                ", srcStartTime=" + srcStartTime +
                ", srcEndTime=" + srcEndTime +
                '}';
    }

    @Override
    public VideoClip clone() throws CloneNotSupportedException {
        VideoClip c = (VideoClip) super.clone();
        c.volumeParams = new VolumeParams(volumeParams);
        c.useOF = useOF;
        c.cfType = cfType;
        return c;
    }

    public boolean isUseOF() {
        return useOF;
    }

    public void setUseOF(boolean useOF) {
        this.useOF = useOF;
    }

    public int getCfType() {
        return cfType;
    }

    public void setCfType(int cfType) {
        this.cfType = cfType;
    }

    @Override
    public SpeedParam getSpeedParam() {
        // Returns the inherited speedParam field.
        return speedParam;
    }

    @Override
    public VolumeParams getVolumeParams() {
        return volumeParams;
    }
}
