/*
 * Holds one OkHttpClient with 120-second connect, read and write timeouts, plus the call currently
 * registered for cancellation. DownloadManager creates the shared static instance lazily, and
 * DownloadCallback clears call when a download ends.
 */
package app.download;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public final class DownloadClient {
    public static DownloadClient instance;
    public Call call;
    public final OkHttpClient client;

    public interface DownloadStep {

    }

    public DownloadClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        TimeUnit timeUnit = TimeUnit.SECONDS;
        builder.connectTimeout(120L, timeUnit);
        builder.readTimeout(120L, timeUnit);
        builder.writeTimeout(120L, timeUnit);
        this.client = builder.build();
    }
}
