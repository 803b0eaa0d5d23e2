/*
 * Pairs a string id with a two-dimensional float array of points. getPoints returns the stored
 * array itself, so changes made through it are visible here.
 */
package com.weltetec.garlator.entity;

public class SpeedModel {

    private String id;
    private float[][] points;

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

    public SpeedModel() {
    }

    public SpeedModel(String id) {
        this.id = id;
    }
}
