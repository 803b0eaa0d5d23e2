package app.dialog;

import android.content.Context;
import android.os.Bundle;

import com.accarunit.slowmotion.cn.R;

import util.DensityUtil;

/**
 * Tells that a restore could not fetch the purchase records; OK closes it.
 */
public final class RestoreErrorDialog extends BaseDialog {

    public RestoreErrorDialog(Context context) {
        super(context, R.layout.dialog_restore_error, DensityUtil.dp2px(300.0F), DensityUtil.dp2px(180.0F), false,
                true, R.style.Dialog);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        findViewById(R.id.restore_error_ok).setOnClickListener(v -> dismiss());
    }
}
