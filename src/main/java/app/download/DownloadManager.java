/*
 * Starts and tracks file downloads keyed by URL. download enqueues an OkHttp call on the shared
 * DownloadClient with a DownloadCallback. The resulting DownloadEvent, DownloadSuccessTask and
 * DownloadFailureTask runnables write back into cache, so a URL's entry moves from 0 through
 * progress percentages to 100 on success or -1 on failure. Both the singleton and the client are
 * created on first use.
 */
package app.download;

import java.util.HashMap;
import java.util.Objects;

import app.speed.update.ThreadUtils;
import gammamath.Strings;
import okhttp3.Call;
import okhttp3.Request;
import okhttp3.internal.connection.RealCall;
import v2.DownloadRequest;

public final class DownloadManager {
    public static DownloadManager instance;
    /**
     * Maps each URL to its progress: 0 when queued, 0 to 100 while running, 100 after success and
     * -1 after failure.
     */
    public HashMap<String, Integer> cache = new HashMap<>();

    public interface DownloadListener {
        void onFailure(String str);

        void onProgress(String str, int i);

        void onSuccess(String str);
    }

    public class DownloadTask implements DownloadClient.DownloadStep {
        public final DownloadManager manager;
        public final DownloadListener listener;
        public final DownloadRequest request;

        public DownloadTask(DownloadRequest downloadRequest, DownloadListener downloadListener) {
            this.manager = DownloadManager.this;
            this.request = downloadRequest;
            this.listener = downloadListener;
        }

        /**
         * Posts the failure handling through ThreadUtils.post rather than running it inside the
         * callback.
         */
        public final void onFailure() {
            ThreadUtils.post(new DownloadFailureTask(this));
        }
    }

    public static DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    public final void cancelDownload() {
        if (DownloadClient.instance == null) {
            DownloadClient.instance = new DownloadClient();
        }
        // Only calls stored with newCall set to true are reachable here. Cancelling one ends in
        // DownloadCallback.onFailure or in an IOException inside onResponse.
        Call call = DownloadClient.instance.call;
        if (call != null) {
            call.cancel();
        }
    }

    public final void download(DownloadRequest request, boolean newCall, DownloadListener listener, boolean retryWhenFailure) {
        // A URL already in cache is skipped, whether it is running, finished or failed, unless
        // retryWhenFailure is set and its entry is -1. For example, a URL that failed earlier is
        // downloaded again only with retryWhenFailure true.
        if (!this.cache.containsKey(request.url) || (retryWhenFailure && this.cache.get(request.url).intValue() == -1)) {
            // Writing 0 immediately stops a second request for the same URL from being queued
            // before the first one reports progress.
            this.cache.put(request.url, 0);
            if (DownloadClient.instance == null) {
                DownloadClient.instance = new DownloadClient();
            }
            DownloadClient downloadClient = DownloadClient.instance;
            DownloadTask task = new DownloadTask(request, listener);
            Objects.requireNonNull(downloadClient);
            String name = Strings.concat(request.path, "temp");
            String url = request.url;
            Request.Builder builder = new Request.Builder();
            builder.url(url);
            Request rq = builder.build();
            RealCall okHttpClient = new RealCall(downloadClient.client, rq, false);
            // Only when newCall is true does this call replace the one cancelDownload targets.
            // Otherwise cancelDownload cannot reach it.
            if (newCall) {
                downloadClient.call = okHttpClient;
            }
            // Downloads into the temporary file first, then renames it to the request path
            okHttpClient.enqueue(new DownloadCallback(downloadClient, task, name, request.path));
        }
    }

    /**
     * Returns true for any URL ever queued, including ones still running or failed, because it
     * only checks for a cache key.
     */
    public final boolean isDownloaded(String str) {
        return this.cache.containsKey(str);
    }
}
