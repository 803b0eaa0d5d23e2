/*
 * Describes a file entry by name, absolute path, last-used time, size and a column id. It can
 * derive the extension from the name and make shallow clones.
 */
package com.weltetec.garlator.entity;

import android.text.TextUtils;

public class FcFilesModel implements Cloneable {
    private String fileName;
    private String absPath;
    private long recentTime;
    private long size;
    private int fileColumnsId;

    public FcFilesModel() {
    }

    /**
     * Splits the name on dots and returns the last piece only when there was more than one piece.
     * So "a.b.mp4" gives "mp4", "video" gives null, and "video." gives null because split drops
     * the trailing empty piece. fileName must be non-null.
     */
    public String getExtensionName() {
        String[] split = fileName.split("\\.");
        if (split.length != 0 && split.length != 1) {
            return split[split.length - 1];
        }
        return null;
    }

    @Override
    public String toString() {
        return "FcFilesModel{" +
                "fileName='" + fileName + '\'' +
                ", absPath='" + absPath + '\'' +
                ", recentTime=" + recentTime +
                ", size=" + size +
                ", fileColumnsId=" + fileColumnsId +
                '}';
    }

    /**
     * recentTime is stamped with the current wall-clock millis at construction, not taken from the
     * file.
     */
    public FcFilesModel(String fileName, String absPath, long size, int fileColumnsId) {
        this.fileName = fileName;
        this.absPath = absPath;
        this.recentTime = System.currentTimeMillis();
        this.size = size;
        this.fileColumnsId = fileColumnsId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getAbsPath() {
        return absPath;
    }

    public void setAbsPath(String absPath) {
        this.absPath = absPath;
    }

    public long getRecentTime() {
        return recentTime;
    }

    public void setRecentTime(long recentTime) {
        this.recentTime = recentTime;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getFileColumnsId() {
        return fileColumnsId;
    }

    public void setFileColumnsId(int fileColumnsId) {
        this.fileColumnsId = fileColumnsId;
    }

    /**
     * The clone is shallow, but every field is a primitive or a String. The class implements
     * Cloneable, so the null branch is not reached in practice.
     */
    @Override
    public FcFilesModel clone() {
        try {
            return (FcFilesModel) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Needs a non-empty path and a size other than zero; whether the file exists is not checked.
     */
    public boolean isVaild() {
        return !TextUtils.isEmpty(absPath) && size != 0;
    }
}
