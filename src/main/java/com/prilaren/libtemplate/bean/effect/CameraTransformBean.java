/*
 * Holds a camera's keyframed tracks (target, position, three rotation axes and zoom) and a global
 * size, which are filled through plain getters and setters. Five of the tracks are lists of
 * array-valued keyframes, and zoom is a list of single-value keyframes. A cursor array that is
 * excluded from JSON gives each of the six tracks one int slot, addressed by the index constants.
 */
package com.prilaren.libtemplate.bean.effect;

import com.prilaren.libtemplate.bean.keyframe.KeyFrameArrayBean;
import com.prilaren.libtemplate.bean.keyframe.KeyFrameValueBean;

import java.util.List;

import com.fasterxml.jackson.annotation.JsonIgnore;

public class CameraTransformBean {
    private int[] globalSize;

    private List<KeyFrameArrayBean> target;

    private List<KeyFrameArrayBean> position;

    private List<KeyFrameArrayBean> rotX;

    private List<KeyFrameArrayBean> rotY;

    private List<KeyFrameArrayBean> rotZ;

    private List<KeyFrameValueBean> zoom;

    /**
     * The array is final and public, so callers write its slots in place, and the six slots last
     * as long as the bean. Its length must stay equal to the number of *_INDEX constants, which
     * run from 0 to 5.
     */
    @JsonIgnore
    public final int[] curFrameIndexes = new int[6];

    /**
     * These are slot numbers into curFrameIndexes, one per track. Adding a track means adding a
     * constant here and also making the array longer.
     */
    public static final int TARGET_INDEX = 0;
    public static final int POSITION_INDEX = 1;
    public static final int ROT_X_INDEX = 2;
    public static final int ROT_Y_INDEX = 3;
    public static final int ROT_Z_INDEX = 4;
    public static final int ZOOM_INDEX = 5;

    public int[] getGlobalSize() {
        return globalSize;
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

    public List<KeyFrameArrayBean> getTarget() {
        return target;
    }

    public List<KeyFrameValueBean> getZoom() {
        return zoom;
    }

    public void setGlobalSize(int[] globalSize) {
        this.globalSize = globalSize;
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

    public void setTarget(List<KeyFrameArrayBean> target) {
        this.target = target;
    }

    public void setZoom(List<KeyFrameValueBean> zoom) {
        this.zoom = zoom;
    }
}
