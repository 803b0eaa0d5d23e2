/*
 * Adds a separate, settable media metadata for the cut-out version to CutoutAble.
 */
package com.weltetec.garlator.entity.cutout;

import media.MediaMetadata;

public interface CutoutAbleImage extends CutoutAble {
    MediaMetadata getCutoutMetadata();

    void setCutoutMetadata(MediaMetadata cutoutMetadata);
}
