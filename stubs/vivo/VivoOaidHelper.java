package vivo;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the vivo OAID helper of the device-identifier SDK (a device service, not rebuilt):
 * the identifier service is reported as absent, so no OAID is ever read.
 */
public final class VivoOaidHelper {
    private static VivoOaidHelper instance;

    public static boolean supported;
    public static String oaid;
    public static ContentObserver observer;
    public static Context appContext;
    public static Handler handler;

    public static synchronized VivoOaidHelper getInstance(Context context) {
        if (instance == null) {
            instance = new VivoOaidHelper();
            appContext = context.getApplicationContext();
            handler = new Handler(Looper.getMainLooper());
        }
        return instance;
    }

    /** Asks the identifier service for an identifier; the stand-in has none to give. */
    public void fetch(int type, String packageName) {
    }
}
