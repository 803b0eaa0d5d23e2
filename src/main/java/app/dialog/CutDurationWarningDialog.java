/*
 * Warning dialog of 300 by 210 dp whose message states a clip duration limit. onCreate sends OK
 * clicks to a ClickDispatcher of kind 14 with this dialog and formats the message resource with
 * durationLimit.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.accarunit.slowmotion.cn.R;

import app.dispatch.ClickDispatcher;
import app.thumb.SystemUtils;

public final class CutDurationWarningDialog extends ConfigurableDialog {
    /**
     * Read only in onCreate, so a new limit must be set before the dialog is first created;
     * defaults to 20.
     */
    public int durationLimit = 20;
    public TextView contentView;

    public CutDurationWarningDialog(Context context) {
        super(context, R.layout.dialog_cut_duration_over_warning, SystemUtils.dpToPx((float) 300), SystemUtils.dpToPx((float) 210), true, false, R.style.Dialog);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ((TextView) findViewById(R.id.okBtnTV)).setOnClickListener(new ClickDispatcher(this, 14));
        // Kept as a field for later access; the next line looks the same view up again to set the
        // text.
        this.contentView = (TextView) findViewById(R.id.tv_content);
        ((TextView) findViewById(R.id.tv_content)).setText(String.format(getContext().getString(R.string.cut_duration_over_warning), Integer.valueOf(this.durationLimit)));
    }
}
