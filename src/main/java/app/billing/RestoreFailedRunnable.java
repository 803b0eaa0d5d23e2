/*
 * Runs on the main thread after a restore query fails. If loginSuccess, which carries the
 * restore's showWaitScreen, is false, it does nothing. Otherwise it hides the wait screen and,
 * when showRetry (the checkRecord flag) is set, shows the restore error dialog.
 */
package app.billing;

import app.dialog.RestoreErrorDialog;

public final class RestoreFailedRunnable implements Runnable {
    public final RestoreQueryCallback callback;
    public final boolean loginSuccess;
    public final boolean showRetry;

    public RestoreFailedRunnable(RestoreQueryCallback callback, boolean loginSuccess, boolean showRetry) {
        this.callback = callback;
        this.loginSuccess = loginSuccess;
        this.showRetry = showRetry;
    }

    @Override
    public void run() {
        RestoreQueryCallback callback1 = callback;
        if (!loginSuccess) {
            return;
        }
        callback1.activity.setWaitScreen(false);
        if (showRetry) {
            new RestoreErrorDialog(callback1.activity).show();
        }
    }
}
