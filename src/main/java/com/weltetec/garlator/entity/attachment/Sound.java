/*
 * Audio item that also carries a soundResId, set at construction and copied along with the Audio
 * fields.
 */
package com.weltetec.garlator.entity.attachment;

import media.MediaMetadata;

public class Sound extends Audio {
    public long soundResId;

    public Sound(int type, long glbBeginTime, long soundResId, MediaMetadata mm) {
        super(type, glbBeginTime, mm);
        this.soundResId = soundResId;
    }

    @Override
    public void copyValueWithoutKFInfoMap(Object o) {
        super.copyValueWithoutKFInfoMap(o);
        // A source that is an Audio but not a Sound leaves soundResId unchanged.
        if (o instanceof Sound) {
            soundResId = ((Sound) o).soundResId;
        }
    }
}
