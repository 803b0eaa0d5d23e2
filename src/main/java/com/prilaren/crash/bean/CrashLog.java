/*
 * Wraps either an exception record or an ANR record, selected by type, and passes stack-text
 * rendering to whichever one type names.
 */
package com.prilaren.crash.bean;

import androidx.annotation.Keep;

public class CrashLog {

    public static final int CRASH = 0;
    public static final int ANR = 1;

    public int type;

    public ExceptionLog exception;
    public AnrLog anr;

    public long lastCrashTime;
    public int crashCount;
    public boolean resolved;

    @Keep
    public String getStackTraceContent() {
        String content = "";
        if (type == CRASH && exception != null) {
            content = exception.getStackTraceContent();

        }
        if (type == ANR && anr != null) {
            content = anr.getStackTraceContent();
        }
        return content;
    }

}
