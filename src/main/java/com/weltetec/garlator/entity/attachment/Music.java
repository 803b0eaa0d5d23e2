/*
 * Audio item that also carries a musicResId, set at construction and copied along with the Audio
 * fields.
 */
package com.weltetec.garlator.entity.attachment;

import media.MediaMetadata;

public class Music extends Audio {
    public long musicResId;

    public Music(int type, long glbBeginTime, long musicResId, MediaMetadata mm) {
        super(type, glbBeginTime, mm);
        this.musicResId = musicResId;
    }

    @Override
    public void copyValueWithoutKFInfoMap(Object o) {
        super.copyValueWithoutKFInfoMap(o);
        // A source that is an Audio but not a Music leaves musicResId unchanged.
        if (o instanceof Music) {
            musicResId = ((Music) o).musicResId;
        }
    }
}
