/*
 * Holds one camera of a template scene: an id, a start and end frame, a useOrthoM flag, its own
 * transform, a linked transform and zNear and zFar values. Start and end times are not stored but
 * derived from the frames through TimeUtils.frameToTime, and the scene size comes from the camera
 * transform's global size. zNear and zFar start at -1 until set; every other field keeps its Java
 * default.
 */
package com.prilaren.libtemplate.bean.scene;

import com.prilaren.libtemplate.bean.effect.CameraTransformBean;
import com.prilaren.libtemplate.bean.effect.TransformBean;

import androidx.annotation.Keep;

import util.TimeUtils;

public class CameraBean {

    private boolean useOrthoM;
    private String cameraId;
    private int startFrame;
    private int endFrame;
    private CameraTransformBean cameraTransform;
    private TransformBean linkedTransform;
    private float zNear = -1;
    private float zFar = -1;

    public String getCameraId() {
        return cameraId;
    }

    @Keep
    public int[] getCameraSceneSize() {
        return cameraTransform == null ? null : cameraTransform.getGlobalSize();
    }

    public CameraTransformBean getCameraTransform() {
        return cameraTransform;
    }

    public int getEndFrame() {
        return endFrame;
    }

    @Keep
    public long getEndTime() {
        return TimeUtils.frameToTime(getEndFrame());
    }

    public TransformBean getLinkedTransform() {
        return linkedTransform;
    }

    public int getStartFrame() {
        return startFrame;
    }

    @Keep
    public long getStartTime() {
        return TimeUtils.frameToTime(getStartFrame());
    }

    public float getzFar() {
        return zFar;
    }

    public float getzNear() {

        return zNear;
    }

    public boolean isUseOrthoM() {
        return useOrthoM;
    }

    public void setCameraId(String cameraId) {
        this.cameraId = cameraId;
    }

    public void setCameraTransform(CameraTransformBean cameraTransform) {
        this.cameraTransform = cameraTransform;
    }

    public void setEndFrame(int endFrame) {
        this.endFrame = endFrame;
    }

    public void setLinkedTransform(TransformBean linkedTransform) {
        this.linkedTransform = linkedTransform;
    }

    public void setStartFrame(int startFrame) {
        this.startFrame = startFrame;
    }

    public void setUseOrthoM(boolean useOrthoM) {
        this.useOrthoM = useOrthoM;
    }

    public void setzFar(float zFar) {
        this.zFar = zFar;
    }

    public void setzNear(float zNear) {
        this.zNear = zNear;
    }
}
