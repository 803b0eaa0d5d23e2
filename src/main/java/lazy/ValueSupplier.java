package lazy;

/**
 * A value computed when asked for, such as a check or a label for a log line.
 */
public interface ValueSupplier extends androidx.core.util.Supplier<Object> {
}
