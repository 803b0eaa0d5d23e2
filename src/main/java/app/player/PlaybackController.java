package app.player;

/**
 * A player's ready state: set once its preparation has run on the player thread.
 */
public class PlaybackController {
    public volatile boolean ready;

    public void setReady(boolean ready) {
        this.ready = ready;
    }
}
