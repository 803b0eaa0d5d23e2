/*
 * Shows a message string in the single-button layout at 300 by 160 dp, and sends the close
 * button's taps to a ClickDispatcher with code 23. The message must be set before the dialog is
 * created, because onCreate copies it into the text view.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.accarunit.slowmotion.cn.R;

import app.dispatch.ClickDispatcher;
import util.DensityUtil;

/**
 * A message that any tap on its button dismisses.
 */
public final class GenericDialog extends BaseDialog {
    public String message;

    public GenericDialog(Context context, String message) {
        super(context, R.layout.dialog_single_button, DensityUtil.dp2px(300.0F), DensityUtil.dp2px(160.0F), true,
                true, R.style.Dialog);
        this.message = message;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ((TextView) findViewById(R.id.singleButtonMessageTV)).setText(message);
        // Same layout as SingleButtonDialog, but this dialog passes true as the first BaseDialog
        // flag and uses dispatcher code 23 instead of 19.
        findViewById(R.id.singleButtonCloseBtn).setOnClickListener(new ClickDispatcher(this, 23));
    }
}
