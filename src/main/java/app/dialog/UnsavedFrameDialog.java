/*
 * Fixed-size 300x263 dp dialog with cancel and OK buttons. Each button is routed to a
 * ClickDispatcher from a different package with its own code.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import app.dispatch.ClickDispatcher;
import app.thumb.SystemUtils;

import com.accarunit.slowmotion.cn.R;

public final class UnsavedFrameDialog extends ConfigurableDialog {
    public static final int DEFAULT_VALUE = 0;
    public View.OnClickListener clickListener;

    public UnsavedFrameDialog(Context context) {
        super(context, R.layout.dialog_custom_frame_not_save, SystemUtils.dpToPx(300.0F), SystemUtils.dpToPx(263.0F), false, false, R.style.Dialog);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Cancel and OK use different dispatcher classes and different codes, so each tap leads to
        // its own handling.
        findViewById(R.id.btn_cancel).setOnClickListener(new app.cut.handlers.ClickDispatcher(this, 14));
        findViewById(R.id.btn_ok).setOnClickListener(new ClickDispatcher(this, 13));
    }
}
