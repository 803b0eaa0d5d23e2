package com.weltetec.garlator.activity.edit.event.clip;

/**
 * Posted when adding or removing a highlight effect changed the clips' global times.
 */
public class ClipChangeByRaltaRioEvent {
}
