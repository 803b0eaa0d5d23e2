package com.prilaren.googleanalysis.debug.bean;

import k4.o;

public class VersionEvent {

    public String version;
    public String event;
    @o
    public boolean active;

    @o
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
