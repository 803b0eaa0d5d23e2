/*
 * Holds one media item's metadata with its creation time, a frame rate, an export resolution
 * setting and a saved flag.
 */
package com.weltetec.garlator.entity;

import media.MediaMetadata;

public class FrameCvModel {
    private long createTime;
    private MediaMetadata mediaMetadata;
    private long frameRate;
    private boolean isSaved;
    private int exportResolutionConfig;

    /**
     * frameRate arrives as an int and is widened into the long field. isSaved always starts as
     * false.
     */
    public FrameCvModel(MediaMetadata mediaMetadata, long createTime, int frameRate, int exportResolutionConfig) {
        this.mediaMetadata = mediaMetadata;
        this.createTime = createTime;
        this.frameRate = frameRate;
        this.isSaved = false;
        this.exportResolutionConfig = exportResolutionConfig;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getFrameRate() {
        return frameRate;
    }

    public int getExportResolutionConfig() {
        return exportResolutionConfig;
    }

    public void setExportResolutionConfig(int exportResolutionConfig) {
        this.exportResolutionConfig = exportResolutionConfig;
    }

    public void setFrameRate(long frameRate) {
        this.frameRate = frameRate;
    }

    public MediaMetadata getMediaMetadata() {
        return mediaMetadata;
    }

    public void setMediaMetadata(MediaMetadata mediaMetadata) {
        this.mediaMetadata = mediaMetadata;
    }

    public boolean isSaved() {
        return isSaved;
    }

    public void setSaved(boolean saved) {
        isSaved = saved;
    }
}
