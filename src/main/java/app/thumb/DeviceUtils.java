/*
 * Device queries: total RAM thresholds, system property reads, immersive mode for dialogs and
 * network state. The static block loads build.prop below API 26 and resolves the SystemProperties
 * getter by reflection, swallowing any exception from either step.
 */
package app.thumb;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.view.Window;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Method;
import java.util.Properties;

@SuppressLint("PrivateApi")
public final class DeviceUtils {
    static {

        Build.BRAND.toLowerCase();
        Properties properties = new Properties();

        // below API 26, read build.prop directly
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) try {
            // Below API 26 the raw file is readable, so its values fill the table; a failed read
            // leaves it empty and lookups fall back to reflection.
            properties.load(new FileInputStream(new File(Environment.getRootDirectory(), "build.prop")));
        } catch (Exception e) {
            // ignored
        }

        final Method declaredMethod;
        try {
            // Looks up the static get(String) of the SystemProperties class; if it cannot be
            // found, neither property read runs.
            declaredMethod = Class.forName("android.os.SystemProperties").getDeclaredMethod("get", String.class);
            getSystemProperty(properties, declaredMethod, "ro.miui.ui.version.name");
            getSystemProperty(properties, declaredMethod, "ro.build.display.id");
        } catch (Exception e) {
            // ignored
        }
    }

    public static
    boolean isLowMemoryLegacy(Context context) {
        // True only when total RAM is at least 5 GB and the API level is 26 or higher; 4 GB gives
        // false on any version, and the -1 from a missing ActivityManager counts as below 5.
        boolean smallMemory = getTotalMemoryGb(context) < 5;
        final boolean versionUpperM = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
        return !smallMemory && versionUpperM;
    }

    public static
    boolean isLowMemory(Context context) {
        // True under 7 GB, for example 6 GB; the -1 error value also gives true.
        return getTotalMemoryGb(context) < 7;
    }

    public static
    float getTotalMemoryGb(Context context) {
        ActivityManager mi = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        if (mi == null) return -1;
        mi.getMemoryInfo(memoryInfo);
        // totalMem is in bytes, so 8589934592 becomes 8.0.
        return (memoryInfo.totalMem / 1024f / 1024f / 1024f);
    }

    public static
    String getSystemProperty(Properties properties, Method method, String str) {
        // The build.prop table is checked first; reflection runs only when it has no entry, and a
        // null receiver works because the method is static.
        String property = properties.getProperty(str);
        if (property == null) {
            try {
                property = (String) method.invoke(null, str);
            } catch (Exception ignore) {
            }
        }
        // Values are lowercased; the result is null when neither source has the key or the call
        // throws.
        return property != null ? property.toLowerCase() : property;
    }

    public static
    void hideSystemUi(Dialog dialog) {
        final Window window = dialog.getWindow();
        // The listener below reapplies the full immersive flags every time the bars change, so
        // they hide again after the user reveals them.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        // Until the first visibility change only the navigation bar is hidden; the status bar and
        // layout flags come from this listener.
        window.getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public final void onSystemUiVisibilityChange(int visibility) {
                dialog.getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                                View.SYSTEM_UI_FLAG_FULLSCREEN |
                                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                );
            }
        });
    }

    /**
     * 检测当前网络是否可用
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        // No active network gives null, which counts as not connected.
        if (mNetworkInfo != null && mNetworkInfo.isConnected())
            return true;
        else
            return false;
    }
}
