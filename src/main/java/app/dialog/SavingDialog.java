/*
 * Progress dialog for saving. show resets the bar and label to 0%, updateProgress sets both, and
 * the cancel area reports to the SavingCallback through SavingCancelListener.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.accarunit.slowmotion.cn.R;
import app.promo.AppUtils;
import app.thumb.SystemUtils;

public final class SavingDialog extends ConfigurableDialog {
    public RelativeLayout cancelButtonLayout;
    public ProgressBar progressBar;
    public SavingCallback listener;
    public TextView pleaseWaitText;
    public TextView savingText;

    public String savingLabel;

    public SavingDialog(Context context) {
        super(context,
                R.layout.view_saving_progress,
                SystemUtils.dpToPx(300.0F),
                SystemUtils.dpToPx(240.0F),
                false,
                true,
                R.style.Dialog
        );
        // Resolved once at construction, so each progress update only concatenates.
        savingLabel = context.getResources().getString(R.string.saving);
    }

    /**
     * Example: progress 42 sets the bar to 42 and the text to the saving label, two spaces and
     * 42%. Calls before onCreate would find the views still null.
     */
    public final void updateProgress(int progress) {
        progressBar.setProgress(progress);
        savingText.setText(savingLabel + "  " + progress + "%");
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cancelButtonLayout = findViewById(R.id.cancelBtnRL);
        progressBar = findViewById(R.id.progressPB);
        savingText = findViewById(R.id.savingTV);
        pleaseWaitText = findViewById(R.id.pleasedonotTV);
        // For locales this check flags, the hint auto-sizes between 5 and 11 sp in 1 sp steps
        // (unit 2 is sp).
        if (AppUtils.isSpecialLocale(getContext().getString(R.string.multi_lan_key))) {
            androidx.core.widget.TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(pleaseWaitText, 5, 11, 1, 2);
        }

        cancelButtonLayout.setOnClickListener(new SavingCancelListener(this));
    }

    @Override
    public final void show() {
        super.show();
        // Runs after super.show, which runs onCreate on the first show, so the views exist by this
        // point.
        updateProgress(0);
    }


    public interface SavingCallback {
        /**
         * 取消保存.
         */
        void onCancel();
    }

}
