package playback;

/**
 * Told by the motion-blur player's playback loop: once for each frame it plays, and once when
 * playback reaches the end of the range.
 */
public interface PlayerListener {
    void onPlayerReady();

    void onPlaybackCompleted();
}
