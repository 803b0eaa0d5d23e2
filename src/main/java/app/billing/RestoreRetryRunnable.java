/*
 * Repeats a restore with the flags of the original restorePurchase call. QueryResultRunnable
 * passes loginSuccess, emptyRecord and hasRecord, and they come back here as waitScreen,
 * checkRecord and forceLogin.
 */
package app.billing;

public final class RestoreRetryRunnable implements Runnable {
    public final RestoreQueryCallback callback;
    public final boolean waitScreen;
    public final boolean checkRecord;
    public final boolean forceLogin;
    public final int requestCode;

    public RestoreRetryRunnable(RestoreQueryCallback callback, boolean waitScreen, boolean checkRecord, boolean forceLogin, int requestCode) {
        this.callback = callback;
        this.waitScreen = waitScreen;
        this.checkRecord = checkRecord;
        this.forceLogin = forceLogin;
        this.requestCode = requestCode;
    }

    @Override
    public void run() {
        callback.activity.restorePurchase(waitScreen, checkRecord, forceLogin, requestCode);
    }
}
