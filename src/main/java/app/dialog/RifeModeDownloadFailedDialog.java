/*
 * Download-failure notice of 300 by 206.67 dp that cannot be closed by touching outside it. Its OK
 * button sends clicks to a ClickDispatcher of kind 22 with this dialog.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.accarunit.slowmotion.cn.R;

import app.dispatch.ClickDispatcher;
import app.thumb.SystemUtils;

public final class RifeModeDownloadFailedDialog extends ConfigurableDialog {

    public RifeModeDownloadFailedDialog(Context context) {
        super(context, R.layout.dialog_rife_mode_download_failed, SystemUtils.dpToPx((float) 300), SystemUtils.dpToPx(206.67f), false, false, R.style.Dialog);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setCanceledOnTouchOutside(false);
        ((TextView) findViewById(R.id.btnOk)).setOnClickListener(new ClickDispatcher(this, 22));
    }
}
