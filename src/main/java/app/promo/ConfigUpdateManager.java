/*
 * Coordinates a config update. startUpdate queues eight version checks; each either finishes at
 * once or downloads a file through downloadConfig and then applies the new number. Apply steps
 * persist the shared version model with saveConfig, which hands the write to handler's thread and
 * drops any older write still queued. onItemDone counts finished items and, from the eighth on,
 * posts StartupTask.CLEAR_SPLASH_STATE. All state is static and shared by every caller.
 */
package app.promo;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import app.common.PathConfig;
import app.startup.StartupTask;
import app.task3.ExportCallbackTask;
import app.thumb.TaskRunner;
import com.weltetec.garlator.entity.ConfigVersionModel;
import gammamath.Strings;
import remote.PathEncoder;
import files.FileUtil;
import json.JsonUtil;

import java.io.File;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

public final class ConfigUpdateManager {
    /**
     * Must be set before saveConfig is first called; nothing in this class assigns handler or
     * handlerThread.
     */
    public static Handler handler;
    public static HandlerThread handlerThread;
    /**
     * Not reset in this class, so it keeps counting across every startUpdate call.
     */
    public static AtomicInteger finishedCount = new AtomicInteger();
    /**
     * Monitor that syncBarrier briefly acquires.
     */
    public final static Object lock = new Object();

    public static void startUpdate(ConfigVersionModel localVersion, ConfigVersionModel remoteVersion) {
        // The eight items are templateCategory (this task), highlight (checked inline below), then
        // musicvideo, cartoon, d3d, fisheye, fxcamera and newtemplate from the tasks queued after.
        // Each ends in one onItemDone unless its download fails.
        TaskRunner.execute(new ConfigDownloadTask(localVersion, remoteVersion, 0));
        if (localVersion.highLight < remoteVersion.highLight) {
            // The highlight comparison runs on the calling thread, while the download itself is
            // queued through downloadConfig.
            downloadConfig(PathEncoder.getInstance().encode(Strings.builder("configversion_cn").append(File.separator).append("highlight_effect_cn_4.json").toString()), PathConfig.getInstance().getHighlightConfigPath("highlight_effect_cn_4.json"), new ConfigApplyTask(localVersion, remoteVersion, 0), StartupTask.LOAD_HIGHLIGHT_CONFIG);
        } else {
            onItemDone();
        }

        TaskRunner.execute(new ConfigApplyTask(localVersion, remoteVersion, 1));
        TaskRunner.execute(new ConfigDownloadTask(localVersion, remoteVersion, 1));
        TaskRunner.execute(new ConfigApplyTask(localVersion, remoteVersion, 2));
        TaskRunner.execute(new ConfigDownloadTask(localVersion, remoteVersion, 2));
        TaskRunner.execute(new ConfigApplyTask(localVersion, remoteVersion, 3));
        TaskRunner.execute(new ConfigDownloadTask(localVersion, remoteVersion, 3));
    }

    /**
     * Returns once no other thread holds lock, so a caller waits for any current holder to finish.
     */
    public static void syncBarrier() {
        synchronized (lock) {
            // this op is just a barrier
        }
    }

    public static void saveConfig(ConfigVersionModel versionModel) {
        // The JSON is taken now, on the caller's thread, so the write records the model as it is
        // at this call even if it changes before the write runs.
        final String config = JsonUtil.toJson(versionModel);
        final String sVersionPath = PathConfig.getInstance().getConfigVersionPath();
        // The temp name is the version path plus the current milliseconds, so saves made in
        // different milliseconds use different temp files.
        final String tPath = Strings.builder(sVersionPath).append(new Date().getTime()).toString();
        // Drops a queued write that hasn't run yet. Its replacement is a newer snapshot of the
        // same shared model, so a burst of saves collapses into fewer writes.
        handler.removeMessages(12);
        Message message = Message.obtain(handler, new Runnable() {
            @Override
            public final void run() {
                // Writing the temp file and then renaming it over the version file means a reader
                // sees the old or the new whole file, not a partial one.
                FileUtil.writeText(config, tPath);
                File src = new File(tPath);
                if (!src.renameTo(new File(sVersionPath))) {
                    // On a failed rename the old version file stays, and the temp file is left
                    // where it was written.
                    Log.e("ConfigUpdateManager", "Rename defeated !");
                }
            }
        });
        message.what = 12;
        handler.sendMessage(message);
    }

    public static void onItemDone() {
        // Example: seven calls reach counts 1 to 7 and post nothing; the eighth call and every
        // later one post CLEAR_SPLASH_STATE.
        if (finishedCount.incrementAndGet() >= 8) {
            TaskRunner.post(StartupTask.CLEAR_SPLASH_STATE);
        }
    }

    public static void downloadConfig(String url, String path, Runnable successTask, Runnable failTask) {
        // Passes the URL, the target path, both tasks and the fixed value 8 to an
        // ExportCallbackTask queued on TaskRunner.
        TaskRunner.execute(new ExportCallbackTask(url, path, successTask, failTask, 8));
    }
}
