/*
 * Records a sample file path with a deletion flag. isVaild checks only that the path is non-empty.
 */
package com.weltetec.garlator.entity;

import android.text.TextUtils;

public class FcSampleModel {
    private String absPath;
    private boolean isDelete;

    public FcSampleModel() {
    }

    public FcSampleModel(String absPath, boolean isDelete) {
        this.absPath = absPath;
        this.isDelete = isDelete;
    }

    public String getAbsPath() {
        return absPath;
    }

    public void setAbsPath(String absPath) {
        this.absPath = absPath;
    }

    public boolean isVaild() {
        return !TextUtils.isEmpty(absPath);
    }

    public boolean isDelete() {
        return isDelete;
    }

    public void setDelete(boolean delete) {
        isDelete = delete;
    }
}
