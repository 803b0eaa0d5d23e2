package config;

/**
 * Timing settings of the template player.
 */
public final class PlayerConfig {
    // How long before its start time a resource clip is activated, in microseconds; the same
    // 5 s window that TimelinePlayer preloads frames in.
    public static final long preloadTime = 5000000L;
}
