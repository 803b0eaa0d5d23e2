/*
 * Wraps a single PreviewController.ProgressListener callback in a Runnable so it can be handed to
 * a thread or executor; the mode fixed at construction picks the callback.
 */
package app.preview;

public final class PreviewActionRunnable implements Runnable {
    public final int mode;
    public final PreviewController.ProgressListener preview;

    public PreviewActionRunnable(final PreviewController.ProgressListener preview, final int mode) {
        this.mode = mode;
        this.preview = preview;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                this.preview.onRender();
                break;
            case 1:
                this.preview.onPlay();
                break;
            // Mode 0 calls onRender and 1 calls onPlay; every other value, negatives included,
            // ends in onStop.
            default:
                this.preview.onStop();
                break;
        }
    }
}
