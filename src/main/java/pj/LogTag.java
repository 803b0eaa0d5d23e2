package pj;

/**
 * The name that a logged message is filed under.
 */
public class LogTag {
    public String name;
}
