/*
 * Holds a touch's start point and its start and end times.
 */
package ui.touch;

public final class TouchSample {
    public float startX;
    public float startY;
    public long startTime;
    public long endTime;
}
