/*
 * Runs one PlaybackListener callback as a Runnable so it can be posted elsewhere: action 0 calls
 * onFinished, 1 calls onReady, and any other value calls onPaused.
 */
package preview;

public final class ControllerTask implements Runnable {
    public final int action;
    public final PreviewController.PlaybackListener controller;

    public ControllerTask(PreviewController.PlaybackListener controller, int action) {
        this.action = action;
        this.controller = controller;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                controller.onFinished();
                break;
            case 1:
                controller.onReady();
                break;
            default:
                controller.onPaused();
                break;
        }
    }
}
