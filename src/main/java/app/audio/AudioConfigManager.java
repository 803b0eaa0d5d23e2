/*
 * Loads the audio configuration from asset JSON files and keeps it in a lazily created singleton.
 * The constructor reads the audio resource list and registers each ResInfo by id in
 * ResourceManager's shared resInfos map. The sound and music configs are each parsed on first
 * request, and each SoundInfo is then linked back to its group. The find methods load their config
 * if needed and scan it by id.
 */
package app.audio;

import android.util.Log;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.resutil.ResInfo;
import com.prilaren.audio.SoundConfig;
import com.prilaren.audio.SoundGroupConfig;
import com.prilaren.audio.SoundInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.common.CommonUtils;
import app.common.ResourceManager;
import json.JsonUtil;

public final class AudioConfigManager {
    public SoundConfig musicConfig;
    public SoundConfig soundConfig;
    public Map<String,String> resMap;
    
    public ArrayList soundList;
    public ArrayList musicList;
    public static AudioConfigManager instance;
    /**
     * Creates the instance on the first call. The null test is repeated inside the class lock so
     * that two threads passing the first test together build only one instance.
     */
    public static AudioConfigManager getInstance() {
        if (instance == null) {
            synchronized (AudioConfigManager.class) {
                if (instance == null) {
                    instance = new AudioConfigManager();
                }
            }
        }
        return instance;
    }
    public AudioConfigManager() {
        ResourceManager resourceManager = ResourceManager.getInstance();
        // The asset text is parsed as a list of ResInfo. A null result skips registration
        // entirely.
        List<ResInfo> resInfoList = (List<ResInfo>) JsonUtil.parseCollection(resourceManager.readShaderFromAsset("config/audio/audio_res_config.json"), ArrayList.class, ResInfo.class);
        if (resInfoList!=null){
            for (ResInfo info : resInfoList) {
                synchronized (resourceManager.resInfos) {
                    // An id already in the map is overwritten by the later entry, and the replaced
                    // value is logged.
                    ResInfo old = resourceManager.resInfos.put(info.id, info);
                    if (old != null)
                        Log.e("RM", "addGlbRes: res id conflict??? oldV->" + old + " newV->" + info);
                }
            }
        }
    }

    public SoundConfig getSoundConfig(){
        if (soundConfig == null){
            // The asset file name comes from a string resource, so Android resource qualifiers can
            // select a different config file.
            String config_name = CommonUtils.appContext.getResources().getString(R.string.sound_config_name);
            String json = ResourceManager.getInstance().readShaderFromAsset("config/audio/" + config_name);
            SoundConfig soundConfig = JsonUtil.parseObject(json, SoundConfig.class);
            // The parsed value is cached before linking. If the parse returns null the field stays
            // null, so the next call reads the asset again.
            this.soundConfig = soundConfig;
            if (soundConfig != null){
                for (SoundGroupConfig soundGroupConfig : this.soundConfig.data) {
                    Iterator<SoundInfo> it = soundGroupConfig.sounds.iterator();
                    while(it.hasNext()){
                        // Sets the back reference, so a SoundInfo returned alone by findSound
                        // still knows its group.
                        it.next().owner = soundGroupConfig;
                    }
                }
            }
        }
        return soundConfig;
    }

    /**
     * Loads the sound config on first use, then walks the groups and their sounds in config order.
     * It returns the first entry whose id matches, so with two groups both holding id 5 the
     * earlier group wins, and it returns null when nothing matches.
     */
    public SoundInfo findSound(long id) {
        if (soundConfig == null){
            getSoundConfig();
        }
        for (SoundGroupConfig soundGroupConfig : soundConfig.data) {
            for (SoundInfo soundInfo : soundGroupConfig.sounds) {
                if (soundInfo.id == id){
                    return soundInfo;
                }
            }
        }
        return null;
    }

    /**
     * Works the same way as getSoundConfig, but reads the file named by the music string resource
     * and caches the result separately in musicConfig.
     */
    public SoundConfig getMusicConfig(){
        if (musicConfig == null){
            String config_name = CommonUtils.appContext.getResources().getString(R.string.music_config_name);
            String json = ResourceManager.getInstance().readShaderFromAsset("config/audio/" + config_name);
            SoundConfig musicConfig = JsonUtil.parseObject(json, SoundConfig.class);
            this.musicConfig = musicConfig;
            if (musicConfig != null){
                for (SoundGroupConfig soundGroupConfig : this.musicConfig.data) {
                    Iterator<SoundInfo> it = soundGroupConfig.sounds.iterator();
                    while(it.hasNext()){
                        it.next().owner = soundGroupConfig;
                    }
                }
            }
        }
        return musicConfig;
    }

    /**
     * Searches the music config by id in group order and returns the first match, or null if there
     * is none.
     */
    public SoundInfo findMusicSound(long id) {
        if (musicConfig == null){
            getMusicConfig();
        }
        for (SoundGroupConfig soundGroupConfig : musicConfig.data) {
            for (SoundInfo soundInfo : soundGroupConfig.sounds) {
                if (soundInfo.id == id){
                    return soundInfo;
                }
            }
        }
        return null;
    }
}
