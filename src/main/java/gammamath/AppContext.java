package gammamath;

import android.app.Application;
import android.content.Context;

import java.util.Locale;

/**
 * The application and its context for code that has no activity at hand. App sets both in
 * onCreate.
 */
public final class AppContext {
    public static Application application;
    public static Context context;

    /** A ruler label for a time in seconds: m:ss, or h:mm:ss from an hour on. */
    public static String formatTime(int seconds) {
        int hours = seconds / 3600;
        int minutes = seconds / 60 % 60;
        int secs = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, secs);
    }

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
