/*
 * Public mutable holder for one int, set at construction.
 */
package app.value;

public final class IntBox {
    public int value;

    public IntBox(int value) {
        this.value = value;
    }
}
