/*
 * Describes one category of sounds: its key, display name and sound list, where the JSON array
 * "list" maps to sounds.
 */
package com.prilaren.audio;

import java.util.ArrayList;

import com.fasterxml.jackson.annotation.JsonProperty;

public class SoundGroupConfig {

    public String category;
    public String categoryDisplayName;
    @JsonProperty("list")
    public ArrayList<SoundInfo> sounds;

    public static final int MUSIC = 1;
    public static final int SOUND = 2;

    public int from;
}
