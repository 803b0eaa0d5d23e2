/*
 * Public mutable holder for one boolean, set at construction.
 */
package app.value;

public final class BooleanBox {
    public boolean value;

    public BooleanBox(boolean value) {
        this.value = value;
    }
}
