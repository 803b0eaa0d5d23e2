package config;

/**
 * Settings of the remote config: the package that the configs are fetched for.
 */
public final class ConfigManager {
    private static ConfigManager instance;

    public String appPackage;

    public static synchronized ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }
}
