/*
 * Keyboard callback for TimeFreezeView that reacts only to the keyboard hiding. It then detaches
 * the global-layout listener and dismisses any open input dialog.
 */
package app.ui;

import androidx.fragment.app.DialogFragment;

import app.keyboard.KeyboardVisibilityListener;

import com.weltetec.garlator.view.TimeFreezeView;

public final class TimeFreezeDismissCallback implements KeyboardVisibilityListener.Callback {

    public final TimeFreezeView view;
    public final KeyboardVisibilityListener[] listeners;

    public TimeFreezeDismissCallback(TimeFreezeView view, KeyboardVisibilityListener[] listeners) {
        this.view = view;
        this.listeners = listeners;
    }

    @Override
    public void onKeyboardShown() {
    }

    @Override
    public void onKeyboardHidden() {
        // Only element 0 is read, so the array must hold at least one listener by the time the
        // keyboard hides.
        this.view.getViewTreeObserver().removeOnGlobalLayoutListener(this.listeners[0]);
        DialogFragment dialog = this.view.inputDialog;
        if (dialog != null) {
            // This dismisses even after the host state is saved. Clearing the field stops a second
            // hide from dismissing again.
            dialog.dismissAllowingStateLoss();
            this.view.inputDialog = null;
        }
    }
}
