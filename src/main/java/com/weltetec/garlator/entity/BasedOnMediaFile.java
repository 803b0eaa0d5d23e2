/*
 * Contract for types that carry MediaMetadata, with a getter and a setter for it.
 */
package com.weltetec.garlator.entity;

import media.MediaMetadata;

public interface BasedOnMediaFile {
    MediaMetadata getMediaMetadata();
    void setMediaMetadata(MediaMetadata metadata);

}
