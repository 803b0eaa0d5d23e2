/*
 * Confirmation dialog of 300 by 230 dp shown after a one-off purchase. onCreate finds the OK
 * button and makes it dismiss the dialog directly, with no dispatcher in between.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.accarunit.slowmotion.cn.R;

import util.DensityUtil;

/**
 * Tells that a one-off purchase went through; its button closes it.
 */
public final class PurchaseSuccessDialog extends BaseDialog {
    public View okBtn;
    public PurchaseSuccessListener listener;

    public PurchaseSuccessDialog(Context context) {
        super(context, R.layout.dialog_purchase_success, DensityUtil.dp2px(300.0F), DensityUtil.dp2px(230.0F), false,
                true, R.style.Dialog);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // okBtn stays null until onCreate has run.
        okBtn = findViewById(R.id.okBtn);
        okBtn.setOnClickListener(v -> dismiss());
    }

    public interface PurchaseSuccessListener {}
}
