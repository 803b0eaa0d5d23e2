/*
 * Holds the user's collected sounds and music, plus recently added local audio, loaded once from
 * JSON files in the app's files directory when the singleton is created. Collected entries are
 * matched by file name against AudioConfigManager's sound and music configs to build SoundInfo
 * lists. The constructor therefore needs CommonUtils.appContext to be set, and it triggers the
 * parsing of both configs. The lookup and removal methods change only the in-memory lists, while
 * addRecentMusic also writes its list back to disk.
 */
package app.audio;

import android.text.TextUtils;

import com.prilaren.audio.SoundGroupConfig;
import com.prilaren.audio.SoundInfo;
import com.prilaren.audio.UserCollectionSound;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.common.CommonUtils;
import files.FileUtil;
import json.JsonUtil;

public final class UserCollectionManager {
    /**
     * Field initializers run before the constructor body, so storageDir is already set when the
     * files are read.
     */
    public File storageDir = CommonUtils.appContext.getFilesDir();
    public static UserCollectionManager instance;
    public List<UserCollectionSound> collectedSounds;
    public List<UserCollectionSound> collectedMusic;
    public List<SoundInfo> recentMusic;
    public List<SoundInfo> recentSounds;
    public ArrayList collectedMusicInfos;
    public ArrayList collectedSoundInfos;

    public static UserCollectionManager getInstance() {
        if (instance == null) {
            synchronized (UserCollectionManager.class) {
                if (instance == null) {
                    instance = new UserCollectionManager();
                }
            }
        }
        return instance;
    }
    public UserCollectionManager() {
        String json;
        // The file is read line by line and the lines are joined without newlines. Any
        // IOException, such as a missing file, turns into an empty string and therefore an empty
        // list.
        File conllection = new File(storageDir, "user_collection_sound.json");
        File file = new File(conllection.getPath());
        try {
            BufferedReader bufferedReader = new BufferedReader(new FileReader(file));
            String str = "";
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                }
                str = str + readLine;
            }
            bufferedReader.close();
            json = str;
        } catch (IOException e) {
            e.printStackTrace();
            json = "";
        }
        if (!TextUtils.isEmpty(json)) {
            this.collectedSounds = (List) JsonUtil.parseCollection(json, ArrayList.class, UserCollectionSound.class);
        }
        if (this.collectedSounds == null) {
            this.collectedSounds = new ArrayList();
        }
        // Sorts newest first by collectionTime, descending, using BeanSortUtil's padded text
        // comparison.
        BeanSortUtil.sortByFields(this.collectedSounds, new String[]{"collectionTime"}, new boolean[]{false});
        this.collectedSoundInfos = new ArrayList();
        // The collection order is kept. Every config entry with a matching filename is added, so a
        // duplicate filename adds several infos, and a collected name missing from the config adds
        // none.
        for (UserCollectionSound sound : this.collectedSounds) {
            String fileName = sound.fileName;
            Iterator<SoundGroupConfig> it = AudioConfigManager.getInstance().getSoundConfig().data.iterator();
            while (it.hasNext()) {
                for (SoundInfo info : it.next().sounds) {
                    if (info.filename.equals(fileName)) {
                        this.collectedSoundInfos.add(info);
                    }
                }
            }
        }
        String path = new File(storageDir, "user_collection_music.json").getPath();
        String musicJson = FileUtil.readText(path);
        if (!TextUtils.isEmpty(musicJson)) {
            this.collectedMusic = (List) JsonUtil.parseCollection(musicJson, ArrayList.class, UserCollectionSound.class);
        }
        if (this.collectedMusic == null) {
            this.collectedMusic = new ArrayList();
        }
        // Music favourites get the same newest-first ordering as the sounds.
        BeanSortUtil.sortByFields(this.collectedMusic, new String[]{"collectionTime"}, new boolean[]{false});
        this.collectedMusicInfos = new ArrayList();
        for (UserCollectionSound sound : this.collectedMusic) {
            String fileName = sound.fileName;
            // Music favourites are matched against the music config, not the sound config.
            Iterator<SoundGroupConfig> it = AudioConfigManager.getInstance().getMusicConfig().data.iterator();
            while (it.hasNext()) {
                for (SoundInfo info : it.next().sounds) {
                    if (info.filename.equals(fileName)) {
                        this.collectedMusicInfos.add(info);
                    }
                }
            }
        }
        // The collected local songs, where the sound list saves them. A missing file gives an
        // empty list.
        String localJson = FileUtil.readText(new File(storageDir, "user_collection_local_music.json").getPath());
        if (!TextUtils.isEmpty(localJson)) {
            this.recentSounds = (List) JsonUtil.fromJson(localJson, ArrayList.class, SoundInfo.class);
        }
        if (this.recentSounds == null) {
            this.recentSounds = new ArrayList<>();
        }
        // Recent music is loaded last, through the same method that can be called again later to
        // reload it.
        loadRecentMusic();
    }

    /**
     * Loads the recently added local music from JSON. A missing or empty file, or a null parse,
     * leaves an empty list.
     */
    public void loadRecentMusic() {
        String json = FileUtil.readText(new File(storageDir, "user_recent_add_local_music.json").getPath());
        if (!TextUtils.isEmpty(json)) {
            this.recentMusic = (List) JsonUtil.fromJson(json, ArrayList.class, SoundInfo.class);
        }
        if (this.recentMusic == null) {
            this.recentMusic = new ArrayList<>();
        }
        // drop entries whose local file is gone
        Iterator<SoundInfo> iterator = this.recentMusic.iterator();
        while (iterator.hasNext()) {
            SoundInfo recentSound = iterator.next();
            // Entries with an empty localPath are also dropped.
            if (!TextUtils.isEmpty(recentSound.localPath) && new File(recentSound.localPath).exists()) {
                continue;
            }
            // Removing through the iterator lets entries be dropped during the walk without a
            // ConcurrentModificationException.
            iterator.remove();
        }
    }

    /**
     * Compares each entry's localPath to str with a case-sensitive equals, and returns at the
     * first match.
     */
    public boolean containsLocalPath(String str, List<SoundInfo> list) {
        for (SoundInfo info : list) {
            if (info.localPath.equals(str)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Matches file names ignoring case, unlike isCollectedSound, which is case-sensitive.
     */
    public boolean isCollectedMusic(String fileName) {
        for (UserCollectionSound sound : this.collectedMusic) {
            if (sound.fileName.equalsIgnoreCase(fileName)) {
                return true;
            }
        }
        return false;
    }

    public boolean isCollectedSound(String fileName) {
        for (UserCollectionSound sound : this.collectedSounds) {
            if (sound.fileName.equals(fileName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The counter i tracks the iterator's position, so on a match it holds that element's index.
     * For example, with [a, b, c] and "B", i ends at 1 and b is removed. Only the first
     * case-insensitive match is removed, and nothing is saved to disk here.
     */
    public void removeFromCollection(List<UserCollectionSound> collectedMusic, String fileName) {
        boolean isCollect = false;
        int i = -1;
        Iterator<UserCollectionSound> it = collectedMusic.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            i++;
            UserCollectionSound next = it.next();
            if (next.fileName.equalsIgnoreCase(fileName)) {
                isCollect = true;
                break;
            }
        }
        if (isCollect) {
            collectedMusic.remove(i);
        }
    }

    public void saveJson(Object obj, String fileName) {
        try {
            File file = new File(storageDir, fileName);
            String str = JsonUtil.toJson(obj);
            // An empty serialization skips the write, so the existing file is left unchanged. Any
            // failure is rethrown unchecked.
            if (!TextUtils.isEmpty(str)) {
                FileUtil.writeText(str, file.getPath());
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Inserts at the front so the list stays newest first, skips a localPath that is already
     * present, and saves the whole list straight away.
     */
    public void addRecentMusic(SoundInfo soundInfo) {
        if (this.recentMusic != null && !containsLocalPath(soundInfo.localPath, this.recentMusic)) {
            this.recentMusic.add(0, soundInfo);
            saveJson(this.recentMusic, "user_recent_add_local_music.json");
        }
    }
}
