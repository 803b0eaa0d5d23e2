package androidx.core.app;

import android.app.AppOpsManager;
import android.content.Context;

/**
 * Replacement for androidx AppOpsManagerCompat (served only as an AAR): the app-op checks behind
 * runtime permissions.
 */
public final class AppOpsManagerCompat {

    /** The app op that guards permission, or null when there is none. */
    public static String permissionToOp(String permission) {
        return AppOpsManager.permissionToOp(permission);
    }

    /** The app op's mode for proxiedPackageName, 0 (MODE_ALLOWED) when it is allowed. */
    public static int noteProxyOpNoThrow(Context context, String op, String proxiedPackageName) {
        AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        return manager.noteProxyOpNoThrow(op, proxiedPackageName);
    }
}
