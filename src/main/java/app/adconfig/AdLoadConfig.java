package app.adconfig;

/**
 * How long a reward ad may take to load before the waiting action is retried.
 */
public final class AdLoadConfig {
    public static volatile AdLoadConfig instance;
    /** Milliseconds. */
    public long timeout = 3000L;

    public static AdLoadConfig getInstance() {
        if (instance == null) {
            synchronized (AdLoadConfig.class) {
                if (instance == null) {
                    instance = new AdLoadConfig();
                }
            }
        }
        return instance;
    }

    public final long getTimeout() {
        return timeout;
    }
}
