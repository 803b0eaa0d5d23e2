/*
 * Variant of ProcessingDialog that keeps its own copies of the view references and cancel
 * listener, hides the estimate until the first update and only ever lowers the shown estimate. Its
 * onCreate lets the parent bind its own fields to the same views first, then binds the copies here
 * and replaces the cancel click listener with a dispatcher of kind 9. show resets
 * lastEstimatedTime to -1, so each showing starts a fresh estimate.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import com.accarunit.slowmotion.cn.R;

import app.cut.handlers.ClickDispatcher;
import app.helper.AppHelper;
import app.promo.AppUtils;
import app.thumb.SystemUtils;

public final class ProcessingWithEstimateDialog extends ProcessingDialog {
    public Context appContext2;
    public RelativeLayout cancelButton2;
    public ProcessingDialog.CancelListener cancelListener2;
    public TextView estimatedTimeText2;
    /**
     * -1 means no estimate has been shown since the last show; otherwise it holds the lowest value
     * shown so far.
     */
    public long lastEstimatedTime = -1;
    public TextView pleaseWaitText2;
    public ProgressBar progressBar2;
    public TextView processingText2;

    public ProcessingWithEstimateDialog(Context context) {
        // Uses the parent's sized constructor, so the window gets the DialogWhite style at 300 by
        // 240 dp.
        super(context, SystemUtils.dpToPx(300.0f), SystemUtils.dpToPx(240.0f));
        this.appContext2 = context;
    }

    @Override
    public final void updateProgress(int i) {
        this.progressBar2.setProgress(i);
        this.processingText2.setText(this.appContext2.getResources().getString(R.string.processing) + "  " + i + "%");
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.cancelBtnRL);
        this.cancelButton2 = relativeLayout;
        // A view holds one click listener, so this replaces the kind 21 dispatcher the parent's
        // onCreate put on the same view.
        relativeLayout.setOnClickListener(new ClickDispatcher(this, 9));
        this.progressBar2 = (ProgressBar) findViewById(R.id.progressPB);
        this.processingText2 = (TextView) findViewById(R.id.processingTV);
        this.estimatedTimeText2 = (TextView) findViewById(R.id.estimatedtimeTV);
        this.pleaseWaitText2 = (TextView) findViewById(R.id.pleasedonotTV);
        if (AppUtils.isSpecialLocale(getContext().getString(R.string.multi_lan_key))) {
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this.pleaseWaitText2, 5, 11, 1, 2);
        }
    }

    @Override
    public final void show() {
        // The parent's show calls updateProgress(0), which runs this class's override, and sets
        // the placeholder through the parent's field, which refers to the same view as
        // estimatedTimeText2.
        super.show();
        updateProgress(0);
        this.lastEstimatedTime = -1;
        this.estimatedTimeText2.setText(getContext().getString(R.string.estimating_time));
        // Stays hidden until updateEstimatedTime delivers the first value.
        this.estimatedTimeText2.setVisibility(View.GONE);
    }

    @Override
    public final void setCancelListener(ProcessingDialog.CancelListener cancelListener) {
        // Writes this class's own field; the parent's cancelListener is left unchanged.
        this.cancelListener2 = cancelListener;
    }

    @Override
    public final void updateEstimatedTime(long j) {
        // The first update after a show makes the text visible.
        if (this.lastEstimatedTime == -1) {
            this.estimatedTimeText2.setVisibility(View.VISIBLE);
        }
        long j2 = this.lastEstimatedTime;
        // only ever show a shrinking estimate
        if (j2 == -1 || j < j2) {
            // Updates of 120, 130 and 90 display 120, keep 120, then display 90.
            this.lastEstimatedTime = j;
            this.estimatedTimeText2.setText(this.appContext2.getResources().getString(R.string.estimating_time) + " " + AppHelper.formatTimeHms(1000 * j));
        }
    }
}
