package app.ui;

import app.keyboard.KeyboardVisibilityListener;

import com.weltetec.garlator.view.TimeFreezeView;

/**
 * Closes the freeze duration input once the keyboard hides: the typed text goes to the ruler and
 * the selected freeze, the dialog is dismissed and the keyboard listener detaches itself.
 */
public final class FreezeKeyboardCallback implements KeyboardVisibilityListener.Callback {

    public final TimeFreezeView view;
    // Holds the listener this callback is registered with, so it can detach it.
    public final KeyboardVisibilityListener[] holder;

    public FreezeKeyboardCallback(TimeFreezeView view, KeyboardVisibilityListener[] holder) {
        this.view = view;
        this.holder = holder;
    }

    @Override
    public void onKeyboardShown() {
    }

    @Override
    public void onKeyboardHidden() {
        if (view.inputDialog != null) {
            if (view.inputDialog.etInput != null) {
                TimeFreezeView.applyTimeInput(view, view.inputDialog.etInput.getText().toString());
                view.applyInputDuration();
            }
            // Cleared so that the next tap on the duration builds a new dialog.
            view.inputDialog.dismissAllowingStateLoss();
            view.inputDialog = null;
        }
        if (holder[0] != null) {
            view.getViewTreeObserver().removeOnGlobalLayoutListener(holder[0]);
            holder[0] = null;
        }
    }
}
