/*
 * Singleton that starts downloads over one shared OkHttp client and routes their status messages
 * to listeners. download records the listener and save directory under the URL, then enqueues a
 * request with a DownloadCallback. dispatch finds the listener by the Payload key, forwards the
 * status, and drops both map entries on SUCCESS, FAILURE or CANCELLED. Both maps are guarded by
 * the lock on listeners.
 */
package app.download2;

import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;

import app.server.HttpClientFactory;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public final class DownloadManager {

    public static DownloadManager instance;
    public HashMap listeners = new HashMap<>();
    public HashMap pendingKeys = new HashMap<>();
    public final OkHttpClient client = HttpClientFactory.createClient();

    public static DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    /**
     * Downloads url into saveDir under the url's last path segment. The listener hears the end on
     * the download's thread, through dispatch.
     */
    public final void download(String url, String saveDir, DownloadListener listener) {
        synchronized (listeners) {
            // A second download of the same URL replaces the earlier listener, and the first
            // callback to finish removes the shared entry.
            listeners.put(url, listener);
            pendingKeys.put(url, saveDir);
        }
        client.newCall(new Request.Builder().url(url).build()).enqueue(new DownloadCallback(this, url, saveDir));
    }

    public final void dispatch(@NonNull Message msg) {
        Payload payload = (Payload) msg.obj;
        if (payload == null) return;
        DownloadListener listener;
        synchronized (listeners) {
            listener = (DownloadListener) listeners.get(payload.key);
        }
        // Messages for keys already finished or never registered are dropped here.
        if (listener == null) return;
        switch (msg.what) {
            case Status.SUCCESS: {
                listener.onSuccess((String) payload.value);
                synchronized (listeners) {
                    listeners.remove(payload.key);
                    pendingKeys.remove(payload.key);
                }
                break;
            }
            case Status.CANCELLED:
            case Status.FAILURE: {
                listener.onFailure();
                synchronized (listeners) {
                    listeners.remove(payload.key);
                    pendingKeys.remove(payload.key);
                }
                break;
            }
            case Status.PROGRESS: {
                // For PROGRESS the value is an Integer percent; the callback sends nothing else
                // with this status.
                int progress = (Integer) payload.value;
                listener.onProgress();
                break;
            }
        }
    }

    /**
     * Inner class, so callers build it as manager.new Payload; value is the file path, possibly
     * empty, for end states.
     */
    public final class Payload {
        @NonNull
        public String key;
        @Nullable
        public Object value;

        public Payload(@NonNull String key, @Nullable Object value) {
            this.key = key;
            this.value = value;
        }
    }

    /**
     * Values of msg.what; they only need to be distinct.
     */
    interface Status {
        int SUCCESS = 2;
        int CANCELLED = 3;
        int PROGRESS = 1;
        int FAILURE = 0;
    }

    public interface DownloadListener {
        void onSuccess(String filePath);

        void onFailure();

        void onProgress();
    }
}
