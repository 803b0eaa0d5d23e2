package androidx.core.util;

/** Replacement for androidx Consumer (served only as an AAR): takes one value. */
public interface Consumer<T> {
    void accept(T t);
}
