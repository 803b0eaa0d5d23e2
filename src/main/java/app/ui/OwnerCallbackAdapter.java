/*
 * Implements the remove-account dialog's listener interface and only holds the SettingView it was
 * given.
 */
package app.ui;

import app.dialog.RemoveAccountDialog;

public final class OwnerCallbackAdapter implements RemoveAccountDialog.RemoveAccountListener {
    public final SettingView owner;

    public OwnerCallbackAdapter(SettingView mainPopup) {
        this.owner = mainPopup;
    }
}
