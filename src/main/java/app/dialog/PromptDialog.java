package app.dialog;

/**
 * Prompt dialogs hand their result to a Listener; the shared CallbackDispatcher instances serve as
 * one.
 */
public final class PromptDialog {

    /**
     * Declares no methods. The listener is only stored.
     */
    public interface Listener {
    }
}
