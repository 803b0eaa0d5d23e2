package event;

/**
 * Posted when a local audio file joins the recent list: the recent page reloads.
 */
public final class LocalAudioAddedEvent {
}
