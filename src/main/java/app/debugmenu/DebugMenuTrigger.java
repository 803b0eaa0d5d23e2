/*
 * Hidden gesture that opens the debug menu. When enabled is true, bindTrigger puts a click
 * listener on a view; the listener counts fast taps in static fields. On the fifth tap it
 * dismisses any dialog still showing and shows a new DebugMenuDialog. The view and the dialog are
 * held only through weak references, so the trigger does not keep them alive. enabled must be true
 * both when bindTrigger runs and on each tap.
 */
package app.debugmenu;

import android.app.Dialog;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;

import java.lang.ref.WeakReference;

public final class DebugMenuTrigger {

    /**
     * Gate checked at bind time and again on every tap; false by default.
     */
    public static boolean enabled;

    public static WeakReference<View> triggerView;
    public static WeakReference<Dialog> dialogRef;

    public static int clickCount = 0;
    public static long lastClickTime = 0;

    // Five taps, each within 500 ms of the previous one, open the debug menu.
    public static void bindTrigger(View trigger) {
        if (!enabled) return;
        if (trigger == null) return;
        triggerView = new WeakReference<>(trigger);
        trigger.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (triggerView != null && triggerView.get() != null) {
                    Context context = triggerView.get().getContext();
                    if (!enabled) return;
                    long currentTime = System.currentTimeMillis();
                    // Example: taps at 0, 300 and 700 ms count 1, 2 and 3. A tap at 1300 ms comes
                    // 600 ms after the last one, so the count restarts and this tap counts as 1.
                    if (currentTime - lastClickTime > 500) {
                        clickCount = 0;
                    }
                    lastClickTime = currentTime;
                    if (++clickCount >= 5) {
                        clickCount = 0;
                        // The dialog is built only from a themed context, such as an Activity;
                        // other contexts make the fifth tap do nothing beyond resetting the count.
                        if (context != null && context instanceof ContextThemeWrapper) {
                            if (dialogRef != null && dialogRef.get() != null && dialogRef.get().isShowing()) {
                                dialogRef.get().dismiss();
                                dialogRef.clear();
                            }
                            dialogRef = null;
                            Dialog dialog = new DebugMenuDialog(context);
                            dialogRef = new WeakReference<>(dialog);
                            try {
                                dialogRef.get().show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        });
    }

}
