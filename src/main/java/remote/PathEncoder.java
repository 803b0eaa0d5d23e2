package remote;

import android.util.Log;

import com.accarunit.slowmotion.cn.R;

import app.common.CommonUtils;

import java.io.IOException;

/**
 * Turns a resource's relative path into its download address on the resource server, whose
 * address is the setting R.string.resource_server_url (this machine unless changed). Failed
 * downloads are logged.
 */
public final class PathEncoder {
    private static PathEncoder instance;

    /** The server address; it ends in "/". */
    public final String baseUrl;

    public PathEncoder(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public static synchronized PathEncoder getInstance() {
        if (instance == null) {
            instance = new PathEncoder(CommonUtils.appContext.getString(R.string.resource_server_url));
        }
        return instance;
    }

    public String encode(String path) {
        return baseUrl + path;
    }

    public String resolveUrl(String path) {
        return encode(path);
    }

    public String getUrl(String path) {
        return encode(path);
    }

    public void reportFailure(IOException e, int code, String url) {
        Log.e("PathEncoder", "download failed: " + code + " " + url, e);
    }

    public void reportDownloadError(IOException e, int code, String url) {
        reportFailure(e, code, url);
    }
}
