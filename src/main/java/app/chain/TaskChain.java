package app.chain;

/**
 * Holds one value that may be null and hands it on only when it is present.
 */
public final class TaskChain<T> {

    public final T value;

    private TaskChain(T value) {
        this.value = value;
    }

    public static <T> TaskChain<T> getInstance(T value) {
        return new TaskChain<>(value);
    }

    public static <T> TaskChain<T> of(T value) {
        return new TaskChain<>(value);
    }

    public void dispatch(androidx.core.util.Consumer<T> consumer) {
        if (value != null) {
            consumer.accept(value);
        }
    }

    public void then(androidx.core.util.Consumer<T> consumer) {
        if (value != null) {
            consumer.accept(value);
        }
    }

    public void ifPresent(androidx.core.util.Consumer<T> consumer) {
        then(consumer);
    }
}
