package com.accordion.perfectme.bean;

import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One detected face: its landmark points as x,y pairs, the angle of the line between the eyes in
 * degrees, the landmarks' bounding box, and whether the 106-point model produced it. It travels
 * between screens as an Intent extra.
 */
public class FaceInfoBean implements Parcelable {
    private float[] landmark;
    private float angle;
    private RectF rectF;
    private boolean detect106;

    public FaceInfoBean() {
    }

    protected FaceInfoBean(Parcel in) {
        landmark = in.createFloatArray();
        angle = in.readFloat();
        rectF = in.readParcelable(RectF.class.getClassLoader());
        detect106 = in.readByte() != 0;
    }

    public static final Creator<FaceInfoBean> CREATOR = new Creator<FaceInfoBean>() {
        @Override
        public FaceInfoBean createFromParcel(Parcel in) {
            return new FaceInfoBean(in);
        }

        @Override
        public FaceInfoBean[] newArray(int size) {
            return new FaceInfoBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloatArray(landmark);
        dest.writeFloat(angle);
        dest.writeParcelable(rectF, flags);
        dest.writeByte((byte) (detect106 ? 1 : 0));
    }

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
