/*
 * Fixed-size 300x340 dp notice whose single OK button is wired to TicketSuccessClickListener.
 * dismiss() is overridden so that an optional listener hears of each dismissal made through this
 * method.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.RelativeLayout;

import app.thumb.SystemUtils;

import com.accarunit.slowmotion.cn.R;

public final class TicketSuccessDialog extends ConfigurableDialog {
    public RelativeLayout okButton;
    public TicketSuccessListener listener;

    public TicketSuccessDialog(Context context) {
        super(context, R.layout.dialog_res_ticket_success, SystemUtils.dpToPx(300.0F), SystemUtils.dpToPx(340.0F), false, false, R.style.Dialog);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.okButton = findViewById(R.id.watchSuccessAdIKnowBtn);
        this.okButton.setOnClickListener(new TicketSuccessClickListener(this));
    }

    @Override
    public final void dismiss() {
        // The listener runs before super.dismiss(), while the dialog is still showing.
        TicketSuccessListener listener = this.listener;
        if (listener != null) {
            listener.onDismiss();
        }
        super.dismiss();
    }

    public interface TicketSuccessListener {
        void onDismiss();
    }
}
