package com.weltetec.garlator.compatibility.entity;

import me.MediaItem;

/**
 * Implemented by clips whose content comes from a single MediaItem.
 */
public interface CMBasedOnMediaFile {
    //媒体文件数据源
    MediaItem getMediaMetadata();

    void setMediaMetadata(MediaItem mediaMetadata);
}
