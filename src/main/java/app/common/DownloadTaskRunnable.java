/*
 * Wraps a DownloadTask so its listener's onProgress can be posted to the task's Handler;
 * ResourceManager passes kind 0 for already-downloaded parts and 1 for throttled streaming
 * progress.
 */
package app.common;

public final class DownloadTaskRunnable implements Runnable {
    public final int kind;
    public final ResourceManager.DownloadTask task;

    public DownloadTaskRunnable(ResourceManager.DownloadTask o, int kind) {
        this.kind = kind;
        this.task = o;
    }

    @Override
    public void run() {
        // Both kinds call onProgress.
        switch (this.kind) {
            case 0:
                this.task.listener.onProgress();
                break;
            case 1:
            default:
                this.task.listener.onProgress();
                break;
        }
    }
}
