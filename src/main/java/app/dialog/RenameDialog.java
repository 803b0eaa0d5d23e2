/*
 * Fixed-size 300x300 dp dialog with a name field and OK and cancel buttons, both served by one
 * RenameClickListener. show() focuses the field and opens the soft keyboard. dismiss() clears the
 * field and hides the keyboard, so the next showing starts empty.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import app.thumb.SystemUtils;

import com.accarunit.slowmotion.cn.R;

public final class RenameDialog extends ConfigurableDialog {
    public EditText editText;
    public TextView okButton;
    public TextView cancelButton;
    /**
     * Read by RenameClickListener on OK; that code casts it to ImportCallback.
     */
    public RenameListener listener;

    public RenameDialog(Context context) {
        super(context, R.layout.dialog_rename_file, SystemUtils.dpToPx(300.0F), SystemUtils.dpToPx(300.0F), false, false, R.style.Dialog);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        this.editText = findViewById(R.id.renameEditTV);
        this.okButton = findViewById(R.id.renameOkBtn);
        this.cancelButton = findViewById(R.id.renameCancelBtn);
        RenameClickListener clickListener = new RenameClickListener(this);
        this.okButton.setOnClickListener(clickListener);
        this.cancelButton.setOnClickListener(clickListener);
    }

    @Override
    public final void show() {
        super.show();

        EditText theEditText = this.editText;
        // Focus is requested both normally and from touch, so the field is focused when
        // showSoftInput is called.
        theEditText.setFocusable(true);
        theEditText.requestFocus();
        theEditText.setFocusableInTouchMode(true);
        theEditText.requestFocusFromTouch();
        ((InputMethodManager) theEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(theEditText, 0);
    }

    @Override
    public final void dismiss() {
        super.dismiss();

        // The field is emptied after super.dismiss(), so the typed text does not carry over to the
        // next use.
        this.editText.setText("");

        EditText editText = this.editText;
        ((InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public interface RenameListener {
    }
}
