package gammamath;

import android.app.Application;
import android.content.Context;

import java.util.Locale;

import app.speed.update.DisplayUtils;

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

    /**
     * The export resolution, for the outside analytics service; this build sends nothing.
     */
    public static void logResolution(String resolution) {
    }

    /**
     * The export aspect, for the outside analytics service; this build sends nothing.
     */
    public static void logAspect(String aspect) {
    }

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /**
     * Auto-scroll step, in pixels per tick, while a finger drags near a screen edge: 35 at the
     * edge itself, falling linearly to 0 a quarter of the screen in.
     */
    public static int getEdgeScrollStep(float x, boolean right) {
        int screenWidth = DisplayUtils.getScreenWidth();
        float zone = screenWidth / 4.0F;
        float distance = right ? screenWidth - x : x;
        return Math.round(35 * Math.max(0.0F, zone - distance) / zone);
    }
}
