package logging;

import androidx.core.util.Supplier;

/**
 * Hands out the log tag that a logger was built with.
 */
public final class TagSupplier implements Supplier<String> {
    public final String tag;

    public TagSupplier(String tag) {
        this.tag = tag;
    }

    @Override
    public String get() {
        return tag;
    }
}
