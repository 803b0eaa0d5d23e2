package config;

/**
 * Values of the remote config that the app reads; each keeps its default until a config sets it.
 */
public final class RemoteConfig {
    private static RemoteConfig instance;

    /** How long the wait screen shows before a reward ad that was not ready is tried again, in ms. */
    public long adWaitTime = 3000L;

    public static synchronized RemoteConfig getInstance() {
        if (instance == null) {
            instance = new RemoteConfig();
        }
        return instance;
    }

    public long getAdWaitTime() {
        return adWaitTime;
    }
}
