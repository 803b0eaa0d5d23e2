/*
 * Callback given a presentation time in microseconds at start and end.
 */
package app.callback2;

public interface TimestampListener {

    void onStart(long presentationTimeUs);

    void onEnd(long presentationTimeUs);
}
