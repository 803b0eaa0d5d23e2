/*
 * Holds one ANR record, the activity name and its stack frames, and can compare two records or
 * render the frames as text.
 */
package com.prilaren.crash.bean;

import androidx.annotation.Keep;

public class AnrLog {
    public String activity;
    public StackTraceElement[] stackTracks;

    @Keep
    public boolean equalsObj(AnrLog other) {
        if (activity == null && other.activity != null) {
            return false;
        }
        if (activity != null && !activity.equals(other.activity)) {
            return false;
        }
        if (stackTracks == null && other.stackTracks != null) {
            return false;
        }
        if (stackTracks.length != other.stackTracks.length) {
            return false;
        }
        for (int i = 0; i < stackTracks.length; i++) {
            if (!stackTracks[i].equals(other.stackTracks[i])) {
                return false;
            }
        }
        return true;
    }

    @Keep
    public String getStackTraceContent() {
        if (stackTracks == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (StackTraceElement stackTraceElement : stackTracks) {
            builder.append("\tat ").append(stackTraceElement).append("\n");
        }
        return builder.toString();
    }

    public AnrLog(String activity, StackTraceElement[] stackTracks) {
        this.activity = activity;
        this.stackTracks = stackTracks;
    }

    public AnrLog() {
    }
}
