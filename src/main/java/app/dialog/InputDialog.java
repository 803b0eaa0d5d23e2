/*
 * Gift-code entry dialog of 300 by 220 dp. onCreate binds the code field and the hidden hint line,
 * shows the keyboard when the field gains focus, and routes confirm and close taps to two
 * different click dispatchers, codes 10 and 8. Results come back through showToast for short
 * notices and through showError, which replaces the hint text and makes the hint visible.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.accarunit.slowmotion.cn.R;

import app.thumb.SystemUtils;
import app.thumb.ToastUtils;

/**
 * The settings' gift-code dialog: the code is typed in and redeemed with the confirm button
 * (ClickDispatcher 10); an error shows in place of the hint.
 */
public final class InputDialog extends ConfigurableDialog {
    public final Context context;
    public Binding binding;
    public InputListener listener;
    public String code;

    public interface InputListener {
    }

    public static final class Binding {
        public final EditText editText;
        public final TextView hintView;

        public Binding(EditText editText, TextView hintView) {
            this.editText = editText;
            this.hintView = hintView;
        }
    }

    public InputDialog(Context context) {
        super(context, R.layout.dialog_gift_code, SystemUtils.dpToPx(300.0F), SystemUtils.dpToPx(220.0F), false, true, R.style.Dialog);
        this.context = context;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Binding is built only here, so showError may be called only after onCreate; until then
        // binding is null.
        binding = new Binding(findViewById(R.id.giftCodeET), findViewById(R.id.giftCodeHintTV));
        binding.editText.setOnFocusChangeListener(new ShowKeyboardOnFocusListener(this));
        // Confirm and close use ClickDispatcher classes from two different packages, so keep the
        // package qualifiers when editing these lines.
        findViewById(R.id.giftCodeConfirmBtn).setOnClickListener(new app.cut.handlers.ClickDispatcher(this, 10));
        findViewById(R.id.giftCodeCloseBtn).setOnClickListener(new app.dispatch.ClickDispatcher(this, 8));
    }

    public final void showToast(String message) {
        ToastUtils.showShortToast(message);
    }

    public final void showError(String message) {
        binding.hintView.setText(message);
        binding.hintView.setVisibility(View.VISIBLE);
    }
}
