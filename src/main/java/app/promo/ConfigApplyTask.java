/*
 * Runs one step of a config update, chosen by kind. Kinds 1 to 3 compare one version number in
 * localVersion with remoteVersion. When the local number is lower, they start a download whose
 * success task is an apply-kind ConfigApplyTask; otherwise they count the item done at once. Kinds
 * 0 and 4 to 10 run after a download succeeds: each copies one remote number into the shared
 * localVersion, saves the whole model and counts the item done. A failed download runs its
 * StartupTask instead of an apply step.
 */
package app.promo;

import app.common.PathConfig;
import app.startup.StartupTask;
import com.weltetec.garlator.entity.ConfigVersionModel;
import gammamath.Strings;
import remote.PathEncoder;

import java.io.File;

public final class ConfigApplyTask implements Runnable {
    @Override
    public final void run() {
        // Check kinds map to apply kinds as 1 → 10 (musicvideo), 2 → 4 (d3d) and 3 → 6 (fxcamera).
        // Apply 0 is queued by startUpdate, and apply 5, 7, 8 and 9 by ConfigDownloadTask.
        switch (kind) {
            case 0 : {
                // Only this item's field is raised, so an item whose download failed keeps its
                // lower number in the saved file.
                localVersion.highLight = remoteVersion.highLight;
                // saveConfig serializes the whole localVersion, which the other steps of the same
                // update share and change, so the file also picks up items already applied.
                ConfigUpdateManager.saveConfig(localVersion);
                ConfigUpdateManager.onItemDone();
            } break;
            case 1 : {
                // Example: local musicvideo 3 and remote 5 start a download of
                // music_video_cn_4.json; 5 and 5 skip the download and count the item done.
                if (localVersion.musicvideo < remoteVersion.musicvideo) {
                    // Kind 10 runs only on success and raises musicvideo; on failure
                    // StartupTask.INIT_STORAGE runs and the local number stays as it was.
                    ConfigUpdateManager.downloadConfig(PathEncoder.getInstance().encode(Strings.builder("configversion_cn").append(File.separator).append("music_video_cn_4.json").toString()), PathConfig.getInstance().getMusicVideoConfigPath(), new ConfigApplyTask(localVersion, remoteVersion, 10), StartupTask.INIT_STORAGE);
                }
                else ConfigUpdateManager.onItemDone();
            } break;
            case 2 : {
                if (localVersion.d3d < remoteVersion.d3d) {
                    ConfigUpdateManager.downloadConfig(PathEncoder.getInstance().encode(Strings.builder("configversion_cn").append(File.separator).append("d3d_cn_4.json").toString()), PathConfig.getInstance().getD3dConfigPath(), new ConfigApplyTask(localVersion, remoteVersion, 4), StartupTask.INIT_ADS);
                }
                else ConfigUpdateManager.onItemDone();
            } break;
            case 3 : {
                if (localVersion.fxcamera < remoteVersion.fxcamera) {
                    ConfigUpdateManager.downloadConfig(PathEncoder.getInstance().encode(Strings.builder("configversion_cn").append(File.separator).append("fx_camera_cn_4.json").toString()), PathConfig.getInstance().getFxCameraConfigPath(), new ConfigApplyTask(localVersion, remoteVersion, 6), StartupTask.INIT_PUSH);
                }
                else ConfigUpdateManager.onItemDone();
            } break;
            case 4 : {
                localVersion.d3d = remoteVersion.d3d;
                ConfigUpdateManager.saveConfig(localVersion);
                ConfigUpdateManager.onItemDone();
            } break;
            case 5 : {
                localVersion.cartoon = remoteVersion.cartoon;
                ConfigUpdateManager.saveConfig(localVersion);
                ConfigUpdateManager.onItemDone();
            } break;
            case 6 : {
                localVersion.fxcamera = remoteVersion.fxcamera;
                ConfigUpdateManager.saveConfig(localVersion);
                ConfigUpdateManager.onItemDone();
            } break;
            case 7 : {
                localVersion.templateCategory = remoteVersion.templateCategory;
                ConfigUpdateManager.saveConfig(localVersion);
                ConfigUpdateManager.onItemDone();
            } break;
            case 8 : {
                localVersion.newtemplate = remoteVersion.newtemplate;
                ConfigUpdateManager.saveConfig(localVersion);
                ConfigUpdateManager.onItemDone();
            } break;
            case 9 : {
                localVersion.fisheye = remoteVersion.fisheye;
                ConfigUpdateManager.saveConfig(localVersion);
                ConfigUpdateManager.onItemDone();
            } break;
            // Any kind outside 0 to 10 also lands here and acts as a musicvideo apply.
            case 10 : default : {
                localVersion.musicvideo = remoteVersion.musicvideo;
                ConfigUpdateManager.saveConfig(localVersion);
                ConfigUpdateManager.onItemDone();
            }
        }
    }

    /**
     * Selects the branch in run: 0 to 10 as mapped there, and any other value acts like 10.
     */
    public final int kind;
    /**
     * Shared by every task of one update; the apply steps write into it.
     */
    public final ConfigVersionModel localVersion;
    /**
     * Read only here; it supplies the target numbers.
     */
    public final ConfigVersionModel remoteVersion;

    public ConfigApplyTask(ConfigVersionModel localVersion, ConfigVersionModel remoteVersion, int kind) {
        this.kind = kind;
        this.localVersion = localVersion;
        this.remoteVersion = remoteVersion;
    }
}
