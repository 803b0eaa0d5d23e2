/*
 * Holds how an item is shown: a VisibilityArea, the rx, ry, kx and ky values, horizontal and
 * vertical flip flags, and an opacity. The default constructor sets zeros, no flips and opacity
 * 1.0. The copy constructor builds a new area from the source's, while copyValue overwrites the
 * existing area in place.
 */
package com.weltetec.garlator.entity;

import geometry.VisibilityArea;

import java.util.Objects;

public final class VisibilityParams {
    private static final String TAG = "VisibilityParams";

    public VisibilityArea area;

    public float rx;
    public float ry;
    public float kx;
    public float ky;

    public boolean hFlip;
    public boolean vFlip;

    public float opacity;

    public VisibilityParams() {
        area = new VisibilityArea();

        this.rx = 0;
        this.ry = 0;
        this.kx = 0;
        this.ky = 0;
        this.vFlip = false;
        this.hFlip = false;
        this.opacity = 1.0f;
    }

    public VisibilityParams(VisibilityParams visibility) {
        area = new VisibilityArea(visibility.area);

        this.rx = visibility.rx;
        this.ry = visibility.ry;
        this.kx = visibility.kx;
        this.ky = visibility.ky;
        this.hFlip = visibility.hFlip;
        this.vFlip = visibility.vFlip;
        this.opacity = visibility.opacity;
    }

    /**
     * This instance's area must be non-null, or requireNonNull throws. The area fields are copied
     * one by one, and area.update() runs only after all of them are assigned.
     */
    public void copyValue(VisibilityParams visibility) {
        Objects.requireNonNull(area).x = visibility.area.x;
        area.y = visibility.area.y;
        area.w = visibility.area.w;
        area.h = visibility.area.h;
        area.r = visibility.area.r;
        area.anchorX = visibility.area.anchorX;
        area.anchorY = visibility.area.anchorY;
        area.update();

        this.rx = visibility.rx;
        this.ry = visibility.ry;
        this.kx = visibility.kx;
        this.ky = visibility.ky;

        this.hFlip = visibility.hFlip;
        this.vFlip = visibility.vFlip;

        this.opacity = visibility.opacity;
    }

    /**
     * Lists only the area, the flips and the opacity, without rx, ry, kx and ky.
     */
    @Override
    public String toString() {
        return "VisibilityParams{" +
                "area=" + area +
                ", hFlip=" + hFlip +
                ", vFlip=" + vFlip +
                ", opacity=" + opacity +
                '}';
    }
}
