package event;

/**
 * Posted when the music screen goes to the background: sound previews stop.
 */
public final class PauseEvent {
}
