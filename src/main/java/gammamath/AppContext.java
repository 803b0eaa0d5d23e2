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

    /** Seconds between two ruler ticks at zoom levels 1 to 17, coarsest first. */
    private static final float[] TICK_SECONDS = {3600, 2400, 1200, 600, 300, 180, 60, 40, 20, 10, 5, 3, 2, 1,
        1 / 2f, 1 / 3f, 1 / 5f};

    /** Level 18 steps one frame; unknown levels step a minute, as the ruler labels them. */
    private static float tickSeconds(int zoomLevel, int frameRate) {
        if (zoomLevel == 18) {
            return 1f / frameRate;
        }
        return zoomLevel >= 1 && zoomLevel <= 17 ? TICK_SECONDS[zoomLevel - 1] : 60;
    }

    /**
     * The finest ruler zoom level whose ticks stay at least 40 dp apart. At maxScale one frame
     * takes 60 dp, so a ruler width as wide as maxScale reaches level 18, one tick a frame.
     */
    public static int computeZoomLevel(int width, int frameRate, float maxScale) {
        float secondWidth = width / maxScale * DisplayUtils.dpToPx(60f) * frameRate;
        int minSpacing = DisplayUtils.dpToPx(40f);
        for (int level = 18; level > 1; level--) {
            if (tickSeconds(level, frameRate) * secondWidth >= minSpacing) {
                return level;
            }
        }
        return 1;
    }

    /**
     * Pixels between two ticks of the level when width spans the whole duration; 0 for an
     * empty timeline.
     */
    public static float computeTickSpacing(int zoomLevel, int width, long durationUs, int frameRate) {
        if (durationUs <= 0) {
            return 0;
        }
        return (float) (tickSeconds(zoomLevel, frameRate) * width / (durationUs / 1E6));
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
