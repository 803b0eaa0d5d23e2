/*
 * Carries a snap target as a pixel position and its timeline time.
 */
package app.timeline3;

public final class SnapPoint {
    public float position;
    public long time;
}
