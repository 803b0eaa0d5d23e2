/*
 * Handles the reply to the config version request. It reads the local version file, parses both
 * models and starts an update through ConfigUpdateManager when the local model is older. When no
 * update starts, through equal or newer versions, a read or parse failure, or an HTTP error, it
 * calls syncBarrier instead. An empty or null reply does neither.
 */
package app.promo;

import android.text.TextUtils;

import app.common.PathConfig;
import com.weltetec.garlator.entity.ConfigVersionModel;
import httpclient.HttpError;
import httpclient.callback.ResponseCallback;
import files.FileUtil;
import json.JsonUtil;

public final class ConfigVersionCallback implements ResponseCallback {
    @Override
    public final void onSuccess(String responseText) {
        if (!TextUtils.isEmpty(responseText)) {
            try {
                ConfigVersionModel localVersion = JsonUtil.fromJson(FileUtil.readText(PathConfig.getInstance().getConfigVersionPath()), ConfigVersionModel.class);
                // A missing or unreadable local file gives a fresh model, so every item starts
                // from that model's defaults.
                if (localVersion == null) localVersion = new ConfigVersionModel();
                ConfigVersionModel remoteVersion = JsonUtil.fromJson(responseText, ConfigVersionModel.class);
                // startUpdate then compares each item on its own, so only items with a lower local
                // number are downloaded.
                if (localVersion.isLess(remoteVersion)) {
                    ConfigUpdateManager.startUpdate(localVersion, remoteVersion);
                } else {
                    ConfigUpdateManager.syncBarrier();
                }
            } catch (Exception e) {
                // Any exception from reading, parsing or starting the update lands here, and no
                // update is begun from this point.
                e.printStackTrace();
                ConfigUpdateManager.syncBarrier();
            }
        }
    }

    @Override
    public final void onError(HttpError error, String errorMsg) {
        ConfigUpdateManager.syncBarrier();
    }
}
