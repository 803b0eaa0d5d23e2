package dispatch;

import android.util.Log;

import java.io.File;

import app.common.CommonUtils;
import app.dispatch2.EventRouter;
import files.FileUtil;
import remote.PathEncoder;

/**
 * Chooses the server group that requests go to and keeps the version info saved from earlier
 * checks. Both groups are served by the resource server of this build (PathEncoder).
 */
public final class Dispatcher {
    private static Dispatcher instance;

    public final String tag = "Dispatcher";
    public DispatchConfig config;
    public boolean isDomestic;
    public String selfVersion;
    public String otherVersion;
    public String selfVersionInfo;
    public String otherVersionInfo;
    public DispatchType selected;
    public String dispatchUrl;
    public String srcUrl;

    public static synchronized Dispatcher getInstance() {
        if (instance == null) {
            instance = new Dispatcher();
        }
        return instance;
    }

    public void select(DispatchType type) {
        selected = type;
        String baseUrl = PathEncoder.getInstance().baseUrl;
        setUrls(baseUrl, baseUrl);
    }

    public void setUrls(String dispatchUrl, String srcUrl) {
        this.dispatchUrl = dispatchUrl;
        this.srcUrl = srcUrl;
    }

    /** The version info saved under name, or null when none was saved. */
    public String loadSaved(String name) {
        File file = new File(CommonUtils.appContext.getFilesDir(), name);
        return file.exists() ? FileUtil.readText(file.getAbsolutePath()) : null;
    }

    /**
     * Asks the dispatch server whether a newer version exists. This build has no dispatch server,
     * so the saved version info stays as it is.
     */
    public void checkUpdate(boolean self, EventRouter router) {
        Log.e(tag, "checkUpdate: " + (self ? selfVersionInfo : otherVersionInfo));
    }
}
