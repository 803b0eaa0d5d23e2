/*
 * Confirm callback that schedules dialog work through ThreadUtils; it also holds a parent adapter.
 */
package app.ui;

import app.confirm.ConfirmCallback;
import app.dialog.InputDialog;
import app.dispatch3.ActionRunnable;
import app.thumb.ThreadUtils;

public final class DragConfirmListener implements ConfirmCallback {
    public final DialogCallbackAdapter parent;
    public final InputDialog dialog;

    public DragConfirmListener(DialogCallbackAdapter adapter, InputDialog dialog) {
        this.parent = adapter;
        this.dialog = dialog;
    }

    /**
     * Posts an ActionRunnable for the dialog, with code 23, through ThreadUtils instead of running
     * it inline.
     */
    public final void onConfirm() {
        ThreadUtils.post(new ActionRunnable(this.dialog, 23));
    }
}
