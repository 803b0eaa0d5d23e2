/*
 * Holds four of the version checks of a config update, chosen by kind: templateCategory, cartoon,
 * fisheye, and newtemplate as the default. Each compares localVersion with remoteVersion for its
 * item. When the local number is lower, it downloads that item's JSON file with a ConfigApplyTask
 * that records the new number on success; otherwise it counts the item done at once. Together with
 * ConfigApplyTask kinds 1 to 3 and the highlight check in startUpdate, these make up the eight
 * items that onItemDone counts.
 */
package app.promo;

import app.common.PathConfig;
import app.startup.StartupTask;
import com.weltetec.garlator.entity.ConfigVersionModel;
import gammamath.Strings;
import remote.PathEncoder;

import java.io.File;

public final class ConfigDownloadTask implements Runnable {
    @Override
    public final void run() {
        // Kinds map to apply kinds as 0 → 7, 1 → 5, 2 → 9, and any other value → 8.
        switch (kind) {
            case 0 : {
                if (localVersion.templateCategory < remoteVersion.templateCategory) {
                    // The remote name is configversion_cn, File.separator and the file name,
                    // passed through PathEncoder. On failure StartupTask.INIT_CRASH_REPORT runs in
                    // place of the apply step.
                    ConfigUpdateManager.downloadConfig(PathEncoder.getInstance().encode(Strings.builder("configversion_cn").append(File.separator).append("template_category_cn_4.json").toString()), PathConfig.getInstance().getTemplateCategoryConfigPath(), new ConfigApplyTask(localVersion, remoteVersion, 7), StartupTask.INIT_CRASH_REPORT);
                }
                else ConfigUpdateManager.onItemDone();
            } break;
            case 1 : {
                if (localVersion.cartoon < remoteVersion.cartoon) {
                    ConfigUpdateManager.downloadConfig(PathEncoder.getInstance().encode(Strings.builder("configversion_cn").append(File.separator).append("cartoon_cn_4.json").toString()), PathConfig.getInstance().getCartoonConfigPath(), new ConfigApplyTask(localVersion, remoteVersion, 5), StartupTask.INIT_ANALYTICS);
                }
                else ConfigUpdateManager.onItemDone();
            } break;
            case 2 : {
                if (localVersion.fisheye < remoteVersion.fisheye) {
                    ConfigUpdateManager.downloadConfig(PathEncoder.getInstance().encode(Strings.builder("configversion_cn").append(File.separator).append("fish_eye_cn_4.json").toString()), PathConfig.getInstance().getFishEyeConfigPath(), new ConfigApplyTask(localVersion, remoteVersion, 9), StartupTask.INIT_NETWORK);
                }
                else ConfigUpdateManager.onItemDone();
            } break;
            // startUpdate passes 3 here; any value other than 0 to 2 also checks newtemplate.
            default : {
                if (localVersion.newtemplate < remoteVersion.newtemplate) {
                    ConfigUpdateManager.downloadConfig(PathEncoder.getInstance().encode(Strings.builder("configversion_cn").append(File.separator).append("new_template_cn_4.json").toString()), PathConfig.getInstance().getNewTemplateConfigPath(), new ConfigApplyTask(localVersion, remoteVersion, 8), StartupTask.INIT_PLUGINS);
                }
                else ConfigUpdateManager.onItemDone();
            }
        }
    }

    /**
     * Selects which item run checks.
     */
    public final int kind;
    public final ConfigVersionModel localVersion;
    public final ConfigVersionModel remoteVersion;

    public ConfigDownloadTask(ConfigVersionModel localVersion, ConfigVersionModel remoteVersion, int kind) {
        this.kind = kind;
        this.localVersion = localVersion;
        this.remoteVersion = remoteVersion;
    }
}
