/*
 * Holds one media item's metadata together with its creation time, an intensity value, a saved
 * flag and an export resolution setting. The constructor sets all of them, and setters change them
 * afterwards.
 */
package com.weltetec.garlator.entity;

import media.MediaMetadata;

public class AdavncedBlueModel {
    private long createTime;
    private MediaMetadata mediaMetadata;
    private float intensity;
    private boolean isSaved;
    private int exportResolutionConfig;

    /**
     * The parameters come in a different order from the field declarations: metadata first, then
     * creation time, intensity, saved flag and resolution setting.
     */
    public AdavncedBlueModel(MediaMetadata mediaMetadata, long createTime, float intensity, boolean isSaved, int exportResolutionConfig) {
        this.mediaMetadata = mediaMetadata;
        this.intensity = intensity;
        this.createTime = createTime;
        this.isSaved = isSaved;
        this.exportResolutionConfig = exportResolutionConfig;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getExportResolutionConfig() {
        return exportResolutionConfig;
    }

    public MediaMetadata getMediaMetadata() {
        return mediaMetadata;
    }

    public boolean isSaved() {
        return isSaved;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setExportResolutionConfig(int exportResolutionConfig) {
        this.exportResolutionConfig = exportResolutionConfig;
    }

    public void setMediaMetadata(MediaMetadata mediaMetadata) {
        this.mediaMetadata = mediaMetadata;
    }

    public void setSaved(boolean saved) {
        isSaved = saved;
    }
}
