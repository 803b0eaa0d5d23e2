/*
 * Applies one boolean to a PreviewController as a Runnable: mode 0 stores it as the render-pending
 * flag, and any other mode calls play again with it.
 */
package app.preview;

public final class PreviewSetRunnable implements Runnable {
    public final int mode;
    public final PreviewController preview;
    public final boolean enabled;

    public PreviewSetRunnable(final PreviewController preview, final boolean enabled, final int mode) {
        this.mode = mode;
        this.preview = preview;
        this.enabled = enabled;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                this.preview.renderPending = this.enabled;
                break;
            default:
                final PreviewController preview = this.preview;
                final boolean enabled = this.enabled;
                // Holding the lock keeps the loop fields read here consistent. play is called with
                // the current range, loop count and frame delay, so only the flag changes, and a
                // loopRemaining of 0 or 1 leaves playback as it is.
                synchronized (preview.lock) {
                    if (preview.loopRemaining > 1) {
                        preview.play(preview.startTime, preview.endTime, preview.loopRemaining, preview.frameDelayMs, enabled);
                    }
                }
                break;
        }
    }
}
