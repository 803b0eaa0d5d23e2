/*
 * Public mutable holder for one String, set at construction.
 */
package app.value;

public final class StringBox {
    public String value;

    public StringBox(String value) {
        this.value = value;
    }
}
