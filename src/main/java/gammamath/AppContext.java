package gammamath;

import android.app.Application;
import android.content.Context;

/**
 * The application and its context for code that has no activity at hand. App sets both in
 * onCreate.
 */
public final class AppContext {
    public static Application application;
    public static Context context;

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
