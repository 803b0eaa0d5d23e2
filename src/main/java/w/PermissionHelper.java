package w;

import android.app.AppOpsManager;
import android.content.Context;

/**
 * App-op checks behind runtime permissions.
 */
public final class PermissionHelper {

    /** The app op that guards permission, or null when there is none. */
    public static String permissionToOp(String permission) {
        return AppOpsManager.permissionToOp(permission);
    }

    /** The app op's mode for packageName, 0 (MODE_ALLOWED) when it is allowed. */
    public static int checkOp(Context context, String op, String packageName) {
        AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        return manager.noteProxyOpNoThrow(op, packageName);
    }
}
