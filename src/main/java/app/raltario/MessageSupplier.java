package app.raltario;

import androidx.core.util.Supplier;

/**
 * Supplies the message of a failed check.
 */
public final class MessageSupplier implements Supplier<Object> {
    public final String message;

    public MessageSupplier(String message) {
        this.message = message;
    }

    @Override
    public Object get() {
        return message;
    }
}
