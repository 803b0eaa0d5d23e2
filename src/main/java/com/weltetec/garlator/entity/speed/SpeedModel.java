/*
 * Plain holder pairing a string id with a two-dimensional float array; getPoints returns the
 * stored array itself, not a copy.
 */
package com.weltetec.garlator.entity.speed;

public class SpeedModel {
    private String id;
    private float[][] points;

    public SpeedModel() {
    }

    public SpeedModel(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public float[][] getPoints() {
        return points;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPoints(float[][] points) {
        this.points = points;
    }
}
