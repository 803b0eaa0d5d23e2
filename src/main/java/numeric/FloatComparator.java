package numeric;

/**
 * Compares floats with a small tolerance, so values that differ only by rounding count as equal.
 */
public final class FloatComparator {
    public static final FloatComparator instance = new FloatComparator(1e-6f);

    public final float epsilon;

    public FloatComparator(float epsilon) {
        this.epsilon = epsilon;
    }

    public boolean greaterOrEqual(float a, float b) {
        return a > b || Math.abs(a - b) <= epsilon;
    }
}
