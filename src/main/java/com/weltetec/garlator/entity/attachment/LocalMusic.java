/*
 * Audio subclass with no state or behaviour beyond the Audio constructor.
 */
package com.weltetec.garlator.entity.attachment;

import media.MediaMetadata;

public class LocalMusic extends Audio {
    public LocalMusic(int type, long glbBeginTime, MediaMetadata mm) {
        super(type, glbBeginTime, mm);
    }
}
