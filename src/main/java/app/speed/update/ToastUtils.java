/*
 * Shows a short toast using the AppContextHolder context.
 */
package app.speed.update;

import android.os.Looper;
import android.widget.Toast;

import appcontext.AppContextHolder;

public final class ToastUtils {

    // 显示Toast
    public static void showToast(final String message) {
        // A thread without a Looper cannot show a toast, so the call is rerouted to the main
        // thread through ThreadUtils; threads with a Looper show it directly.
        if ( Looper.myLooper() == null ) {
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(AppContextHolder.context, message, Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(AppContextHolder.context, message, Toast.LENGTH_SHORT).show();
        }
    }

}
