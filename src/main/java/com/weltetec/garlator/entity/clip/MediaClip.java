/*
 * Clip backed by a media file: it keeps the file's metadata and takes its frame rate from that
 * metadata at construction, while copying shares the metadata object instead of duplicating it.
 */
package com.weltetec.garlator.entity.clip;

import media.MediaMetadata;

import com.weltetec.garlator.entity.BasedOnMediaFile;

public abstract class MediaClip extends ClipBase implements BasedOnMediaFile {
    public MediaMetadata mediaMetadata;

    /**
     * Leaves mediaMetadata null and frameRate 0.
     */
    public MediaClip() {
    }

    @Override
    public void copyValueWithoutKFInfoMap(Object o) {
        super.copyValueWithoutKFInfoMap(o);
        if (o instanceof MediaClip) {
            mediaMetadata = ((MediaClip) o).mediaMetadata;
        }
    }

    public MediaClip(int type, long glbBeginTime, MediaMetadata mm) {
        super(type, glbBeginTime);
        setMediaMetadata(mm);
        // Dereferences mm, so a null mm throws here.
        frameRate = mm.frameRate;
    }

    @Override
    public MediaMetadata getMediaMetadata() {
        return mediaMetadata;
    }

    @Override
    public void setMediaMetadata(MediaMetadata mediaMetadata) {
        this.mediaMetadata = mediaMetadata;
    }

}
