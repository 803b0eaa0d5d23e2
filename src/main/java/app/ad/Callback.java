package app.ad;

/**
 * Told when a full-screen ad has closed, or could not be shown, so the caller goes on.
 */
public interface Callback {
    void onAdClosed();
}
