/*
 * Holds an item's audio settings and splits them into the keyframed volume and the rest:
 * interpolate blends only volume between two keyframe states, copyNotKFProp copies every field
 * except volume, and isAnyKfPropDiff compares volume alone. The copy constructor and copyValue
 * copy all five fields.
 */
package com.weltetec.garlator.entity;

import gammamath.Strings;

import geometry.GeometryUtil;

public final class VolumeParams {
    public boolean mute;
    public float volume;

    public long fadeInDuration;
    public long fadeOutDuration;

    public boolean changePitchWhenAudioSpeedChanged;

    public VolumeParams() {
        mute = false;
        volume = 1f;

        fadeInDuration = 0;
        fadeOutDuration = 0;

        changePitchWhenAudioSpeedChanged = true;
    }

    public VolumeParams(VolumeParams o) {
        mute = o.mute;
        volume = o.volume;

        fadeInDuration = o.fadeInDuration;
        fadeOutDuration = o.fadeOutDuration;

        changePitchWhenAudioSpeedChanged = o.changePitchWhenAudioSpeedChanged;
    }

    // 音量动画的插值
    public static void interpolate(VolumeParams res,
                                   VolumeParams from, long min,
                                   VolumeParams to, long max, long p) {

        // Only res.volume is written. A null side yields the other side's volume and both null
        // throws; because these checks come first, a reversed range with a null endpoint returns
        // without throwing.
        if (from == null && to == null) {
            throw new IllegalArgumentException("from->null && to->null");
        } else if (from == null) {
            res.volume = to.volume;
            return;
        } else if (to == null) {
            res.volume = from.volume;
            return;
        } else if (min == max) {
            res.volume = from.volume;
            return;
        } else if (min > max) {
            throw new IllegalArgumentException("min->" + min + " max->" + max);
        }

        // Position of p within the range, e.g. min 0, max 100, p 25 gives 0.25; p is not clamped,
        // so a p outside the range gives a value below 0 or above 1.
        float frac = (p - min) * 1.0f / (max - min);
        // Both volumes, frac and from.volume are passed to Strings.lerp.
        res.volume = Strings.lerp(to.volume, from.volume, frac, from.volume);
    }

    // copy 非关键帧属性
    public void copyNotKFProp(VolumeParams p) {
        mute = p.mute;
        fadeInDuration = p.fadeInDuration;
        fadeOutDuration = p.fadeOutDuration;
        changePitchWhenAudioSpeedChanged = p.changePitchWhenAudioSpeedChanged;
    }

    public static boolean isAnyKfPropDiff(VolumeParams p1, VolumeParams p2) {
        if (!GeometryUtil.FloatRange.isEqual(p1.volume, p2.volume)) {
            return true;
        }

        return false;
    }

    public void copyValue(VolumeParams o) {
        mute = o.mute;
        volume = o.volume;

        fadeInDuration = o.fadeInDuration;
        fadeOutDuration = o.fadeOutDuration;

        changePitchWhenAudioSpeedChanged = o.changePitchWhenAudioSpeedChanged;
    }

    @Override
    public String toString() {
        return "VolumeParams{" +
                "mute=" + mute +
                ", volume=" + volume +
                '}';
    }
}
