package requester;

import android.app.Activity;
import android.content.pm.PackageManager;

/**
 * Asks for one runtime permission with request code 1; the activity hands the answer to
 * PermissionAsker.handlePermissionResult. A permission already held runs grantedRunnable at once.
 * One that was asked for before and that the system will not ask again for runs deniedRunnable.
 * Otherwise rationaleAction explains the permission while the system asks.
 */
public final class PermissionRequester {
    public static final int REQUEST_CODE = 1;

    public Runnable grantedRunnable;
    public Runnable deniedRunnable;
    public Runnable rationaleAction;

    public void request(Activity activity, boolean askedBefore, String permission) {
        if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            if (grantedRunnable != null) {
                grantedRunnable.run();
            }
            return;
        }
        if (askedBefore && !activity.shouldShowRequestPermissionRationale(permission)) {
            if (deniedRunnable != null) {
                deniedRunnable.run();
            }
            return;
        }
        if (rationaleAction != null) {
            rationaleAction.run();
        }
        activity.requestPermissions(new String[]{permission}, REQUEST_CODE);
    }
}
