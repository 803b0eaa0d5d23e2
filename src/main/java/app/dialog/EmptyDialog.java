/*
 * ConfigurableDialog built with a null context and every size, flag and resource argument zero or
 * false.
 */
package app.dialog;

public final class EmptyDialog extends ConfigurableDialog {
    protected EmptyDialog() {
        super(null, 0, 0, 0, false, false, 0);
    }
}
