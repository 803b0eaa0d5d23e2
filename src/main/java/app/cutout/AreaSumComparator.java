/*
 * Orders CutoutRegion objects ascending by the sum of transform entries 2, 5, 8 and 11, compared
 * with Float.compare; both arguments must be CutoutRegion objects with at least twelve transform
 * values.
 */
package app.cutout;

import java.util.Comparator;

public final class AreaSumComparator implements Comparator {

    @Override
    public final int compare(Object o, Object v1) {
        CutoutRegion region = (CutoutRegion) o;
        CutoutRegion region2 = (CutoutRegion) v1;
        float s = region.transform[2] + region.transform[5] + region.transform[8] + region.transform[11];
        float s2 = region2.transform[2] + region2.transform[5] + region2.transform[8] + region2.transform[11];

        return Float.compare(s, s2);
    }
}
