/*
 * Runs after a failed download. It marks the URL as -1 in the manager's cache, which lets a later
 * download with retryWhenFailure start again. It then notifies the listener with the request path
 * and deletes the file at that path.
 */
package app.download;

import java.io.File;

public final class DownloadFailureTask implements Runnable {
    public final DownloadManager.DownloadTask task;

    public DownloadFailureTask(DownloadManager.DownloadTask downloadTask) {
        this.task = downloadTask;
    }

    @Override
    public final void run() {
        DownloadManager.DownloadTask currentTask = this.task;
        currentTask.manager.cache.put(currentTask.request.url, -1);
        DownloadManager.DownloadTask failedTask = this.task;
        DownloadManager.DownloadListener downloadListener = failedTask.listener;
        if (downloadListener != null) {
            downloadListener.onFailure(failedTask.request.path);
        }
        new File(this.task.request.path).delete();
    }
}
