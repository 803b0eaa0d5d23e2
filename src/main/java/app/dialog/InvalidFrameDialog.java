/*
 * Fixed-size 300x173 dp tip dialog. Its OK button goes to a ClickDispatcher, and onCreate fills
 * its content text from the invalid-frame format string.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import app.dispatch.ClickDispatcher;
import app.thumb.SystemUtils;

import com.accarunit.slowmotion.cn.R;

public final class InvalidFrameDialog extends ConfigurableDialog {
    public final static int DEFAULT_VALUE = 0;
    public InvalidFrameDialog(Context context) {
        super(context, R.layout.dialog_invalid_frame_tip, SystemUtils.dpToPx(300.0F), SystemUtils.dpToPx(173.0F), false, false, R.style.Dialog);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The content string is formatted with two integer arguments, 1 and 240, in that order.
        findViewById(R.id.btn_ok).setOnClickListener(new ClickDispatcher(this, 15));
        ((TextView) findViewById(R.id.tv_content)).setText(String.format(getContext().getString(R.string.invalid_frame_tip), 1, 240));
    }
}
