package app.confirm;

/**
 * Told when a request that waits on the server has ended without success.
 */
public interface ConfirmCallback {
    void onConfirm();
}
