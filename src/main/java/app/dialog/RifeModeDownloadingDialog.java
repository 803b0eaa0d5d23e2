/*
 * Download progress dialog, created with -1 for both sizes, that cannot be closed by touching
 * outside it. onCreate keeps the cancel text, progress bar and wait text, and autosizes the wait
 * text for locales that AppUtils flags. Cancel clicks go to a ClickDispatcher of kind 23 with this
 * dialog. ActionListener declares no methods, and listener is never read in this class.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import com.accarunit.slowmotion.cn.R;

import app.cut.handlers.ClickDispatcher;
import app.promo.AppUtils;

public final class RifeModeDownloadingDialog extends ConfigurableDialog {
    public TextView cancelButton;
    public ActionListener listener;
    public ProgressBar progressBar;
    public TextView pleaseWaitText;

    public interface ActionListener {
    }

    public RifeModeDownloadingDialog(Context context) {
        super(context, R.layout.dialog_rife_mode_downloading, -1, -1, false, false, R.style.Dialog);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setCanceledOnTouchOutside(false);
        this.cancelButton = (TextView) findViewById(R.id.btn_cancel);
        this.progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        this.pleaseWaitText = (TextView) findViewById(R.id.pleasedonotTV);
        if (AppUtils.isSpecialLocale(getContext().getString(R.string.multi_lan_key))) {
            // Wait text autosizes between 5 and 11 sp in steps of 1.
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this.pleaseWaitText, 5, 11, 1, 2);
        }
        this.cancelButton.setOnClickListener(new ClickDispatcher(this, 23));
    }
}
