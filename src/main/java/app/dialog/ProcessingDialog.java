/*
 * Progress dialog with a progress bar, percentage text, time estimate and cancel button. onCreate
 * looks up the views and sends cancel clicks to a ClickDispatcher of kind 21 with this dialog.
 * show resets the progress to 0 and the estimate to its placeholder text. updateProgress and
 * updateEstimatedTime use those views, so they work only after the dialog has been created.
 * setCancelListener only stores the listener.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import com.accarunit.slowmotion.cn.R;

import app.cut.handlers.ClickDispatcher;
import app.helper.AppHelper;
import app.promo.AppUtils;
import app.thumb.SystemUtils;

public class ProcessingDialog extends ConfigurableDialog {
    /**
     * Constructor context, used for resource strings in the update methods.
     */
    public Context appContext;
    public RelativeLayout cancelButton;
    public CancelListener cancelListener;
    public TextView estimatedTimeText;
    public TextView pleaseWaitText;
    public ProgressBar progressBar;
    public TextView processingText;

    public ProcessingDialog(Context context) {
        // Fixed at 300 by 240 dp with the Dialog style; the constructor taking sizes uses
        // DialogWhite instead.
        super(context, R.layout.dialog_processing, SystemUtils.dpToPx(300.0f), SystemUtils.dpToPx(240.0f), false, true, R.style.Dialog);
        this.appContext = context;
    }

    public void updateProgress(int i) {
        this.progressBar.setProgress(i);
        // The label is the processing string, two spaces, then the value and a percent sign; 42
        // gives "<processing>  42%".
        this.processingText.setText(this.appContext.getResources().getString(R.string.processing) + "  " + i + "%");
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.cancelBtnRL);
        this.cancelButton = relativeLayout;
        relativeLayout.setOnClickListener(new ClickDispatcher(this, 21));
        this.progressBar = (ProgressBar) findViewById(R.id.progressPB);
        this.processingText = (TextView) findViewById(R.id.processingTV);
        this.estimatedTimeText = (TextView) findViewById(R.id.estimatedtimeTV);
        this.pleaseWaitText = (TextView) findViewById(R.id.pleasedonotTV);
        // For locales AppUtils flags, the wait text autosizes between 5 and 11 in steps of 1, in
        // unit 2 (sp).
        if (AppUtils.isSpecialLocale(getContext().getString(R.string.multi_lan_key))) {
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this.pleaseWaitText, 5, 11, 1, 2);
        }
    }

    @Override
    public void show() {
        // Dialog.show runs onCreate on first showing, so the views exist before updateProgress
        // uses them.
        super.show();
        updateProgress(0);
        this.estimatedTimeText.setText(getContext().getString(R.string.estimating_time));
    }

    public ProcessingDialog(Context context, int i, int i2) {
        super(context, R.layout.dialog_processing, i, i2, false, true, R.style.DialogWhite);
        this.appContext = context;
    }

    public void setCancelListener(CancelListener cancelListener2) {
        this.cancelListener = cancelListener2;
    }

    public void updateEstimatedTime(long j) {
        // The value is multiplied by 1000 before formatting, so 90 is passed to formatTimeHms as
        // 90000.
        this.estimatedTimeText.setText(this.appContext.getResources().getString(R.string.estimating_time) + " " + AppHelper.formatTimeHms(1000 * j));
    }

    public interface CancelListener {
        void onCancel();
    }
}
