/*
 * Fixed-size 300×252 dp dialog showing the compatibility-mode notice, closed by its OK button or
 * by a touch outside. ConfigurableDialog inflates the layout and sizes the window in
 * super.onCreate. Afterwards this class looks up the OK button and content text and attaches a
 * CompatibilityModeClickListener.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.accarunit.slowmotion.cn.R;

import app.promo.AppUtils;
import app.thumb.SystemUtils;

public final class CompatibilityModeOnDialog extends ConfigurableDialog {
    public RelativeLayout okButton;
    public TextView contentText;

    public CompatibilityModeOnDialog(Context context) {
        super(context,
                R.layout.dialog_compatibility_mode_on,
                SystemUtils.dpToPx(300f),
                SystemUtils.dpToPx(252f),
                true,
                false,
                R.style.Dialog);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // super.onCreate must run first because it sets the content view; findViewById before that
        // would find no views.
        super.onCreate(savedInstanceState);
        okButton = findViewById(R.id.okBtn);
        contentText = findViewById(R.id.cmOnContentTV);
        // When AppUtils.isSpecialLocale accepts the multi_lan_key string, the content text
        // switches to uniform auto-sizing, so it shrinks to fit its bounds.
        if (AppUtils.isSpecialLocale(getContext().getString(R.string.multi_lan_key))){
            androidx.core.widget.TextViewCompat.setAutoSizeTextTypeWithDefaults(contentText, 1);
        }
        CompatibilityModeClickListener compatibilityModeClickListener = new CompatibilityModeClickListener(this);
        okButton.setOnClickListener(compatibilityModeClickListener);
    }
}
