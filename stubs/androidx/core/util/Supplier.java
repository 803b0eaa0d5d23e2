package androidx.core.util;

/**
 * Replacement for androidx.core's Supplier (served only as an AAR): gives a value on request.
 */
public interface Supplier<T> {
    T get();
}
