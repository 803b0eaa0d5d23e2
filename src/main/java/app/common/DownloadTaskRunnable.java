package app.common;

import adapter.ItemCallback;

public final class DownloadTaskRunnable implements Runnable {
    public final int kind;
    public final ResourceManager.DownloadTask task;

    public DownloadTaskRunnable(ResourceManager.DownloadTask o, int kind) {
        this.kind = kind;
        this.task = o;
    }

    @Override
    public void run() {
        // Both kinds call onProgress; the listener must be an ItemCallback or the cast throws
        // ClassCastException.
        switch (this.kind) {
            case 0:
                ItemCallback s = (ItemCallback) this.task.listener;
                s.onProgress();
                break;
            case 1:
            default:
                ItemCallback s2 = (ItemCallback) this.task.listener;
                s2.onProgress();
                break;
        }
    }
}
