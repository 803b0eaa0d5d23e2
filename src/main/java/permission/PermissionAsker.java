/*
 * Asks for runtime permissions through a shared PermissionRequester and later routes the system's
 * answer back to the right callback. requestPermissions creates the requester on first use and
 * loads it with granted, denied and rationale actions. It then records the first permission in
 * KvStore and starts the request. handlePermissionResult reads those same actions from the
 * requester. Results are only dispatched once a request has set up the requester.
 */
package permission;

import android.app.Activity;
import android.util.Log;

import app.background.tasks.BackgroundTask;
import app.dialog.PermissionDescriptionDialog;
import app.task3.ActionRunnable;
import task.TaskRunnable;
import app.thumb.KvStore;
import gammamath.Strings;
import requester.PermissionRequester;

public final class PermissionAsker {

    public PermissionRequester callbacks;

    public PermissionDescriptionDialog helper;

    /**
     * Only permissions[0] drives the request, the rationale action and the KvStore key; the whole
     * array goes only to the granted and denied tasks. An empty array throws
     * ArrayIndexOutOfBoundsException at permissions[0].
     */
    public void requestPermissions(Activity activity, Runnable grantedRunnable, String... permissions) {
        BackgroundTask grantedTask = new BackgroundTask(this, permissions, grantedRunnable, activity, 15);
        TaskRunnable deniedRunnable = new TaskRunnable(this, permissions, activity, 22);
        String firstPermission = permissions[0];

        // 设置回调
        if (callbacks == null) {
            callbacks = new PermissionRequester();
        }
        PermissionRequester requester = callbacks;
        requester.deniedRunnable = deniedRunnable;
        requester.grantedRunnable = grantedTask;
        requester.rationaleAction = new ActionRunnable(this, firstPermission, activity, 13);

        // This is read before the put below, so it reflects earlier calls for this permission
        // rather than the current one.
        boolean firstNoted = KvStore.getInstance().containsKey(firstPermission);
        KvStore.getInstance().putBoolean(firstPermission, false);
        callbacks.request(activity, firstNoted, firstPermission);
    }

    /**
     * Each entry counts as granted only when it is 0, the Android PERMISSION_GRANTED value. For
     * example, results {0, -1} leave allGranted false, so the denied runnable runs. Any request
     * code other than 1, or a null or empty array, only logs an error.
     */
    public void handlePermissionResult(int requestCode, int[] permissions) {
        PermissionRequester requester = callbacks;
        if (requester != null) {
            if (requestCode == 1 && permissions != null && permissions.length != 0) {
                boolean allGranted = true;
                for (int result : permissions) {
                    allGranted &= result == 0;
                }
                if (permissions.length > 0 && allGranted) {
                    Runnable granted = requester.grantedRunnable;
                    if (granted != null) {
                        granted.run();
                    }
                } else {
                    Strings.appendIntAndLog(new StringBuilder().append("onRequestPermissionsResult: mDeniRun ").append(allGranted).append("  "),
                            permissions.length, "PermissionAsker");
                    Runnable denied = requester.deniedRunnable;
                    if (denied != null) {
                        denied.run();
                    }
                }
            } else {
                Log.e("PermissionAsker", "onRequestPermissionsResult: req code not match");
            }
        }
    }
}
