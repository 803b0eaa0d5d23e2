/*
 * Provides the directory for working audio files under the app's external directory and creates it
 * on demand. The singleton is built with double-checked locking. The paths are filled in by
 * initDirs the first time getAudioDir finds them unset.
 */
package app.promo;

import android.text.TextUtils;

import java.io.File;

import app.common.PathConfig;
import util.GlUtils;

public final class WorkDirManager {
    public String projectDir;
    public String audioDir;

    /**
     * Declared volatile so the double-checked creation in getInstance publishes a fully built
     * object.
     */
    public static volatile WorkDirManager instance;

    public static WorkDirManager getInstance() {
        if (instance == null) {
            synchronized (StoragePathManager.class) {
                if (instance == null) {
                    instance = new WorkDirManager();
                }
            }
        }
        return instance;
    }

    public final String getAudioDir() {
        if (audioDir == null) {
            initDirs();
        }
        if (TextUtils.isEmpty(audioDir)) {
            initDirs();
        }
        File dir = new File(audioDir);
        // Recreates the directory if it was removed after initialization.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return audioDir;
    }

    public final void initDirs() {
        PathConfig pathConfig = PathConfig.getInstance();
        String musicVideoDir = GlUtils.join(new StringBuilder(), pathConfig.externalDir, "/musicvideo/");
        // getPath drops the trailing slash, so audioDir ends up as the external directory followed
        // by /musicvideo/.works/audios/.
        projectDir = new File(musicVideoDir).getPath();

        audioDir = GlUtils.join(new StringBuilder(), projectDir, "/.works/audios/");
        File dir = new File(audioDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }
}
