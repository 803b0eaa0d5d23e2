package com.prilaren.audio;

/**
 * The audio chosen for a clip: its source type (10 none, 11 online music, 12 and 13 a local file)
 * and the sound.
 */
public class AudioInfo {
    public final int audioType;
    public final SoundInfo soundInfo;

    public AudioInfo(int audioType, SoundInfo soundInfo) {
        this.audioType = audioType;
        this.soundInfo = soundInfo;
    }
}
