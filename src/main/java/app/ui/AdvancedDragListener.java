/*
 * Implements a dialog listener interface and only stores the DragConfirmListener it is given.
 */
package app.ui;

import app.dialog.ExchangeSuccessDialog;

public final class AdvancedDragListener implements ExchangeSuccessDialog.WeChatLoginListener {
    public final DragConfirmListener confirmListener;

    public AdvancedDragListener(DragConfirmListener l) {
        this.confirmListener = l;
    }
}
