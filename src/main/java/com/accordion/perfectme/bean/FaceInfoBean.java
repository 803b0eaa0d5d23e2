package com.accordion.perfectme.bean;

import android.graphics.RectF;

/**
 * One detected face: its landmark points as x,y pairs, the angle of the line between the eyes in
 * degrees, the landmarks' bounding box, and whether the 106-point model produced it.
 */
public class FaceInfoBean {
    private float[] landmark;
    private float angle;
    private RectF rectF;
    private boolean detect106;

    public void setLandmark(float[] landmark) {
        this.landmark = landmark;
    }

    public float getAngle() {
        return angle;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public RectF getRectF() {
        return rectF;
    }

    public void setRectF(RectF rectF) {
        this.rectF = rectF;
    }

    public void setDetect106(boolean detect106) {
        this.detect106 = detect106;
    }
}
