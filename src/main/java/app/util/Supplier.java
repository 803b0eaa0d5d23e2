package app.util;

/**
 * Gives a value on demand, under the name that this package's callers use.
 */
public interface Supplier<T> extends androidx.core.util.Supplier<T> {
}
