/*
 * Runs after a download finishes and its file has been renamed. It sets the URL's cache entry to
 * 100 and hands the request path, not the URL, to the listener's onSuccess.
 */
package app.download;

public final class DownloadSuccessTask implements Runnable {
    public final DownloadManager.DownloadTask task;

    public DownloadSuccessTask(DownloadManager.DownloadTask downloadTask) {
        this.task = downloadTask;
    }

    @Override
    public final void run() {
        DownloadManager.DownloadTask currentTask = this.task;
        currentTask.manager.cache.put(currentTask.request.url, 100);
        DownloadManager.DownloadTask downloadTask = this.task;
        DownloadManager.DownloadListener downloadListener = downloadTask.listener;
        if (downloadListener != null) {
            downloadListener.onSuccess(downloadTask.request.path);
        }
    }
}
