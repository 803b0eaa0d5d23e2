package analytics;

/**
 * Guards the one-time analytics setup; AppHelper.initSdks holds its lock while it runs.
 */
public final class AnalyticsInitializer {
}
