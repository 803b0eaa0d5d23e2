package com.weltetec.garlator.activity.edit.event;

/**
 * Posted when the user touches the timeline down or lifts off, with the timeline time at that
 * moment.
 */
public class UserTouchTimelineViewEvent {
    public final boolean isDown;
    public final long time;

    public UserTouchTimelineViewEvent(boolean isDown, long time) {
        this.isDown = isDown;
        this.time = time;
    }
}
