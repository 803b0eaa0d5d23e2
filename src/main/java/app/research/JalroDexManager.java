package app.research;

/**
 * Holds the user-research (survey) module's app name and whether it has been set up.
 */
public final class JalroDexManager {
    public static volatile JalroDexManager instance;
    public String appName;
    public boolean initialized;

    public static JalroDexManager getInstance() {
        if (instance == null) {
            synchronized (JalroDexManager.class) {
                if (instance == null) {
                    instance = new JalroDexManager();
                }
            }
        }
        return instance;
    }
}
