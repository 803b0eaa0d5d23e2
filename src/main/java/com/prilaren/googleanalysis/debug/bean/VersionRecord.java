/*
 * Groups the events recorded under one version and keeps an active flag on the record and on each
 * event. Events are unique by name, and the list is created lazily on first add. Callers read
 * either the active subset or, when none is active, the full list.
 */
package com.prilaren.googleanalysis.debug.bean;

import android.text.TextUtils;

import java.util.LinkedList;
import java.util.List;

import com.fasterxml.jackson.annotation.JsonIgnore;

public class VersionRecord {
    public String version;
    @JsonIgnore
    public boolean active;
    public List<VersionEvent> eventList;

    @JsonIgnore
    public void activeEvents(boolean active) {
        this.active = active;
        if (eventList != null) {
            if (active && hasActiveEvents()) {
                return;
            }
            for (VersionEvent event : eventList) {
                event.active = active;
            }
        }
    }

    @JsonIgnore
    public synchronized void addEvent(VersionEvent event) {
        if (eventList == null) {
            eventList = new LinkedList<>();
        }
        if (!isEventExist(event.event)) {
            eventList.add(event);
        }
    }

    @JsonIgnore
    public List<VersionEvent> getActiveEvents() {
        List<VersionEvent> activeEvents = new LinkedList<>();
        if (eventList != null) {
            for (VersionEvent event : eventList) {
                if (!event.active) {
                    continue;
                }
                activeEvents.add(event);
            }
        }
        if (activeEvents.size() <= 0) {
            activeEvents = eventList;
        }
        return activeEvents;
    }

    @JsonIgnore
    public boolean hasActiveEvents() {
        if (eventList != null) {
            for (VersionEvent event : eventList) {
                if (event.active) {
                    return true;
                }
            }
        }
        return false;
    }

    @JsonIgnore
    public boolean isEventExist(String eventName) {
        if (eventList == null) {
            return false;
        }
        for (VersionEvent event : eventList) {
            // Events with an empty or null name are skipped and never count as a match.
            if (!TextUtils.isEmpty(event.event) && event.event.equals(eventName)) {
                return true;
            }
        }
        return false;
    }

    @JsonIgnore
    public synchronized void addEvent(String eventName) {
        if (eventList == null) {
            eventList = new LinkedList<>();
        }
        if (!isEventExist(eventName)) {
            eventList.add(new VersionEvent(version, eventName));
        }
    }
}
