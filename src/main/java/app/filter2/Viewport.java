/*
 * Four int fields, which EffectFilter.setSize fills with width and height.
 */
package app.filter2;

public final class Viewport {
    public int left;
    public int top;
    public int right;
    public int bottom;
}
