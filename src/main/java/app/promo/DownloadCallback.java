/*
 * Adapts a download listener to two optional Runnables: success runs successTask and failure runs
 * failTask, each on whatever thread reports the result. A null task is skipped, and progress
 * reports are ignored.
 */
package app.promo;

import app.download.DownloadManager;

public final class DownloadCallback implements DownloadManager.DownloadListener {
    public final Runnable failTask;
    public final Runnable successTask;

    public DownloadCallback(Runnable successTask, Runnable failTask) {
        this.successTask = successTask;
        this.failTask = failTask;
    }

    @Override
    public final void onProgress(String path, int progress) {
    }

    @Override
    public final void onFailure(String url) {
        if (failTask != null) failTask.run();
    }

    @Override
    public final void onSuccess(String s) {
        if (successTask != null) successTask.run();
    }
}
