package callback;

/**
 * Receives the result of an operation. Callers name the call onResult or accept; an
 * implementation defines one of them and the other forwards to it.
 */
public interface ResultCallback<T> {

    default void onResult(T value) {
        accept(value);
    }

    default void accept(T value) {
        onResult(value);
    }
}
