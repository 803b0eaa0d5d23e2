/*
 * Fixed-size 300x240 dp dialog that shows conversion progress as a bar, a percentage text and an
 * estimated-time line. onCreate looks up the views and routes the cancel area to a
 * ClickDispatcher. show() resets progress to 0 and restores the estimating text, so each showing
 * starts fresh. updateProgress and updateEstimatedTime use the looked-up views, so they need
 * onCreate to have run first.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.dispatch.ClickDispatcher;
import app.helper.AppHelper;
import app.promo.AppUtils;
import app.thumb.SystemUtils;

import com.accarunit.slowmotion.cn.R;

public final class ConvertingProgressDialog extends ConfigurableDialog {
    public RelativeLayout cancelButtonLayout;
    public ProgressBar progressBar;
    public TextView convertingText;
    public TextView estimatedTimeText;
    public TextView pleaseWaitText;
    public ConvertingCancelListener listener;
    /**
     * Kept apart from getContext() and used by both update methods to read string resources.
     */
    public Context context;

    public ConvertingProgressDialog(Context context) {
        super(context, R.layout.view_converting_progress, SystemUtils.dpToPx(300.0F), SystemUtils.dpToPx(240.0F), false, true, R.style.Dialog);
        this.context = context;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        this.cancelButtonLayout = findViewById(R.id.cancelBtnRL);
        this.progressBar = findViewById(R.id.progressPB);
        this.convertingText = findViewById(R.id.convertingTV);
        this.estimatedTimeText = findViewById(R.id.estimatedtimeTV);
        this.pleaseWaitText = findViewById(R.id.pleasedonotTV);
        // For locales that isSpecialLocale matches, the please-wait text auto-sizes from 5 to 11
        // in steps of 1, with unit 2 (TypedValue.COMPLEX_UNIT_SP).
        if (AppUtils.isSpecialLocale(getContext().getString(R.string.multi_lan_key))) {
            int minTextSize = 5;
            int maxTextSize = 11;
            androidx.core.widget.TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this.pleaseWaitText, minTextSize, maxTextSize, 1, 2);
        }
        this.cancelButtonLayout.setOnClickListener(new ClickDispatcher(this, 12));
    }

    @Override
    public final void show() {
        super.show();
        // super.show() runs onCreate on the first showing, so the views exist before this call.
        updateProgress(0);
        this.estimatedTimeText.setText(getContext().getString(R.string.estimating_time));
    }

    public final void updateProgress(int progress) {
        this.progressBar.setProgress(progress);
        // For example, progress 42 gives the converting string, two spaces, then "42%".
        this.convertingText.setText(this.context.getResources().getString(R.string.converting) + "  " + progress + "%");
    }

    public final void updateEstimatedTime(long seconds) {
        // Seconds are turned into milliseconds for formatTimeHms; for example, 90 becomes 90000.
        this.estimatedTimeText.setText(this.context.getResources().getString(R.string.estimating_time) + " " + AppHelper.formatTimeHms(seconds * 1000L));
    }

    public interface ConvertingCancelListener {
        void onCancel2();
    }
}
