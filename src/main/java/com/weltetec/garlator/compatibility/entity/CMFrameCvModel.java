/*
 * Holds one frame-extraction session: its source media metadata, creation time, frame rate, export
 * resolution setting and a saved flag. The constructor takes the frame rate as an int and stores
 * it as a long, while the setter takes a long directly.
 */
package com.weltetec.garlator.compatibility.entity;

import media.MediaMetadata;

public class CMFrameCvModel {

    private long createTime;
    private long frameRate;
    private MediaMetadata mediaMetadata;

    //是否已保存
    private boolean isSaved;

    //帧提取导出 的分辨率配置
    private int exportResolutionConfig;


    /**
     * The saved flag always starts false, whatever the caller passes; only setSaved changes it.
     */
    public CMFrameCvModel(MediaMetadata mediaMetadata, long createTime, int frameRate, int exportResolutionConfig) {
        this.mediaMetadata = mediaMetadata;
        this.createTime = createTime;
        this.frameRate = frameRate;
        this.isSaved = false;
        this.exportResolutionConfig = exportResolutionConfig;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getExportResolutionConfig() {
        return exportResolutionConfig;
    }

    public long getFrameRate() {
        return frameRate;
    }

    public MediaMetadata getMediaMetadata() {
        return mediaMetadata;
    }

    public boolean isSaved() {
        return isSaved;
    }

    public void setExportResolutionConfig(int exportResolutionConfig) {
        this.exportResolutionConfig = exportResolutionConfig;
    }

    public void setFrameRate(long frameRate) {
        this.frameRate = frameRate;
    }

    public void setMediaMetadata(MediaMetadata mediaMetadata) {
        this.mediaMetadata = mediaMetadata;
    }

    public void setSaved(boolean saved) {
        isSaved = saved;
    }

}
