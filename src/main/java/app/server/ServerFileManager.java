package app.server;

import android.util.Log;

import com.accarunit.slowmotion.cn.R;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import gammamath.AppContext;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Keeps the cartoon job's pictures on the cartoon server (the setting R.string.cartoon_server_url):
 * the picture sent for a job and the result that came back. Files go up one at a time, in the order
 * they were given, off the caller's thread. A failed upload is logged, and a job's picture that
 * fails tells the job's callback.
 */
public final class ServerFileManager {
    private static final String TAG = "ServerFileManager";

    public static final ServerFileManager instance = new ServerFileManager();

    public final OkHttpClient client = HttpClientFactory.createClient();
    public final ExecutorService queue = Executors.newSingleThreadExecutor();

    private ServerFileManager() {
    }

    /**
     * Sends the picture that a job starts from; failed hears when it doesn't get there, and
     * uploaded runs when it does.
     */
    public void upload(String path, TokenManager.UploadCallback failed, Runnable uploaded) {
        queue.execute(() -> {
            if (send(new File(path))) {
                uploaded.run();
            } else {
                failed.onStepComplete();
            }
        });
    }

    /** Queues a file for saving on the server. */
    public void queueSave(String path) {
        if (path == null) {
            return;
        }
        queue.execute(() -> send(new File(path)));
    }

    private boolean send(File file) {
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(file, MediaType.parse("application/octet-stream")))
                .build();
        Request request = new Request.Builder()
                .url(AppContext.context.getString(R.string.cartoon_server_url) + "file/upload")
                .post(body)
                .build();
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                Log.e(TAG, "upload failed: " + response.code());
            }
            return response.isSuccessful();
        } catch (IOException e) {
            Log.e(TAG, "upload failed: ", e);
            return false;
        }
    }
}
