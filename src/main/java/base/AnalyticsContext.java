package base;

import android.content.Context;

/**
 * The context that analytics events are reported with, set when analytics starts.
 */
public final class AnalyticsContext {
    public static Context context;
}
