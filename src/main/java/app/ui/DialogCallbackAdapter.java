/*
 * Implements the input dialog's listener interface and only keeps the SettingView it was built
 * with.
 */
package app.ui;

import app.dialog.InputDialog;

public final class DialogCallbackAdapter implements InputDialog.InputListener {
    public final SettingView settingView;

    public DialogCallbackAdapter(SettingView settingView) {
        this.settingView = settingView;
    }
}
