/*
 * Confirmation dialog at a fixed 300 by 280 dp with cancel and yes buttons, both handled by one
 * ConfirmDialogClickListener. Callback and StorageActionListener each offer a negative and a
 * positive hook for the caller to set.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.accarunit.slowmotion.cn.R;

import app.promo.AppUtils;
import util.DensityUtil;

public final class NotEnoughStorageDialog extends BaseDialog {
    public RelativeLayout cancelBtn;
    public RelativeLayout yesBtn;
    public TextView contentTV;
    public Callback callback;

    public NotEnoughStorageDialog(Context context) {
        super(context, R.layout.view_not_enough_storage, DensityUtil.dp2px(300.0F), DensityUtil.dp2px(280.0F), false,
                false, R.style.Dialog);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        cancelBtn = (RelativeLayout) findViewById(R.id.cancelBtnRL);
        yesBtn = (RelativeLayout) findViewById(R.id.yesBtnRL);
        contentTV = (TextView) findViewById(R.id.contentTV);
        // On locales flagged by AppUtils through multi_lan_key, the content text auto-sizes to
        // fit.
        if (AppUtils.isSpecialLocale(getContext().getString(R.string.multi_lan_key))) {
            androidx.core.widget.TextViewCompat.setAutoSizeTextTypeWithDefaults(contentTV, 1);
        }
        // A single listener instance is shared by both buttons, so it receives whichever view was
        // tapped.
        ConfirmDialogClickListener clickListener = new ConfirmDialogClickListener(this);
        cancelBtn.setOnClickListener(clickListener);
        yesBtn.setOnClickListener(clickListener);
    }

    public interface Callback {
        void onNegative();

        void onPositive();
    }

    // Told of the button pressed before the dialog closes; may be null.
    public StorageActionListener actionListener;

    public interface StorageActionListener {
        void onCancel();

        void onConfirm();
    }
}
