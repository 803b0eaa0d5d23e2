package app.server;

import android.util.Log;

import androidx.annotation.NonNull;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.manager.cartoon.server.PostMan;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.UUID;

import app.download2.DownloadManager;
import gammamath.AppContext;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * The steps of a cartoon server job: the upload of the picture and the commit of the job each tell
 * their caller when they fail. The commit names the uploaded picture; the server answers with the
 * result's path under "data", which downloads through DownloadManager.
 */
public final class TokenManager {
    private static final String TAG = "TokenManager";

    public static final TokenManager instance = new TokenManager();

    /** Sent as X-Auth-Token with each commit of this process. */
    public final String token = UUID.randomUUID().toString();

    private TokenManager() {
    }

    public interface UploadCallback {
        void onStepComplete();
    }

    public interface CommitCallback {
        void onStepComplete();
    }

    /**
     * Commits the job on the uploaded file; its result downloads into saveDir for result. A commit
     * that fails or answers no result tells failed.
     */
    public void commit(String fileName, String saveDir, CommitCallback failed, DownloadManager.DownloadListener result) {
        String json = "{\"file\":" + JSONObject.quote(fileName) + "}";
        PostMan.InstanceHolder.instance.post("file/commit", json, token, new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                Log.e(TAG, "commit failed: ", e);
                failed.onStepComplete();
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                String path = null;
                try (Response answer = response) {
                    if (answer.isSuccessful()) {
                        path = new JSONObject(answer.body().string()).optString("data", null);
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "commit answer: ", e);
                }
                if (path == null) {
                    failed.onStepComplete();
                    return;
                }
                String url = AppContext.context.getString(R.string.cartoon_server_url) + path;
                DownloadManager.getInstance().download(url, saveDir, result);
            }
        });
    }
}
