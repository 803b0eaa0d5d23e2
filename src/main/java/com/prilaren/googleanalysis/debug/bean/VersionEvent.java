/*
 * Pairs a version string with an event name; the runtime active flag is kept out of Jackson
 * serialization.
 */
package com.prilaren.googleanalysis.debug.bean;

import com.fasterxml.jackson.annotation.JsonIgnore;

public class VersionEvent {

    public String version;
    public String event;
    @JsonIgnore
    public boolean active;

    @JsonIgnore
    public boolean equalsObj(VersionEvent versionEvent) {
        boolean result = false;
        if (versionEvent == null) {
            return false;
        }
        if (version != null && version.equals(versionEvent.version) && event != null && event.equals(versionEvent.event)) {
            result = true;
        }
        return result;
    }

    public VersionEvent() {
    }

    public VersionEvent(String version, String event) {
        this.version = version;
        this.event = event;
    }
}
