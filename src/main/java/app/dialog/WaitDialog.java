/*
 * Loading dialog built with -2 for both size arguments, which hides the system UI right after it
 * is constructed.
 */
package app.dialog;

import android.content.Context;

import app.thumb.DeviceUtils;

import com.accarunit.slowmotion.cn.R;

public final class WaitDialog extends ConfigurableDialog {
    public WaitDialog(Context context) {
        super(context, R.layout.dialog_loading, -2, -2, false, true, R.style.Dialog);
        DeviceUtils.hideSystemUi(this);
    }
}
