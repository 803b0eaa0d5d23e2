/*
 * Contract for media items shown whole or with people or objects cut out, selected by an int mode.
 */
package com.weltetec.garlator.entity.cutout;

import media.MediaMetadata;

public interface CutoutAble {
    int CUTOUT_ORIGINAL = 0;
    int CUTOUT_PEOPLE = 1;
    int CUTOUT_OBJECT = 2;

    MediaMetadata getMediaMetadata();

    int getCutoutMode();

    void setCutoutMode(int mode);
}
