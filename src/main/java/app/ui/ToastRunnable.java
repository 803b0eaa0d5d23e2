/*
 * Runnable that shows one of two fixed error messages on an InputDialog, chosen by the kind passed
 * at construction.
 */
package app.ui;

import app.dialog.InputDialog;

public final class ToastRunnable implements Runnable {

    public final int messageKind;
    public final InputDialog presenter;

    public ToastRunnable(InputDialog presenter, int kind) {
        this.messageKind = kind;
        this.presenter = presenter;
    }

    @Override
    public void run() {
        // Kind 0 picks the first message; every other value, including negatives, picks the
        // second.
        switch (messageKind) {
            case 0:
                presenter.showError("\u65e0\u6548\u5151\u6362\u7801\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165");
                break;
            default:
                presenter.showError("\u5151\u6362\u7801\u5df2\u88ab\u5151\u6362\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165");
                break;
        }
    }
}
