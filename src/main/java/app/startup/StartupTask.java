/*
 * Bundles twenty-one startup and UI jobs into one Runnable, with taskIndex choosing the job inside
 * run. Each job has one shared static instance, so the same object can be posted or scheduled
 * again. DEBOUNCE_ENABLE is the instance DebouncedClickListener posts to reopen clicks. Cases 3 to
 * 8 each load one data source and then post a TextHolder naming it on the app event bus. The
 * counting cases only report one finished item to ConfigUpdateManager. Instances hold nothing but
 * the index, so running one never changes another.
 */
package app.startup;

import app.download.DownloadManager;

import com.weltetec.garlator.App;
import com.weltetec.garlator.activity.camera.CameraActivity;
import com.weltetec.garlator.activity.edit.speed.SpeedAdjustActivity;
import com.weltetec.garlator.activity.main.MainActivity;
import com.weltetec.garlator.activity.template.pretreat.cartoon.EditServerUploadActivity;
import com.weltetec.garlator.config.CartoonData;
import com.weltetec.garlator.config.FxcameraData;
import com.weltetec.garlator.config.HighLightInfo;
import com.weltetec.garlator.config.HottemplateData;
import com.weltetec.garlator.config.MusicvideoData;
import com.weltetec.garlator.config.SharpenData;
import com.weltetec.garlator.entity.TimeReMappingTutorialItem;

import app.promo.BillingManager;
import app.promo.ConfigUpdateManager;
import app.promo.StoragePathManager;

import app.thumb.KvStore;

import app.common.PathConfig;
import files.FileUtil;

import v2.DownloadRequest;

import textholder.TextHolder;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

public final class StartupTask implements Runnable {
    /**
     * Posted by DebouncedClickListener.onClick; View.post queues it on the UI thread, so any
     * clicks that arrive before it runs find clickEnabled false and are dropped.
     */
    public static final StartupTask DEBOUNCE_ENABLE =
        new StartupTask(0);
    public static final StartupTask CAMERA_CACHE_CLEAR =
        new StartupTask(1);
    public static final StartupTask PRELOAD_TUTORIAL_VIDEOS =
        new StartupTask(2);
    public static final StartupTask LOAD_HIGHLIGHT_CONFIG =
        new StartupTask(3);
    public static final StartupTask LOAD_MUSICVIDEO_CONFIG =
        new StartupTask(4);
    public static final StartupTask LOAD_CARTOON_CONFIG =
        new StartupTask(5);
    public static final StartupTask LOAD_HOTTEMPLATE_CONFIG =
        new StartupTask(6);
    public static final StartupTask LOAD_FXCAMERA_CONFIG =
        new StartupTask(7);
    public static final StartupTask LOAD_SHARPEN_CONFIG =
        new StartupTask(8);
    public static final StartupTask FILTER_CONFIG =
        new StartupTask(9);
    public static final StartupTask INIT_ANALYTICS =
        new StartupTask(10);
    public static final StartupTask ENABLE_BILLING_FLAG =
        new StartupTask(11);
    public static final StartupTask SET_PRICE_SCALE =
        new StartupTask(12);
    public static final StartupTask INIT_ADS =
        new StartupTask(13);
    public static final StartupTask UMENG_CONFIG_DONE =
        new StartupTask(14);
    public static final StartupTask INIT_PUSH =
        new StartupTask(15);
    public static final StartupTask INIT_CRASH_REPORT =
        new StartupTask(16);
    public static final StartupTask CLEAR_SPLASH_STATE =
        new StartupTask(17);
    public static final StartupTask INIT_PLUGINS =
        new StartupTask(18);
    public static final StartupTask INIT_NETWORK =
        new StartupTask(19);
    public static final StartupTask INIT_STORAGE =
        new StartupTask(20);
    /**
     * Chooses the switch case in run; the constants use 0 to 20, and any index without its own
     * case, including ones built through the public constructor, behaves like default.
     */
    public final int taskIndex;

    @Override
    public final void run() {
        // Each index has one case. Any index not listed, such as 20 for INIT_STORAGE, falls
        // to default, which counts one finished config item.
        switch (taskIndex) {
            case 0: {
                DebouncedClickListener.clickEnabled = true;
                return;
            }
            case 1: {
                int requestCode = CameraActivity.REQUEST_CODE;
                // Deletes the camera folder with all it holds. Only exceptions, such as from
                // getCameraDir, reach the catch. They are printed and never stop the task.
                try {
                    String path = StoragePathManager.getInstance()
                        .getCameraDir();
                    FileUtil.deleteRecursively(new File(
                        path
                    ));
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            // For each tutorial item, a download starts only when its video file is missing on
            // disk and DownloadManager does not report its URL as downloaded. If an item's file
            // exists, the && stops before DownloadManager is asked. If items is still null after
            // loadData, nothing is downloaded.
            case 2: {
                int requestCode = SpeedAdjustActivity.REQUEST_CODE_AUDIO;
                TimeReMappingTutorialItem.loadData();
                if (TimeReMappingTutorialItem.items != null) {
                    for (TimeReMappingTutorialItem item : TimeReMappingTutorialItem.items) {
                        File file = new File(
                            PathConfig.getInstance()
                                .getTimeRemappingTutorialPath(
                                    item.videoName
                                )
                        );
                        if (!file.exists() &&
                            !DownloadManager.getInstance()
                                .isDownloaded(
                                    PathConfig.getInstance()
                                        .getTimeRemappingTutorialUrl(
                                            item.videoName
                                        )
                                )) {
                            // The URL and target path come from the same videoName used in the
                            // checks above, so the saved file lands where file.exists looks on the
                            // next run.
                            DownloadManager.getInstance()
                                .download(
                                    new DownloadRequest(
                                        PathConfig.getInstance()
                                            .getTimeRemappingTutorialUrl(
                                                item.videoName
                                            ),
                                        PathConfig.getInstance()
                                            .getTimeRemappingTutorialPath(
                                                item.videoName
                                            ),
                                        1
                                    ),
                                    false,
                                    null,
                                    false
                                );
                        }
                    }
                }
                return;
            }
            case 3: {
                int requestCode = MainActivity.REQUEST_CODE;
                // loadInfos returns before the TextHolder is handed to post, so whatever handles that
                // holder runs after loading.
                HighLightInfo.ins()
                    .loadInfos();
                App.eventBusDef()
                    .post(
                        new TextHolder("highlight")
                    );
                return;
            }
            // Cases 4 to 8 repeat case 3 for other data sources: load first, then post. The
            // TextHolder text is the only thing that tells these events apart.
            case 4: {
                int requestCode = MainActivity.REQUEST_CODE;
                MusicvideoData.ins()
                    .loadInfos();
                App.eventBusDef()
                    .post(
                        new TextHolder("musicvideo")
                    );
                return;
            }
            case 5: {
                int requestCode = MainActivity.REQUEST_CODE;
                CartoonData.ins()
                    .loadInfos();
                App.eventBusDef()
                    .post(
                        new TextHolder("cartoon")
                    );
                return;
            }
            case 6: {
                int requestCode = MainActivity.REQUEST_CODE;
                HottemplateData.ins()
                    .loadInfos();
                App.eventBusDef()
                    .post(
                        new TextHolder("hottemplate")
                    );
                return;
            }
            case 7: {
                int requestCode = MainActivity.REQUEST_CODE;
                FxcameraData.ins()
                    .loadInfos();
                App.eventBusDef()
                    .post(
                        new TextHolder("fxcamera")
                    );
                return;
            }
            case 8: {
                int requestCode = MainActivity.REQUEST_CODE;
                SharpenData.ins()
                    .loadInfos();
                App.eventBusDef()
                    .post(
                        new TextHolder("sharpen")
                    );
                return;
            }
            case 9: {
                int value = EditServerUploadActivity.UploadListener.REQUEST_CODE;
                return;
            }
            // Cases 10, 13 to 16, 18, 19 and default only call onItemDone, with no guard here, so
            // each run counts one item; running INIT_ANALYTICS twice counts two.
            case 10: {
                ConfigUpdateManager.onItemDone();
                return;
            }
            // Writes false both to the BillingManager field and under SPLASH_BILLING_OPEN_KEY in
            // KvStore, so the in-memory flag and the stored value agree.
            case 11: {
                AtomicInteger finishedCount = ConfigUpdateManager.finishedCount;
                BillingManager.getInstance().splashBillingOpen = false;
                KvStore.getInstance()
                    .putBoolean(
                        "SPLASH_BILLING_OPEN_KEY",
                        false
                    );
                return;
            }
            case 12: {
                AtomicInteger finishedCount = ConfigUpdateManager.finishedCount;
                BillingManager.getInstance().assignBillingGroup(
                    1.01,
                    0.0
                );
                return;
            }
            case 13: {
                ConfigUpdateManager.onItemDone();
                return;
            }
            case 14: {
                ConfigUpdateManager.onItemDone();
                return;
            }
            case 15: {
                ConfigUpdateManager.onItemDone();
                return;
            }
            case 16: {
                ConfigUpdateManager.onItemDone();
                return;
            }
            case 17: {
                AtomicInteger finishedCount = ConfigUpdateManager.finishedCount;
                return;
            }
            case 18: {
                ConfigUpdateManager.onItemDone();
                return;
            }
            case 19: {
                ConfigUpdateManager.onItemDone();
                return;
            }
            default: {
                ConfigUpdateManager.onItemDone();
                return;
            }
        }
    }

    /**
     * The constants call this once each at class load; new instances with the same index behave
     * identically because run reads only taskIndex.
     */
    public StartupTask(
        final int taskIndex
    )
    {
        this.taskIndex = taskIndex;
    }
}
