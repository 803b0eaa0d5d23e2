package com.weltetec.garlator.entity;

/**
 * A timeline item that is shown in an area of the canvas.
 */
public interface Visible {
    VisibilityParams getVisibilityParams();
}
