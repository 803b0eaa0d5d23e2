/*
 * Lets a clip read and replace the metadata of the media it is built from.
 */
package com.weltetec.garlator.compatibility.entity;

import media.MediaMetadata;

public interface CMBasedOnMediaFile {
    //媒体文件数据源
    MediaMetadata getMediaMetadata();

    void setMediaMetadata(MediaMetadata mediaMetadata);
}
