package com.prilaren.googleanalysis.debug.bean;

/**
 * One event the app logged, with the time it was logged in milliseconds since the epoch.
 */
public class EventRecord {

    public String event;
    public long recordTime;

    public EventRecord(String event, long recordTime) {
        this.event = event;
        this.recordTime = recordTime;
    }
}
