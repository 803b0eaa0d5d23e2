/*
 * Holds one version number per config group, ten ints in all, and compares two such sets.
 */
package com.weltetec.garlator.entity;

public class ConfigVersionModel {

    public int templateCategory;
    public int highLight;
    public int musicvideo;
    public int cartoon;
    public int d3d;
    public int fisheye;
    public int fxcamera;
    public int newtemplate;
    public int sharpen;
    public int motionninja;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ConfigVersionModel)) return false;
        final ConfigVersionModel that = (ConfigVersionModel) o;
        return templateCategory == that.templateCategory
                && highLight == that.highLight
                && musicvideo == that.musicvideo
                && cartoon == that.cartoon
                && d3d == that.d3d
                && fisheye == that.fisheye
                && fxcamera == that.fxcamera
                && newtemplate == that.newtemplate
                && sharpen == that.sharpen
                && motionninja == that.motionninja;
    }

    /**
     * Returns true as soon as any single group is lower than in target, even if other groups are
     * higher. For example, sharpen 3 against target sharpen 4 gives true whatever the other nine
     * values are.
     */
    public boolean isLess(ConfigVersionModel target) {
        return templateCategory < target.templateCategory ||
                highLight < target.highLight ||
                musicvideo < target.musicvideo ||
                cartoon < target.cartoon ||
                d3d < target.d3d ||
                fisheye < target.fisheye ||
                fxcamera < target.fxcamera ||
                newtemplate < target.newtemplate ||
                sharpen < target.sharpen ||
                motionninja < target.motionninja;
    }
}
