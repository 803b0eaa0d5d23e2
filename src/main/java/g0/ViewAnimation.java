package g0;

/**
 * An animation attached to a view.
 */
public class ViewAnimation {
}
