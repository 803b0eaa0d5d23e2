package f7;

/**
 * Whether a drawn shadow follows its view's elevation.
 */
public class ShadowOptions {
    public boolean enabled;
}
