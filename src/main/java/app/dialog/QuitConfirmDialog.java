/*
 * Fixed-size 300×273 dp exit confirmation dialog. DismissOnClickListener handles the cancel button
 * and CloseAndStopListener handles the exit button. Touches outside do not cancel it, and because
 * cancelOnBack is false, ConfigurableDialog's key listener does not consume back-key releases.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.accarunit.slowmotion.cn.R;

import app.promo.AppUtils;
import app.thumb.SystemUtils;

public final class QuitConfirmDialog extends ConfigurableDialog {

    public RelativeLayout cancelButton;
    public RelativeLayout exitButton;
    public TextView titleText;

    public QuitConfirmListener listener;

    public QuitConfirmDialog(Context context) {
        super(context,
                R.layout.view_quit_confirm,
                SystemUtils.dpToPx(300f),
                SystemUtils.dpToPx(273f),
                false,
                false,
                R.style.Dialog);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // super.onCreate sets the content view, so it must run before the findViewById calls.
        super.onCreate(savedInstanceState);
        cancelButton = findViewById(R.id.cancelBtnRL);
        exitButton = findViewById(R.id.exitBtnRL);
        exitButton = findViewById(R.id.exitBtnRL);
        titleText = findViewById(R.id.textQuitConfirmTV);
        // When AppUtils.isSpecialLocale accepts the multi_lan_key string, the title switches to
        // uniform auto-sizing and shrinks to fit its bounds.
        if (AppUtils.isSpecialLocale(getContext().getString(R.string.multi_lan_key))){
            androidx.core.widget.TextViewCompat.setAutoSizeTextTypeWithDefaults(titleText, 1);
        }
        cancelButton.setOnClickListener(new DismissOnClickListener(this));
        exitButton.setOnClickListener(new CloseAndStopListener(this));
    }

    public interface QuitConfirmListener {
        void onExitConfirmed();
    }
}
