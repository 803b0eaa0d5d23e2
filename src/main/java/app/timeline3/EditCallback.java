package app.timeline3;

/**
 * Receives the timeline's seeks and the user's touches on it.
 */
public interface EditCallback {
    void onSeek(long time);

    void onUserTouch(boolean isDown);
}
