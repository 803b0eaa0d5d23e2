package anim;

/**
 * Helpers for constants kept as 1-based ints (accelerator types, body key points): equality, and
 * the 0-based index of a constant in the lists ordered by them.
 */
public final class Easing {

    public static boolean matches(int a, int b) {
        return a == b;
    }

    public static boolean isSame(int a, int b) {
        return matches(a, b);
    }

    public static int indexOf(int constant) {
        return constant - 1;
    }
}
