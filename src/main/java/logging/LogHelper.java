package logging;

import android.util.Log;

/**
 * Debug log lines built with a StringBuilder: the last value is appended before the line is
 * written under the tag.
 */
public final class LogHelper {

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    public static void logDebug(StringBuilder builder, int last, String tag) {
        Log.d(tag, builder.append(last).toString());
    }
}
