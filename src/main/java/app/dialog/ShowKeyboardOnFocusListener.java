/*
 * Focus listener for an InputDialog. On any focus change it hides the dialog's hint view and asks
 * the input method to show the keyboard for the edit text.
 */
package app.dialog;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class ShowKeyboardOnFocusListener implements View.OnFocusChangeListener {
    public final InputDialog owner;

    public ShowKeyboardOnFocusListener(InputDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        // Runs on gaining and losing focus alike, since hasFocus is never checked.
        this.owner.binding.hintView.setVisibility(View.INVISIBLE);
        ((InputMethodManager) this.owner.context.getSystemService("input_method")).showSoftInput(this.owner.binding.editText, InputMethodManager.SHOW_IMPLICIT);
    }
}
