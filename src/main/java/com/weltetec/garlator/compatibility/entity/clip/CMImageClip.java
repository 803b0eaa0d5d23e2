/*
 * An image clip whose source range is a window of the requested length starting at half of
 * mediaDuration.
 */
package com.weltetec.garlator.compatibility.entity.clip;

import media.MediaMetadata;

/**
 * 图片片段,图片资源持续指定时长
 */
public class CMImageClip extends CMMediaClip {


    public CMImageClip() {
    }

    public CMImageClip(int id, long globalBegin, MediaMetadata mediaMetadata, long initDuratoin) {
        super(id, globalBegin, mediaMetadata);
        // Zero is accepted; only a negative length throws.
        if (initDuratoin < 0) {
            throw new IllegalArgumentException("initDuratoin->" + initDuratoin);
        }
        // mediaDuration is still the base default here, so with default D the range runs from D/2
        // to D/2 plus initDuratoin.
        this.srcStartTime = this.mediaDuration / 2;
        this.srcEndTime = this.srcStartTime + initDuratoin;
    }

    @Override
    public void copyValueWithoutKFInfoMap(Object obj) {
        super.copyValueWithoutKFInfoMap(obj);
    }


}
