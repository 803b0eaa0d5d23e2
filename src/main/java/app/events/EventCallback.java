package app.events;

/**
 * Marks a handler that a task dispatcher hands events to; it declares no calls of its own.
 */
public interface EventCallback {
}
