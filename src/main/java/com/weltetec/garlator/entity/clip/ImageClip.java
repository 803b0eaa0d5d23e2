/*
 * Still-image clip whose source window comes from the media length and a requested duration
 * instead of covering the whole file.
 */
package com.weltetec.garlator.entity.clip;

import media.MediaMetadata;

public class ImageClip extends MediaClip {
    public ImageClip() {
    }

    public ImageClip(int type, long glbBeginTime, MediaMetadata mm, long initDuratoin) {
        super(type, glbBeginTime, mm);

        // A negative duration throws before the window is set; zero is allowed.
        if (initDuratoin < 0) {
            throw new IllegalArgumentException("initDuratoin->" + initDuratoin);
        }

        // Starts at half of mediaDuration as the superclass constructors leave it, e.g. 10,000,000
        // with initDuratoin 3,000,000 gives 5,000,000 to 8,000,000.
        srcStartTime = mediaDuration / 2;
        srcEndTime = srcStartTime + initDuratoin;
    }


    @Override
    public void copyValueWithoutKFInfoMap(Object o) {
        super.copyValueWithoutKFInfoMap(o);
    }
}
