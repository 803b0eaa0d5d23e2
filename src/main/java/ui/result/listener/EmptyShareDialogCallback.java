/*
 * A convert callback that ignores both cancel and success.
 */
package ui.result.listener;

import app.dialog.ConvertOptionDialog;

public final class EmptyShareDialogCallback implements ConvertOptionDialog.ConvertCallback {
    @Override
    public void onCancel() {
    }

    @Override
    public void onSuccess(String str) {
    }
}
