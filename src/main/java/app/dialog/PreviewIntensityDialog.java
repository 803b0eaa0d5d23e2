/*
 * Fixed 300 by 193 dp dialog with a question text and a single OK button. The caller sets
 * intensity and listener before the tap, and PreviewIntensityClickListener reads both.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.accarunit.slowmotion.cn.R;

import app.promo.AppUtils;
import util.DensityUtil;

public final class PreviewIntensityDialog extends BaseDialog {
    public TextView enquireTV;
    public RelativeLayout okBtn;
    public IntensityListener listener;
    /**
     * Value passed to the activity's setIntensity on OK; nothing in this class changes it.
     */
    public int intensity;

    public PreviewIntensityDialog(Context context) {
        super(context, R.layout.dialog_adavnced_preview_intensity, DensityUtil.dp2px(300.0F),
                DensityUtil.dp2px(193.0F), false, true, R.style.Dialog);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        okBtn = (RelativeLayout) findViewById(R.id.previewIntensityOkBtn);
        enquireTV = (TextView) findViewById(R.id.enquireTV);
        // Auto-sizes the question text only on locales flagged through multi_lan_key.
        if (AppUtils.isSpecialLocale(getContext().getString(R.string.multi_lan_key))) {
            androidx.core.widget.TextViewCompat.setAutoSizeTextTypeWithDefaults(enquireTV, 1);
        }
        PreviewIntensityClickListener clickListener = new PreviewIntensityClickListener(this);
        okBtn.setOnClickListener(clickListener);
    }

    public interface IntensityListener {}
}
