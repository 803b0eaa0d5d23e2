/*
 * A video clip that by default covers its whole source file. It adds volume parameters and a useOF
 * flag, and exposes its speed parameters through CMSpeedAdjustable. Copying and cloning give each
 * clip its own volume, speed, visibility and background objects, but the media metadata stays
 * shared.
 */
package com.weltetec.garlator.compatibility.entity.clip;

import com.weltetec.garlator.compatibility.entity.speed.CMSpeedAdjustable;
import com.weltetec.garlator.compatibility.entity.speed.CMSpeedParam;
import com.weltetec.garlator.entity.VolumeAdjustable;
import com.weltetec.garlator.entity.VolumeParams;

import media.MediaMetadata;

/**
 * 视频片段
 */
public class CMVideoClip extends CMMediaClip implements CMSpeedAdjustable, VolumeAdjustable {
    /**
     * A plain boolean, so super.clone carries it over; copyValueWithoutKFInfoMap copies it
     * explicitly.
     */
    private boolean useOF = false;
    public VolumeParams volumeParams;

    public CMVideoClip() {
        this.volumeParams = new VolumeParams();
    }

    /**
     * Source range and mediaDuration come from durationUs; for a value of 5,000,000 the clip spans
     * 0 to 5,000,000 and mediaDuration is 5,000,000.
     */
    public CMVideoClip(int id, long globalBegin, MediaMetadata mediaMetadata) {
        super(id, globalBegin, mediaMetadata);
        this.volumeParams = new VolumeParams();
        this.srcStartTime = 0;
        this.srcEndTime = mediaMetadata.durationUs;
        this.mediaDuration = this.srcEndTime;
    }

    @Override
    public void copyValueWithoutKFInfoMap(Object obj) {
        super.copyValueWithoutKFInfoMap(obj);
        if (obj instanceof CMVideoClip) {
            CMVideoClip videoClip = (CMVideoClip) obj;
            // Writes into this clip's own volumeParams rather than sharing the source's object.
            this.volumeParams.copyValue(videoClip.volumeParams);
            this.useOF = videoClip.useOF;
        }
    }

    @Override
    public CMSpeedParam getSpeedParam() {
        return speedParam;
    }

    @Override
    public VolumeParams getVolumeParams() {
        return volumeParams;
    }

    public boolean isUseOF() {
        return useOF;
    }

    public void setUseOF(boolean useOF) {
        this.useOF = useOF;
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
    public CMVideoClip clone() throws CloneNotSupportedException {
        // The clone chain separates speed, visibility, background and volume; mediaMetadata
        // remains the same reference in both clips.
        CMVideoClip copy = (CMVideoClip) super.clone();
        copy.volumeParams = new VolumeParams(volumeParams);
        return copy;
    }
}
