package com.weltetec.garlator.activity.edit.event;

/**
 * Posted when the user has done the gesture that the time remapping guide shows, so the guide
 * moves on to its next step.
 */
public class TRMGuideGestureNextEvent {
}
