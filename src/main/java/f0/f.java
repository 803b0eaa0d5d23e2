package f0;

/**
 * Gives a value on demand.
 */
public interface f<T> {
    T get();
}
