package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.accarunit.slowmotion.cn.R;

import app.thumb.SystemUtils;

/**
 * Dialog of 300 by 210 dp with a single OK text. onCreate stores that view and attaches a
 * DurationWarningOkListener, which closes the dialog when the view is clicked.
 */
public final class DurationWarningDialog extends ConfigurableDialog {
    public TextView okButton;

    public DurationWarningDialog(Context context) {
        super(context, R.layout.view_duration_warning, SystemUtils.dpToPx((float) 300), SystemUtils.dpToPx((float) 210), true, false, R.style.Dialog);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        TextView textView = (TextView) findViewById(R.id.okBtnTV);
        // Stored before the listener is attached because the listener compares click ids against
        // this field.
        this.okButton = textView;
        textView.setOnClickListener(new DurationWarningOkListener(this));
    }
}
