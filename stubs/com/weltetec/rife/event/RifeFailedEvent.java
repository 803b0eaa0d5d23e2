package com.weltetec.rife.event;

/**
 * Stand-in for the RIFE library's failure event: posted on the event bus when the interpolator
 * gives up on a frame, so that the editor cancels its export.
 */
public final class RifeFailedEvent {
}
