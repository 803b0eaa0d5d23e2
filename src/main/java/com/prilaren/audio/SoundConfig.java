/*
 * Holds a versioned list of sound groups and finds the category of the group whose sound list
 * contains a given sound id, returning an empty string when none matches.
 */
package com.prilaren.audio;

import java.util.List;

import androidx.annotation.Keep;

public class SoundConfig {

    public int version;
    public List<SoundGroupConfig> data;


    @Keep
    public static String getCategoryName(SoundConfig config, long soundId){
        // A null config or an id of 0 returns an empty string without scanning; otherwise the
        // first group in list order containing the id wins.
        if (config == null || soundId == 0L){
            return "";
        }
        for (SoundGroupConfig soundGroupConfig : config.data) {
            for (SoundInfo soundInfo : soundGroupConfig.sounds) {
                if (soundInfo.id == soundId){
                    return soundGroupConfig.category;
                }
            }
        }
        return "";
    }
}
