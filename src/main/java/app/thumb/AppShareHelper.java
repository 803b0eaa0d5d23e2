/*
 * Formats a text from the given activity's own package, read through PackageManager: the app label
 * on one line, then a store page URL built from the package name.
 */
package app.thumb;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class AppShareHelper {
    public AppShareHelper(Activity activity) {
        PackageManager pm = activity.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(activity.getPackageName(), 0);
            String.format("%1$s \nhttps://play.google.com/store/apps/details?id=%2$s",
                    pi.applicationInfo.loadLabel(activity.getPackageManager()).toString(), pi.packageName);
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the stack trace is printed and the constructor returns
            // normally.
            e.printStackTrace();
        }
    }
}
