/*
 * Holds one mutable string in the public text field.
 */
package textholder;

public final class TextHolder {
    public String text;

    public TextHolder(String str) {
        this.text = str;
    }
}
