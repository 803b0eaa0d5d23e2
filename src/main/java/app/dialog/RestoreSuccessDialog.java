/*
 * Fixed 300 by 230 dp dialog with one OK button. Closing it posts a RestoreEvent on the app's
 * default event bus when a callback is set.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.App;

import app.dispatch.ClickDispatcher;
import restore.RestoreEvent;
import util.DensityUtil;

public final class RestoreSuccessDialog extends BaseDialog {
    public RelativeLayout okBtn;
    public Callback callback;

    public RestoreSuccessDialog(Context context) {
        super(context, R.layout.dialog_restore_success, DensityUtil.dp2px(300.0F), DensityUtil.dp2px(230.0F), false,
                true, R.style.Dialog);
    }

    @Override
    public final void dismiss() {
        super.dismiss();
        Callback callback = this.callback;
        if (callback != null) {
            // The callback is never invoked; whether it is set only decides if the event is
            // posted, and posting happens after the dialog has closed.
            App.eventBusDef().post(new RestoreEvent(1, ""));
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        (okBtn = (RelativeLayout) findViewById(R.id.okBtn)).setOnClickListener(new ClickDispatcher(this, 20));
    }

    public interface Callback {}
}
