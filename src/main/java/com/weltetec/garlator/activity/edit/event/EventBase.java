package com.weltetec.garlator.activity.edit.event;

/**
 * An event that carries a file path.
 */
public class EventBase {
    public final String path;

    public EventBase(String path) {
        this.path = path;
    }
}
