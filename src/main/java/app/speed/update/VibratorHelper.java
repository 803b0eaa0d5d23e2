/*
 * Lazily creates one shared instance holding the system vibrator service and restarts vibration
 * for a requested duration.
 */
package app.speed.update;

import android.content.Context;
import android.os.Vibrator;

import appcontext.AppContextHolder;

public final class VibratorHelper {

    public static VibratorHelper instance;
    public Vibrator vibrator;

    public VibratorHelper() {
        vibrator = (Vibrator) AppContextHolder.context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * Double-checked locking on the class means concurrent first calls create the instance at most
     * once.
     */
    public static VibratorHelper getInstance() {
        if ( instance == null ) {
            synchronized (VibratorHelper.class) {
                if ( instance == null ) {
                    instance = new VibratorHelper();
                }
            }
        }
        return instance;
    }

    public final void vibrate(long millis) {
        //获取系统震动服务
        if (vibrator == null) {
            // If the service was unavailable at construction it is looked up again; when it is
            // still null, vibrating is skipped.
            vibrator = (Vibrator) AppContextHolder.context.getSystemService(Context.VIBRATOR_SERVICE);
        }

        if (vibrator != null) {
            // Cancelling first ends any vibration in progress, so each call starts a fresh one of
            // the requested length.
            vibrator.cancel();
            vibrator.vibrate(millis);
        }
    }

}
