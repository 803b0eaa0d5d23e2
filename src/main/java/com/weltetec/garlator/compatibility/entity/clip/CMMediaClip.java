/*
 * A clip backed by a media file: it stores the file's metadata and takes its frame rate from it.
 */
package com.weltetec.garlator.compatibility.entity.clip;

import com.weltetec.garlator.compatibility.entity.CMBasedOnMediaFile;

import media.MediaMetadata;

/**
 * 基于媒体文件（图片、视频）片段抽象类
 */
public abstract class CMMediaClip extends CMClipBase implements CMBasedOnMediaFile {
    public MediaMetadata mediaMetadata; //媒体文件数据源

    public CMMediaClip() {
    }

    @Override
    public void copyValueWithoutKFInfoMap(Object obj) {
        super.copyValueWithoutKFInfoMap(obj);
        if (obj instanceof CMMediaClip) {
            // The metadata reference is shared, not copied, so both clips point at the same
            // MediaMetadata object.
            this.mediaMetadata = ((CMMediaClip) obj).mediaMetadata;
        }
    }

    /**
     * mediaMetadata must be non-null, since its frame rate is read right after it is stored.
     */
    public CMMediaClip(int id, long glbBeginTime, MediaMetadata mediaMetadata) {
        super(id, glbBeginTime);
        this.setMediaMetadata(mediaMetadata);
        this.frameRate = mediaMetadata.frameRate;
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
