/*
 * Holds a display manager and a text; run copies the text into the manager's event view, or does
 * nothing while that view is null.
 */
package floatview;

import debugview.DisplayManager;

/**
 * Shows an event's text on the float view.
 */
public final class DisplayRunnable implements Runnable {
    public final DisplayManager display;
    public final String text;

    public DisplayRunnable(DisplayManager display, String text) {
        this.display = display;
        this.text = text;
    }

    @Override
    public final void run() {
        if (display.eventView != null) {
            display.eventView.setText(text);
        }
    }
}
