package settings;

/**
 * Settings of the app's own services: the key that requests are signed with.
 */
public final class SettingsStore {
    private static SettingsStore instance;

    public String appKey;

    public static synchronized SettingsStore getInstance() {
        if (instance == null) {
            instance = new SettingsStore();
        }
        return instance;
    }
}
