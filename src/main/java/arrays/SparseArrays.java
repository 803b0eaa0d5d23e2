package arrays;

import android.util.LongSparseArray;

import java.util.function.BiFunction;

/**
 * Helpers over LongSparseArray.
 */
public final class SparseArrays {
    /** Folds the values in key order, starting from initial. */
    public static <T, R> R fold(LongSparseArray<T> array, BiFunction<R, T, R> op, R initial) {
        R acc = initial;
        for (int i = 0, size = array.size(); i < size; i++) {
            acc = op.apply(acc, array.valueAt(i));
        }
        return acc;
    }
}
