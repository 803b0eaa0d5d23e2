package com.prilaren.vavcomposition.audio;

/**
 * One sound of a mix: the source file, where its used part starts in the source and on the
 * output timeline, how much of the source it plays, its volume and speed, and whether it loops.
 */
public final class AudioParam {
    public final int id;
    public final String path;
    public final long srcStartUs;
    public final long dstStartUs;
    public final long durationUs;
    public final float volume;
    public final float speed;
    public final double[] curveTimes;
    public final float[] curveValues;
    public final boolean loop;

    public AudioParam(int id, String path, long srcStartUs, long dstStartUs, long durationUs,
                      float volume, float speed, double[] curveTimes, float[] curveValues, boolean loop) {
        this.id = id;
        this.path = path;
        this.srcStartUs = srcStartUs;
        this.dstStartUs = dstStartUs;
        this.durationUs = durationUs;
        this.volume = volume;
        this.speed = speed;
        this.curveTimes = curveTimes;
        this.curveValues = curveValues;
        this.loop = loop;
    }
}
