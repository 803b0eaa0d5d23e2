package dispatch;

/**
 * The server groups that requests can go to: one for users in China and one for the rest.
 */
public enum DispatchType {
    DOMESTIC("domestic"),
    OVERSEAS("overseas");

    public final String name;

    DispatchType(String name) {
        this.name = name;
    }
}
