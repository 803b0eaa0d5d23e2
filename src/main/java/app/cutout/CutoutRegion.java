/*
 * A plain holder for a region's transform and bounds arrays, both null until assigned.
 */
package app.cutout;

public final class CutoutRegion {

    public float[] transform;
    public float[] bounds;
}
