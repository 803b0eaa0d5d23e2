/*
 * Describes one sound entry. Title, file name and duration are read from short JSON keys; local
 * path and URI, id, free flag and owning group are set separately. The copy constructor carries
 * every field across.
 */
package com.prilaren.audio;

import gammamath.Strings;

import androidx.annotation.Keep;
import com.fasterxml.jackson.annotation.JsonProperty;

public class SoundInfo{

    @JsonProperty("t")
    public String title;
    @JsonProperty("p")
    public String filename;
    @JsonProperty("d")
    public float duration;

    public String localPath;
    public String localUri;

    public long id;

    public boolean free;

    public SoundInfo() {

    }

    /**
     * Copies each field one by one; owner is the same group object, not a copy, so both entries
     * point at one SoundGroupConfig.
     */
    public SoundInfo(SoundInfo soundInfo){
        title = soundInfo.title;
        filename = soundInfo.filename;
        duration = soundInfo.duration;

        localPath = soundInfo.localPath;
        localUri = soundInfo.localUri;
        id = soundInfo.id;
        free = soundInfo.free;
        owner = soundInfo.owner;
    }


    @Override
    public String toString() {
        // Paths, URI and owner are left out of this text.
        return Strings.of("[title:").append(title)
                .append("--fileName:").append(filename)
                .append("--duration:").append(duration)
                .append("--id:").append(id)
                .append("--free:").append(free)
                .append("]").toString();
    }

    @Keep
    public SoundGroupConfig owner;
}
