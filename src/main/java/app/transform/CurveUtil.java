package app.transform;

/**
 * The easing curves a time-remapping key frame can use towards the next one, by id (the id is
 * what a KeyFrameNode stores as interpolateFuncId; 0 is linear).
 */
public enum CurveUtil {
    LINEAR(0),
    QUAD_IN(1),
    QUAD_OUT(2),
    CUBIC_IN_OUT(3),
    QUART_IN(4),
    QUART_OUT(5),
    QUART_IN_OUT(6);

    public final long id;

    CurveUtil(long id) {
        this.id = id;
    }

    /**
     * The eased value at progress t (0..1) of the curve with this id; an unknown id is linear.
     * c holds no values yet: every curve is a preset, and callers pass null.
     */
    public static double valueWidthTAndC(long id, double t, Object c) {
        if (id == QUAD_IN.id) {
            return t * t;
        } else if (id == QUAD_OUT.id) {
            return 1 - (1 - t) * (1 - t);
        } else if (id == CUBIC_IN_OUT.id) {
            return t < 0.5 ? 4 * t * t * t : 1 - Math.pow(2 - 2 * t, 3) / 2;
        } else if (id == QUART_IN.id) {
            return Math.pow(t, 4);
        } else if (id == QUART_OUT.id) {
            return 1 - Math.pow(1 - t, 4);
        } else if (id == QUART_IN_OUT.id) {
            return t < 0.5 ? 8 * Math.pow(t, 4) : 1 - Math.pow(2 - 2 * t, 4) / 2;
        }
        return t;
    }

    /**
     * The progress t (0..1) at which the curve with this id reaches value, the inverse of
     * valueWidthTAndC. Every curve rises from 0 to 1, so halving the range finds it.
     */
    public static double tForValue(long id, double value) {
        double low = 0;
        double high = 1;
        for (int i = 0; i < 32; i++) {
            double mid = (low + high) / 2;
            if (valueWidthTAndC(id, mid, null) < value) {
                low = mid;
            } else {
                high = mid;
            }
        }
        return (low + high) / 2;
    }
}
