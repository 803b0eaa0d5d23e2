package app.effect.base;

/**
 * Told whether a feedback message reached the server; failed is true when it did not.
 */
public interface SendResultListener {
    void onResult(boolean failed);
}
