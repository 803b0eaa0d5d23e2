/*
 * Holds one exception record as its class name, message and stack frames, with a field-by-field
 * comparison and a text rendering that puts the message above the frames.
 */
package com.prilaren.crash.bean;

import androidx.annotation.Keep;

public class ExceptionLog {
    public String exceptionClass;
    public String message;
    public StackTraceElement[] stackTracks;

    @Keep
    public boolean equalsObj(ExceptionLog log) {
        if (exceptionClass == null && log.exceptionClass != null) {
            return false;
        }
        if (exceptionClass != null && !exceptionClass.equals(log.exceptionClass)) {
            return false;
        }
        if (message == null && log.message != null) {
            return false;
        }
        if (message != null && !message.equals(log.message)) {
            return false;
        }
        if (stackTracks == null && log.stackTracks != null) {
            return false;
        }
        if (stackTracks.length != log.stackTracks.length) {
            return false;
        }
        for (int i = 0; i < stackTracks.length; i++) {
            if (!stackTracks[i].equals(log.stackTracks[i])) {
                return false;
            }
        }
        return true;
    }

    @Keep
    public String getStackTraceContent() {
        // With no frames the result is empty even when a message is set.
        if (stackTracks == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        // Message first, then a blank line, then one tab-indented "at" line per frame; a null
        // message is appended as the text "null".
        builder.append(message).append("\n\n");
        for (StackTraceElement stackTraceElement : stackTracks) {
            builder.append("\tat ").append(stackTraceElement).append("\n");
        }
        return builder.toString();
    }

    public ExceptionLog(String exceptionClass, String message, StackTraceElement[] stackTracks) {
        this.exceptionClass = exceptionClass;
        this.message = message;
        this.stackTracks = stackTracks;
    }

    public ExceptionLog() {
    }

}
