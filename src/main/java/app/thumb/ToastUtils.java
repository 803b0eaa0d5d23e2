/*
 * Shows short or long toasts with the app context from any thread. When the calling thread has no
 * Looper, the toast is handed to ThreadUtils.post from app.speed.update instead of being created
 * in place.
 */
package app.thumb;

import android.os.Looper;
import android.widget.Toast;

import app.common.CommonUtils;
import app.speed.update.ThreadUtils;

public final class ToastUtils {
    public static void showShortToast(String msg) {
        // Creating a toast needs a Looper on the current thread; a thread that has one shows the
        // toast directly, even if it is not the main thread.
        if (Looper.myLooper() == null) {
            ThreadUtils.post(new Runnable() {
                @Override
                public final void run() {
                    Toast.makeText(CommonUtils.appContext, msg, Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(CommonUtils.appContext, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showLongToast(String msg) {
        if (Looper.myLooper() == null) {
            ThreadUtils.post(new Runnable() {
                @Override
                public final void run() {
                    Toast.makeText(CommonUtils.appContext, msg, Toast.LENGTH_LONG).show();
                }
            });
        } else {
            Toast.makeText(CommonUtils.appContext, msg, Toast.LENGTH_LONG).show();
        }
    }
}
