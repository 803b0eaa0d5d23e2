package app.loading;

/**
 * Told once a load has finished.
 */
public interface LoadCallback {
    void onLoadComplete();
}
