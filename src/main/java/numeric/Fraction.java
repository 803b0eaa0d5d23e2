package numeric;

/**
 * A ratio of two integers, such as an aspect ratio.
 */
public final class Fraction {
    public final int numerator;
    public final int denominator;

    public Fraction(int numerator, int denominator) {
        this.numerator = numerator;
        this.denominator = denominator;
    }

    public float floatValue() {
        return (float) numerator / denominator;
    }
}
