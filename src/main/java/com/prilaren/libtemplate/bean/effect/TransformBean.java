/*
 * Holds a layer's keyframed transform: anchor, position, scale, three rotation-axis and opacity
 * tracks, plus an orientation array and global and local size pairs. When a size getter finds no
 * value, it stores and returns a 1000 by 1000 default, so those getters never return null. A
 * cursor array that is excluded from JSON gives each of the seven tracks one int slot, addressed
 * by the index constants.
 */
package com.prilaren.libtemplate.bean.effect;

import com.prilaren.libtemplate.bean.keyframe.KeyFrameArrayBean;
import com.prilaren.libtemplate.bean.keyframe.KeyFrameValueBean;

import java.util.List;

import com.fasterxml.jackson.annotation.JsonIgnore;

public class TransformBean {
    /**
     * These are the fallback width and height used by the size getters. Both are 1000, so a
     * missing size becomes a 1000 by 1000 square.
     */
    private static final int DEFAULT_CANVAS_SIZE = 1000;
    private static final int DEFAULT_DISPLAY_SIZE = 1000;

    private int[] globalSize;
    private int[] localSize;

    private List<KeyFrameArrayBean> anchor;

    private List<KeyFrameArrayBean> position;

    private List<KeyFrameArrayBean> scale;

    private List<KeyFrameArrayBean> rotX;

    private List<KeyFrameArrayBean> rotY;

    private List<KeyFrameArrayBean> rotZ;

    private List<KeyFrameValueBean> opacity;

    private float[] orientation;

    /**
     * There are seven slots, one per track, indexed by the *_INDEX constants below. The array is
     * final and public, so its length must always match the number of constants, which run from 0
     * to 6.
     */
    @JsonIgnore
    public final int[] curFrameIndexes = new int[7];

    public static final int ANCHOR_INDEX = 0;
    public static final int POSITION_INDEX = 1;
    public static final int SCALE_INDEX = 2;
    public static final int ROT_X_INDEX = 3;
    public static final int ROT_Y_INDEX = 4;
    public static final int ROT_Z_INDEX = 5;
    public static final int OPACITY_INDEX = 6;

    /**
     * A null size is replaced with {1000, 1000} and stored in the field. Later calls therefore
     * return the same array, and any change a caller makes to its elements is kept.
     */
    public int[] getGlobalSize() {
        if (globalSize == null) {
            globalSize = new int[]{DEFAULT_CANVAS_SIZE, DEFAULT_CANVAS_SIZE};
        }
        return globalSize;
    }

    /**
     * This uses the same lazy default as getGlobalSize but with DEFAULT_DISPLAY_SIZE. Calling
     * setLocalSize(null) makes the next read create a fresh default array.
     */
    public int[] getLocalSize() {
        if (localSize == null) {
            localSize = new int[]{DEFAULT_DISPLAY_SIZE, DEFAULT_DISPLAY_SIZE};
        }
        return localSize;
    }

    public List<KeyFrameArrayBean> getAnchor() {
        return anchor;
    }

    public List<KeyFrameValueBean> getOpacity() {
        return opacity;
    }

    public float[] getOrientation() {
        return orientation;
    }

    public List<KeyFrameArrayBean> getPosition() {
        return position;
    }

    public List<KeyFrameArrayBean> getRotX() {
        return rotX;
    }

    public List<KeyFrameArrayBean> getRotY() {
        return rotY;
    }

    public List<KeyFrameArrayBean> getRotZ() {
        return rotZ;
    }

    public List<KeyFrameArrayBean> getScale() {
        return scale;
    }

    public void setAnchor(List<KeyFrameArrayBean> anchor) {
        this.anchor = anchor;
    }

    public void setGlobalSize(int[] globalSize) {
        this.globalSize = globalSize;
    }

    public void setLocalSize(int[] localSize) {
        this.localSize = localSize;
    }

    public void setOpacity(List<KeyFrameValueBean> opacity) {
        this.opacity = opacity;
    }

    public void setOrientation(float[] orientation) {
        this.orientation = orientation;
    }

    public void setPosition(List<KeyFrameArrayBean> position) {
        this.position = position;
    }

    public void setRotX(List<KeyFrameArrayBean> rotX) {
        this.rotX = rotX;
    }

    public void setRotY(List<KeyFrameArrayBean> rotY) {
        this.rotY = rotY;
    }

    public void setRotZ(List<KeyFrameArrayBean> rotZ) {
        this.rotZ = rotZ;
    }

    public void setScale(List<KeyFrameArrayBean> scale) {
        this.scale = scale;
    }
}
