/*
 * Shows a message in the single-button layout at 300 by 160 dp. onCreate writes the message into
 * its text view and sends close-button taps to a ClickDispatcher with code 19, so the message must
 * be set before the dialog is created.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.accarunit.slowmotion.cn.R;

import app.dispatch.ClickDispatcher;
import util.DensityUtil;

/**
 * A message with one button that closes it.
 */
public final class SingleButtonDialog extends BaseDialog {
    public String message;
    public View closeButton;

    public SingleButtonDialog(Context context, String message) {
        super(context, R.layout.dialog_single_button, DensityUtil.dp2px(300.0F), DensityUtil.dp2px(160.0F), false,
                true, R.style.Dialog);
        this.message = message;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ((TextView) findViewById(R.id.singleButtonMessageTV)).setText(message);
        // closeButton is null until onCreate runs.
        closeButton = findViewById(R.id.singleButtonCloseBtn);
        closeButton.setOnClickListener(new ClickDispatcher(this, 19));
    }
}
