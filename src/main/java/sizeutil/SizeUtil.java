package sizeutil;

import geom.FPoint;

/**
 * Sizes that fit an area at an aspect ratio.
 */
public final class SizeUtil {

    /**
     * The size of about area pixels whose width over height is aspect, at least 1x1.
     */
    public static FPoint fitSize(int area, double aspect) {
        int width = (int) Math.max(1, Math.round(Math.sqrt(area * aspect)));
        int height = (int) Math.max(1, Math.round(Math.sqrt(area / aspect)));
        return new FPoint(width, height);
    }
}
