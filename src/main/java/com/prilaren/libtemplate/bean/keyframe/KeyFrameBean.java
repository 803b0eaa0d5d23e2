/*
 * Base for keyframes: it stores a func code and a time pair, and converts that pair to
 * microseconds once, caching the result for every later call.
 */
package com.prilaren.libtemplate.bean.keyframe;

import com.fasterxml.jackson.annotation.JsonIgnore;

import util.TimeUtils;

public abstract class KeyFrameBean {
    private long microTime = -1;
    private int func;
    private int[] time;

    @JsonIgnore
    public long getMicroTime() {
        // A value of -1 means nothing is cached yet. setTime does not reset the cache, so time
        // must be set before the first call to this method.
        if (microTime == -1) {
            // If time is null or has fewer than two entries, the cached time becomes 0.
            if (time == null || time.length < 2) {
                microTime = 0;
            } else {
                // time[0] counts whole seconds and time[1] counts frames. For example, {2, 15}
                // gives 2 * SECOND_MICROS plus frameToMicros(15).
                microTime = time[0] * TimeUtils.SECOND_MICROS + TimeUtils.frameToMicros(time[1]);
            }
        }
        return microTime;
    }

    public int getFunc() {
        return this.func;
    }

    public int[] getTime() {
        return this.time;
    }

    public void setFunc(int func) {
        this.func = func;
    }

    public void setTime(int[] time) {
        this.time = time;
    }
}
